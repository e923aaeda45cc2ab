/*
 * Base class for protobuf requests: the constructor makes each request its own listener, so the
 * transport's response, failure and timeout callbacks come back to this object. onResponse decodes
 * the body into getRespClass and passes it to the subclass's respone, while failures and timeouts
 * go to onFailed and onTimeOut. The request body is buildRequestDatas encoded through ProtoUtils,
 * and the user id and key come from the account info captured when the request was created. The
 * static helpers turn null wire fields into empty or zero defaults.
 */
package com.tencent.gps.cloudgame.opera.network.request;

import com.squareup.wire.Message;
import com.tencent.gps.cloudgame.log.WGLog;
import com.tencent.gps.cloudgame.opera.login.AccountInfo;
import com.tencent.gps.cloudgame.opera.login.LoginManager;
import com.tencent.gps.cloudgame.opera.network.ProtocolCallback;
import com.tencent.gps.cloudgame.opera.network.tools.ProtoUtils;
import com.tencent.gps.cloudgame.protocol.ProtocolExecutor;
import com.tencent.gps.cloudgame.protocol.Request;
import com.tencent.gps.cloudgame.protocol.RequestListener;
import com.tencent.gps.cloudgame.protocol.Response;

import okio.ByteString;

public abstract class PbRequest<T extends Message> extends Request implements RequestListener {

    private boolean useDefaultSkey = false;

    public PbRequest() {
        super();
        // Registering itself here is what routes the base Request's callbacks into onResponse,
        // onFail and onTimeout below.
        setRequestListener(this);
    }

    public void setUseDefaultSkey(boolean useDefaultSkey) {
        this.useDefaultSkey = useDefaultSkey;
    }

    /**
     * Field initializers run right after super(), so this holds the account info current at
     * construction; a login change after that is not seen by this request.
     */
    protected AccountInfo accountInfo = LoginManager.getInstance().getAccountInfo();

    @Override
    public String getEncryptionKey() {
        // The flag is false by default, so the account's skey is used unless
        // setUseDefaultSkey(true) is called before sending.
        if (useDefaultSkey) {
            return super.getEncryptionKey();
        }
        return accountInfo.getSkey();
    }

    @Override
    public String getUserId() {
        return accountInfo.getUid();
    }

    protected ProtocolCallback protocolCallback;

    public void setProtocolListener(ProtocolCallback protocolCallback) {
        this.protocolCallback = protocolCallback;
    }

    @Override
    protected byte[] buildBody() {
        Message message = buildRequestDatas();
        // When there is no message, the body is an empty array rather than null, because
        // ProtoUtils.encode would return null.
        return message == null ? new byte[0] : ProtoUtils.encode(message);
    }

    protected abstract Message buildRequestDatas();

    protected abstract void respone(T respone);

    protected abstract void onFailed(int code, String msg);

    protected abstract void onTimeOut(Request request);

    /**
     * The result is cast to T without a check, so it must match the type respone expects; a
     * mismatch surfaces as a ClassCastException inside the try below and becomes onFailed(-1,
     * ...).
     */
    protected abstract Class<? extends Message> getRespClass();

    @Override
    public void onResponse(Request request, Response response) {
        T respone = null;

        try {
            // A decode or subclass failure is logged and reported through onFailed.
            respone = (T) ProtoUtils.decode(response.getBody(), getRespClass());
            // respone runs inside the try, so an exception thrown by the subclass handler is also
            // reported as a decode failure with code -1. A null body makes decode return null, and
            // respone then receives null.
            respone(respone);
        } catch (Exception e) {
            WGLog.e("decode failed( " + getSubCommand() + ")." + e.getMessage());
            this.onFailed(-1, "decode failed: " + e.getMessage());
        }
    }

    @Override
    public void onFail(Request request, int ret, String msg) {
        this.onFailed(ret, msg);
    }

    @Override
    public void onTimeout(Request request) {
        this.onTimeOut(request);
    }

    public static ByteString safeEncodeUtf8(String s) {
        // A null string becomes ByteString.EMPTY.
        return safeEncodeUtf8(s, ByteString.EMPTY);
    }

    public static ByteString safeEncodeUtf8(String s, ByteString defalut) {
        if (s != null) {
            return ByteString.encodeUtf8(s);
        } else {
            return defalut;
        }
    }

    /**
     * Unlike ProtoUtils.decodeString, which returns null, a null ByteString gives an empty string
     * here.
     */
    public static String safeDecodeUtf8(ByteString byteString) {
        if (byteString == null) {
            return "";
        } else {
            return byteString.utf8();
        }
    }

    public static int decodeIntegerToInt(Integer integer) {
        return decodeIntegerToInt(integer, 0);
    }

    /**
     * Returns the fallback only for null, so decodeIntegerToInt(null, 5) is 5 and
     * decodeIntegerToInt(0, 5) is 0.
     */
    public static int decodeIntegerToInt(Integer integer, int defalut) {
        if (integer != null) {
            return integer.intValue();
        }
        return defalut;
    }

    public static long decodeLongTolong(Long value) {
        if (value != null) {
            return value.longValue();
        }
        return 0;
    }

    /**
     * Hands this request to the shared executor. Set the protocol listener and the skey choice
     * before calling this.
     */
    public void send() {
        ProtocolExecutor.getInstance().sendRequest(this);
    }
}
