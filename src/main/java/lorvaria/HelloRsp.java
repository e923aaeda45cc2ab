/*
 * Defines a Wire protobuf heartbeat response that carries a required unsigned result code plus
 * three optional unsigned values: hello_time, bg_hello_time and close_tcp. The Builder enforces
 * result when it builds. The immutable message compares all four fields, and it caches a hash that
 * folds them together in declaration order.
 */
package lorvaria;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class HelloRsp extends Message {

    public static final Integer DEFAULT_RESULT = 0;
    public static final Integer DEFAULT_HELLO_TIME = 0;
    public static final Integer DEFAULT_BG_HELLO_TIME = 0;
    public static final Integer DEFAULT_CLOSE_TCP = 0;

    /**
     * 返回值
     */
    @ProtoField(tag = 1, type = Datatype.UINT32, label = Label.REQUIRED)
    public final Integer result;

    /**
     * The three optional values stay null when the peer leaves them out. A reader must check for
     * null before unboxing, or a NullPointerException follows.
     */
    @ProtoField(tag = 2, type = Datatype.UINT32)
    public final Integer hello_time;

    @ProtoField(tag = 3, type = Datatype.UINT32)
    public final Integer bg_hello_time;

    @ProtoField(tag = 4, type = Datatype.UINT32)
    public final Integer close_tcp;

    public HelloRsp(Integer result, Integer hello_time, Integer bg_hello_time, Integer close_tcp) {
        this.result = result;
        this.hello_time = hello_time;
        this.bg_hello_time = bg_hello_time;
        this.close_tcp = close_tcp;
    }

    private HelloRsp(Builder builder) {
        this(builder.result, builder.hello_time, builder.bg_hello_time, builder.close_tcp);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof HelloRsp)) return false;
        HelloRsp o2 = (HelloRsp) o;
        return equals(result, o2.result)
                && equals(hello_time, o2.hello_time)
                && equals(bg_hello_time, o2.bg_hello_time)
                && equals(close_tcp, o2.close_tcp);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Each step multiplies by 37 and then adds the next field's hash. For result 0,
            // hello_time 30 and the rest null the hash is ((0*37+30)*37+0)*37+0 = 41070. If the
            // field order changes, the hash values change with it.
            result = this.result != null ? this.result.hashCode() : 0;
            result = result * 37 + (hello_time != null ? hello_time.hashCode() : 0);
            result = result * 37 + (bg_hello_time != null ? bg_hello_time.hashCode() : 0);
            result = result * 37 + (close_tcp != null ? close_tcp.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<HelloRsp> {

        public Integer result;
        public Integer hello_time;
        public Integer bg_hello_time;
        public Integer close_tcp;

        public Builder() {
        }

        public Builder(HelloRsp message) {
            super(message);
            if (message == null) return;
            this.result = message.result;
            this.hello_time = message.hello_time;
            this.bg_hello_time = message.bg_hello_time;
            this.close_tcp = message.close_tcp;
        }

        public Builder result(Integer result) {
            this.result = result;
            return this;
        }

        public Builder hello_time(Integer hello_time) {
            this.hello_time = hello_time;
            return this;
        }

        public Builder bg_hello_time(Integer bg_hello_time) {
            this.bg_hello_time = bg_hello_time;
            return this;
        }

        public Builder close_tcp(Integer close_tcp) {
            this.close_tcp = close_tcp;
            return this;
        }

        @Override
        public HelloRsp build() {
            // Only result is checked, so the three optional fields may remain null.
            checkRequiredFields();
            return new HelloRsp(this);
        }
    }
}
