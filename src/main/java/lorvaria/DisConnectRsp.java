/*
 * Defines a Wire protobuf disconnect response that carries a required unsigned result code and an
 * optional error message. The Builder enforces the result field when it builds. The immutable
 * message compares and hashes both fields, and it caches the hash.
 */
package lorvaria;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * 断网响应
 */
public final class DisConnectRsp extends Message {

    public static final Integer DEFAULT_RESULT = 0;
    public static final String DEFAULT_ERRMSG = "";

    /**
     * 返回值
     */
    @ProtoField(tag = 1, type = Datatype.UINT32, label = Label.REQUIRED)
    public final Integer result;

    /**
     * 错误信息
     */
    @ProtoField(tag = 2, type = Datatype.STRING)
    public final String errMsg;

    /**
     * This public constructor does not check the required result, so it may be null here, unlike
     * in a message made by build.
     */
    public DisConnectRsp(Integer result, String errMsg) {
        this.result = result;
        this.errMsg = errMsg;
    }

    private DisConnectRsp(Builder builder) {
        this(builder.result, builder.errMsg);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof DisConnectRsp)) return false;
        DisConnectRsp o2 = (DisConnectRsp) o;
        return equals(result, o2.result)
                && equals(errMsg, o2.errMsg);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // this.result reaches the field past the local variable of the same name. For result 0
            // and errMsg "ok" the hash is 0*37 + "ok".hashCode().
            result = this.result != null ? this.result.hashCode() : 0;
            result = result * 37 + (errMsg != null ? errMsg.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<DisConnectRsp> {

        public Integer result;
        public String errMsg;

        public Builder() {
        }

        public Builder(DisConnectRsp message) {
            super(message);
            if (message == null) return;
            this.result = message.result;
            this.errMsg = message.errMsg;
        }

        public Builder result(Integer result) {
            this.result = result;
            return this;
        }

        public Builder errMsg(String errMsg) {
            this.errMsg = errMsg;
            return this;
        }

        @Override
        public DisConnectRsp build() {
            // Throws when result is unset, before a message is created.
            checkRequiredFields();
            return new DisConnectRsp(this);
        }
    }
}
