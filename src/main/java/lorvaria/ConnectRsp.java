/*
 * Defines a Wire protobuf response that carries a required unsigned result code, an optional error
 * message and an optional first heartbeat interval. The Builder checks that result is set before
 * it builds. The immutable message then compares and hashes all three fields, and it caches the
 * hash.
 */
package lorvaria;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class ConnectRsp extends Message {

    public static final Integer DEFAULT_RESULT = 0;
    public static final String DEFAULT_ERRMSG = "";
    public static final Integer DEFAULT_FIRST_HELLO_SPAN = 0;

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
     * 第一次心跳间隔
     */
    @ProtoField(tag = 3, type = Datatype.UINT32)
    public final Integer first_hello_span;

    /**
     * The public constructor does not check that result is present, so a message built here can
     * hold a null required field. Only build enforces it.
     */
    public ConnectRsp(Integer result, String errMsg, Integer first_hello_span) {
        this.result = result;
        this.errMsg = errMsg;
        this.first_hello_span = first_hello_span;
    }

    private ConnectRsp(Builder builder) {
        this(builder.result, builder.errMsg, builder.first_hello_span);
        // setBuilder copies any unknown fields that were recorded on the builder, so they survive
        // when the message is encoded again.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ConnectRsp)) return false;
        ConnectRsp o2 = (ConnectRsp) o;
        return equals(result, o2.result)
                && equals(errMsg, o2.errMsg)
                && equals(first_hello_span, o2.first_hello_span);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // The local variable named result shadows the field, so this.result is needed to reach
            // the field. With result 0 and both other fields null, every step yields 0, and the
            // hash is recomputed on each call.
            result = this.result != null ? this.result.hashCode() : 0;
            result = result * 37 + (errMsg != null ? errMsg.hashCode() : 0);
            result = result * 37 + (first_hello_span != null ? first_hello_span.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<ConnectRsp> {

        public Integer result;
        public String errMsg;
        public Integer first_hello_span;

        public Builder() {
        }

        public Builder(ConnectRsp message) {
            super(message);
            if (message == null) return;
            this.result = message.result;
            this.errMsg = message.errMsg;
            this.first_hello_span = message.first_hello_span;
        }

        public Builder result(Integer result) {
            this.result = result;
            return this;
        }

        public Builder errMsg(String errMsg) {
            this.errMsg = errMsg;
            return this;
        }

        public Builder first_hello_span(Integer first_hello_span) {
            this.first_hello_span = first_hello_span;
            return this;
        }

        @Override
        public ConnectRsp build() {
            // Rejects a builder whose result is still null. errMsg and first_hello_span may stay
            // unset.
            checkRequiredFields();
            return new ConnectRsp(this);
        }
    }
}
