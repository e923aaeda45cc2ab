/*
 * Defines a Wire protobuf heartbeat request whose single required unsigned field holds the
 * client's current time. The Builder checks that the field is set. Equality and a cached hash
 * depend on that field alone.
 */
package lorvaria;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * 心跳请求
 */
public final class HelloReq extends Message {

    public static final Integer DEFAULT_CUR_TIME = 0;

    /**
     * 客户端当前时间
     */
    @ProtoField(tag = 1, type = Datatype.UINT32, label = Label.REQUIRED)
    public final Integer cur_time;

    public HelloReq(Integer cur_time) {
        this.cur_time = cur_time;
    }

    private HelloReq(Builder builder) {
        this(builder.cur_time);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof HelloReq)) return false;
        HelloReq o2 = (HelloReq) o;
        return equals(cur_time, o2.cur_time);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // The hash is simply the hash of cur_time, which for an Integer is its value, so 100 gives
        // 100. A null or zero cur_time leaves the cache at 0, and the hash is recomputed each
        // call.
        return result != 0 ? result : (hashCode = cur_time != null ? cur_time.hashCode() : 0);
    }

    public static final class Builder extends Message.Builder<HelloReq> {

        public Integer cur_time;

        public Builder() {
        }

        public Builder(HelloReq message) {
            super(message);
            if (message == null) return;
            this.cur_time = message.cur_time;
        }

        public Builder cur_time(Integer cur_time) {
            this.cur_time = cur_time;
            return this;
        }

        @Override
        public HelloReq build() {
            // A heartbeat whose cur_time is null is rejected here.
            checkRequiredFields();
            return new HelloReq(this);
        }
    }
}
