/*
 * Defines a Wire protobuf request that carries the user id, a ctt value and the cloud machine
 * code, all as optional byte strings. None of its fields is required, so its Builder always
 * produces a message, even when every field is null. Equality and a cached hash both cover all
 * three fields, and both follow the same pattern as the other messages in the package.
 */
package lorvaria;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

public final class ConnectReq  extends Message {

    public static final ByteString DEFAULT_UID = ByteString.EMPTY;
    public static final ByteString DEFAULT_CTT = ByteString.EMPTY;
    public static final ByteString DEFAULT_MACHINE_CODE = ByteString.EMPTY;

    /**
     * 用户id
     */
    @ProtoField(tag = 1, type = Datatype.BYTES)
    public final ByteString uid;

    @ProtoField(tag = 2, type = Datatype.BYTES)
    public final ByteString ctt;

    /**
     * 云机code
     */
    @ProtoField(tag = 3, type = Datatype.BYTES)
    public final ByteString machine_code;

    /**
     * The values are stored as given. A field that is left out stays null instead of taking its
     * DEFAULT_ constant, and an encoder omits a null optional field.
     */
    public ConnectReq(ByteString uid, ByteString ctt, ByteString machine_code) {
        this.uid = uid;
        this.ctt = ctt;
        this.machine_code = machine_code;
    }

    private ConnectReq(Builder builder) {
        this(builder.uid, builder.ctt, builder.machine_code);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ConnectReq)) return false;
        ConnectReq o2 = (ConnectReq) o;
        // The inherited equals helper tolerates nulls, so two messages whose uid fields are both
        // null count as equal on that field.
        return equals(uid, o2.uid)
                && equals(ctt, o2.ctt)
                && equals(machine_code, o2.machine_code);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // When all three fields are null the hash comes out as 0. Zero also marks the cache as
            // empty, so such a message recomputes its hash on every call.
            result = uid != null ? uid.hashCode() : 0;
            result = result * 37 + (ctt != null ? ctt.hashCode() : 0);
            result = result * 37 + (machine_code != null ? machine_code.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<ConnectReq> {

        public ByteString uid;
        public ByteString ctt;
        public ByteString machine_code;

        public Builder() {
        }

        public Builder(ConnectReq message) {
            super(message);
            if (message == null) return;
            this.uid = message.uid;
            this.ctt = message.ctt;
            this.machine_code = message.machine_code;
        }

        public Builder uid(ByteString uid) {
            this.uid = uid;
            return this;
        }

        public Builder ctt(ByteString ctt) {
            this.ctt = ctt;
            return this;
        }

        public Builder machine_code(ByteString machine_code) {
            this.machine_code = machine_code;
            return this;
        }

        @Override
        public ConnectReq build() {
            // There are no required fields, so no checkRequiredFields call is needed and build
            // cannot fail.
            return new ConnectReq(this);
        }
    }
}
