/*
 * Wire protobuf message that answers a server push with a required unsigned result code and a
 * repeated list of ConnInfo entries in conns_success. The Builder's build checks the required
 * result, then the private constructor copies both fields and calls setBuilder. equals and
 * hashCode cover both fields.
 */
package lorvaria;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class ServerPushRsp extends Message {

    public static final Integer DEFAULT_RESULT = 0;
    public static final List<ConnInfo> DEFAULT_CONNS_SUCCESS = Collections.emptyList();

    /**
     * A uint32 held in a signed Integer, so codes above 2147483647 read back negative.
     */
    @ProtoField(tag = 1, type = Datatype.UINT32, label = Label.REQUIRED)
    public final Integer result;

    @ProtoField(tag = 2, label = Label.REPEATED)
    public final List<ConnInfo> conns_success;

    private ServerPushRsp(Builder builder) {
        this(builder.result, builder.conns_success);
        setBuilder(builder);
    }

    public ServerPushRsp(Integer result, List<ConnInfo> conns_success) {
        this.result = result;
        this.conns_success = immutableCopyOf(conns_success);
    }

    @Override public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof ServerPushRsp)) return false;
        ServerPushRsp o = (ServerPushRsp) other;
        return equals(result, o.result)
                && equals(conns_success, o.conns_success);
    }

    @Override public int hashCode() {
        // Named result2 because a local called result would shadow the field result read on the
        // next lines.
        int result2 = hashCode;
        if (result2 == 0) {
            result2 = result != null ? result.hashCode() : 0;
            // A null list adds 1 rather than 0; with result=0 and an empty list the hash is 0·37 +
            // 1 = 1, since an empty List hashes to 1.
            result2 = result2 * 37 + (conns_success != null ? conns_success.hashCode() : 1);
            hashCode = result2;
        }
        return result2;
    }

    public static final class Builder extends Message.Builder<ServerPushRsp> {

        public Integer result;
        public List<ConnInfo> conns_success;

        public Builder() {
        }

        public Builder(ServerPushRsp message) {
            super(message);
            if (message == null) return;
            this.result = message.result;
            this.conns_success = copyOf(message.conns_success);
        }

        public Builder result(Integer result) {
            this.result = result;
            return this;
        }

        public Builder conns_success(List<ConnInfo> conns_success) {
            this.conns_success = checkForNulls(conns_success);
            return this;
        }

        @Override public ServerPushRsp build() {
            // result is REQUIRED, so it is checked here before construction; conns_success may
            // stay unset.
            checkRequiredFields();
            return new ServerPushRsp(this);
        }
    }
}
