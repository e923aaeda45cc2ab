/*
 * Stand-in for the service's sign-in and connection server (a server that cannot be had here). It
 * speaks the app's packet format, reading and writing frames with the app's own codec, and answers
 * login, connect, heartbeat, user info, web ticket and disconnect from what the client sent. Each
 * account (a tourist per device id, a QQ or WeChat user per openid) has its own uid, tickets and
 * session key.
 */
package standin.server;

import android.text.TextUtils;

import com.squareup.wire.Message;
import com.squareup.wire.Wire;
import com.tencent.gps.cloudgame.protocol.Request;
import com.tencent.gps.cloudgame.protocol.codec.PacketCodecFactory;
import com.tencent.gps.cloudgame.protocol.codec.RawBodyResponse;
import com.tencent.gps.cloudgame.protocol.codec.TEACoding;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import alnenia.UserInfo;
import gallatec.GetUserInfoRsp;
import gallatec.GetWebTicketReq;
import gallatec.GetWebTicketRsp;
import gallatec.LoginReq;
import gallatec.LoginRsp;
import lorvaria.ConnectRsp;
import lorvaria.DisConnectRsp;
import lorvaria.HelloRsp;
import okio.ByteString;

public class SignInServer extends IoHandlerAdapter {
    private static final int CMD_CONN = 0x8102, CMD_AUTH = 0x8103;
    private static final int SUB_CONNECT = 0x01, SUB_DISCONNECT = 0x02, SUB_HELLO = 0x03;
    private static final int SUB_LOGIN = 0x01, SUB_WEB_TICKET = 0x14, SUB_USER_INFO = 0x21;
    private static final int TOURIST = 255;
    /** LoginRsp result for a refused sign-in. */
    public static final int RESULT_REFUSED = 1;

    public static class Account {
        public final String uid, nick, picurl, sk;
        final long cgid;
        public volatile String ct, wt;
        volatile long ctIssued = System.currentTimeMillis();

        Account(String uid, String nick, long cgid) {
            this.uid = uid;
            this.nick = nick;
            this.cgid = cgid;
            this.picurl = "https://avatar.example/" + uid + ".png";
            this.sk = UUID.randomUUID().toString();
            this.ct = UUID.randomUUID().toString();
            this.wt = UUID.randomUUID().toString();
        }
    }

    private final Wire wire = new Wire();
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, Account> byUid = new ConcurrentHashMap<>();
    private final AtomicInteger nextUid = new AtomicInteger(10000);
    private final NioSocketAcceptor acceptor = new NioSocketAcceptor();
    private final int wtSpan, ctSpan;
    /** What it was asked, "cmd/sub" in hex, for whoever runs it. */
    public final List<String> received = new CopyOnWriteArrayList<>();

    /**
     * @param wtSpan refresh_wt_span it hands out, in seconds (0: none)
     * @param ctSpan refresh_ct_span it hands out, in seconds (0: none); a client ticket older
     *               than that is answered is_timeout
     */
    public SignInServer(int wtSpan, int ctSpan) {
        this.wtSpan = wtSpan;
        this.ctSpan = ctSpan;
        acceptor.getFilterChain().addLast("protocol", new ProtocolCodecFilter(new PacketCodecFactory()));
        acceptor.setHandler(this);
        acceptor.setReuseAddress(true);
    }

    /** Listens on the loopback port (0: any free one) and returns it. */
    public int start(int port) throws IOException {
        acceptor.bind(new InetSocketAddress("127.0.0.1", port));
        return acceptor.getLocalAddress().getPort();
    }

    public void stop() {
        acceptor.unbind();
        acceptor.dispose(false);
    }

    public Account account(String uid) {
        return byUid.get(uid);
    }

    @Override
    public void messageReceived(IoSession session, Object message) throws Exception {
        RawBodyResponse frame = (RawBodyResponse) message;
        int cmd = frame.getCommand() & 0xffff, sub = frame.getSubCommand();
        received.add(Integer.toHexString(cmd) + "/" + Integer.toHexString(sub));
        Account current = (Account) session.getAttribute("account");
        // requests before sign-in use the default key, the others the session key
        String key = Request.DEFAULT_ENCRYPTION_KEY;
        byte[] body = frame.isBodyEncrypted() ? null : frame.getBody();
        if (body == null && current != null) {
            body = new TEACoding(current.sk.getBytes(StandardCharsets.UTF_8)).decode(frame.getBody());
            key = body != null ? current.sk : key;
        }
        if (body == null) {
            body = frame.decryptBody(key);
        }
        if (body == null) {
            session.closeNow();
            return;
        }
        Message reply = null;
        if (cmd == CMD_CONN && sub == SUB_HELLO) {
            HelloRsp.Builder hello = new HelloRsp.Builder();
            hello.result = 0;
            reply = hello.build();
        } else if (cmd == CMD_AUTH && sub == SUB_LOGIN) {
            reply = login(session, wire.parseFrom(body, LoginReq.class));
        } else if (cmd == CMD_CONN && sub == SUB_CONNECT) {
            ConnectRsp.Builder connect = new ConnectRsp.Builder();
            connect.result = current == null ? RESULT_REFUSED : 0;
            reply = connect.build();
        } else if (cmd == CMD_CONN && sub == SUB_DISCONNECT) {
            DisConnectRsp.Builder disconnect = new DisConnectRsp.Builder();
            disconnect.result = 0;
            reply = disconnect.build();
            session.removeAttribute("account");
        } else if (cmd == CMD_AUTH && sub == SUB_USER_INFO) {
            GetUserInfoRsp.Builder info = new GetUserInfoRsp.Builder();
            info.result = current == null ? RESULT_REFUSED : 0;
            info.info = current == null ? null : userInfo(current);
            reply = info.build();
        } else if (cmd == CMD_AUTH && sub == SUB_WEB_TICKET) {
            reply = webTicket(current, wire.parseFrom(body, GetWebTicketReq.class));
        }
        if (reply != null) {
            session.write(new Reply(frame, key, reply.toByteArray()));
        }
    }

    private LoginRsp login(IoSession session, LoginReq req) {
        LoginRsp.Builder rsp = new LoginRsp.Builder();
        int type = req.login_info == null || req.login_info.login_type == null ? TOURIST : req.login_info.login_type;
        String who;
        if (type == TOURIST) {
            who = "tourist:" + (req.mcode == null ? "" : req.mcode.utf8());
        } else {
            String openid = req.login_info.openid == null ? "" : req.login_info.openid.utf8();
            String token = req.login_info.access_token == null ? "" : req.login_info.access_token.utf8();
            if (TextUtils.isEmpty(openid) || TextUtils.isEmpty(token)) {
                rsp.result = RESULT_REFUSED;
                rsp.errmsg = ByteString.encodeUtf8("no token");
                return rsp.build();
            }
            who = type + ":" + openid;
        }
        Account account = accounts.computeIfAbsent(who, k -> {
            String uid = String.valueOf(nextUid.incrementAndGet());
            Account created = new Account(uid, (type == TOURIST ? "游客" : type == 1 ? "QQ用户" : "微信用户") + uid, 7_000_000_000L + Long.parseLong(uid));
            byUid.put(uid, created);
            return created;
        });
        account.ct = UUID.randomUUID().toString();
        account.ctIssued = System.currentTimeMillis();
        account.wt = UUID.randomUUID().toString();
        session.setAttribute("account", account);
        rsp.result = 0;
        rsp.uid = ByteString.encodeUtf8(account.uid);
        rsp.ct = ByteString.encodeUtf8(account.ct);
        rsp.wt = ByteString.encodeUtf8(account.wt);
        rsp.ctt = ByteString.encodeUtf8(account.ct);
        rsp.sk = ByteString.encodeUtf8(account.sk);
        rsp.refresh_wt_span = wtSpan;
        rsp.refresh_ct_span = type == TOURIST ? 0 : ctSpan;
        rsp.user_info = userInfo(account);
        rsp.cgid = account.cgid;
        return rsp.build();
    }

    private GetWebTicketRsp webTicket(Account current, GetWebTicketReq req) {
        GetWebTicketRsp.Builder rsp = new GetWebTicketRsp.Builder();
        Account account = req.uid == null ? null : byUid.get(req.uid.utf8());
        if (account == null || account != current) {
            rsp.result = RESULT_REFUSED;
            return rsp.build();
        }
        rsp.result = 0;
        boolean sameTicket = req.ct != null && req.ct.utf8().equals(account.ct);
        boolean expired = ctSpan > 0 && System.currentTimeMillis() - account.ctIssued > ctSpan * 1000L;
        if (!sameTicket || expired) {
            rsp.is_timeout = 1;
            return rsp.build();
        }
        account.wt = UUID.randomUUID().toString();
        rsp.is_timeout = 0;
        rsp.uid = ByteString.encodeUtf8(account.uid);
        rsp.wt = ByteString.encodeUtf8(account.wt);
        rsp.refresh_wt_span = wtSpan;
        return rsp.build();
    }

    private static UserInfo userInfo(Account account) {
        UserInfo.Builder info = new UserInfo.Builder();
        info.uid = ByteString.encodeUtf8(account.uid);
        info.nick = ByteString.encodeUtf8(account.nick);
        info.picurl = ByteString.encodeUtf8(account.picurl);
        info.cgid = account.cgid;
        return info.build();
    }

    /** A reply frame: the request's command, sequence number and key, the body given. */
    static class Reply extends Request {
        private final RawBodyResponse to;
        private final String key;
        private final byte[] body;

        Reply(RawBodyResponse to, String key, byte[] body) {
            this.to = to;
            this.key = key;
            this.body = body;
        }

        @Override
        public String getEncryptionKey() {
            return key;
        }

        @Override
        protected byte[] buildBody() {
            return body;
        }

        @Override
        public int getCommand() {
            return to.getCommand();
        }

        @Override
        public int getSubCommand() {
            return to.getSubCommand();
        }

        @Override
        public int getSeqNum() {
            return to.getSeqNum();
        }
    }
}
