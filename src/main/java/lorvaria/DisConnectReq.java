/*
 * Defines a Wire protobuf disconnect request that carries an optional user id and an optional
 * cloud machine code as byte strings. Neither field is required, so build always succeeds.
 * Equality and a cached hash both cover the two fields.
 */
package lorvaria;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

/**
 * 断网请求
 */
public final class DisConnectReq extends Message {

    public static final ByteString DEFAULT_UID = ByteString.EMPTY;
    public static final ByteString DEFAULT_MACHINE_CODE = ByteString.EMPTY;

    /**
     * 用户id
     */
    @ProtoField(tag = 1, type = Datatype.BYTES)
    public final ByteString uid;

    /**
     * 云机code
     */
    @ProtoField(tag = 3, type = Datatype.BYTES)
    public final ByteString machine_code;

    public DisConnectReq(ByteString uid, ByteString machine_code) {
        this.uid = uid;
        this.machine_code = machine_code;
    }

    private DisConnectReq(Builder builder) {
        this(builder.uid, builder.machine_code);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof DisConnectReq)) return false;
        DisConnectReq o2 = (DisConnectReq) o;
        return equals(uid, o2.uid)
                && equals(machine_code, o2.machine_code);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // The uid hash is multiplied by 37 and the machine_code hash is added. If both are
            // null the result is 0, and the hash is then recomputed on every call.
            result = uid != null ? uid.hashCode() : 0;
            result = result * 37 + (machine_code != null ? machine_code.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<DisConnectReq> {

        public ByteString uid;
        public ByteString machine_code;

        public Builder() {
        }

        public Builder(DisConnectReq message) {
            super(message);
            if (message == null) return;
            this.uid = message.uid;
            this.machine_code = message.machine_code;
        }

        public Builder uid(ByteString uid) {
            this.uid = uid;
            return this;
        }

        public Builder machine_code(ByteString machine_code) {
            this.machine_code = machine_code;
            return this;
        }

        @Override
        public DisConnectReq build() {
            // No checkRequiredFields call is made because this message has no required fields.
            return new DisConnectReq(this);
        }
    }
}
