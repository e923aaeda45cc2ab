/*
 * Wire protobuf message that pairs a repeated list of ConnInfo entries with a required byte body.
 * The builder's build checks required fields and then calls the private constructor. That
 * constructor routes through the public one, so conns always passes through immutableCopyOf.
 * equals and hashCode use both fields.
 */
package lorvaria;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import okio.ByteString;

public final class ServerPushReq extends Message {

    public static final List<ConnInfo> DEFAULT_CONNS = Collections.emptyList();
    public static final ByteString DEFAULT_BODY = ByteString.EMPTY;

    /**
     * Repeated message field: zero or more ConnInfo entries, each encoded as its own tag 1 record.
     */
    @ProtoField(tag = 1, label = Label.REPEATED)
    public final List<ConnInfo> conns;

    @ProtoField(tag = 2, type = Datatype.BYTES, label = Label.REQUIRED)
    public final ByteString body;

    private ServerPushReq(Builder builder) {
        this(builder.conns, builder.body);
        setBuilder(builder);
    }

    public ServerPushReq(List<ConnInfo> conns, ByteString body) {
        this.conns = immutableCopyOf(conns);
        this.body = body;
    }

    @Override public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof ServerPushReq)) return false;
        ServerPushReq o = (ServerPushReq) other;
        return equals(conns, o.conns)
                && equals(body, o.body);
    }

    @Override public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // A null list seeds the hash with 1, while a null body adds 0.
            result = conns != null ? conns.hashCode() : 1;
            result = result * 37 + (body != null ? body.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<ServerPushReq> {

        public List<ConnInfo> conns;
        public ByteString body;

        public Builder() {
        }

        /**
         * A null message leaves both fields null.
         */
        public Builder(ServerPushReq message) {
            super(message);
            if (message == null) return;
            this.conns = copyOf(message.conns);
            this.body = message.body;
        }

        public Builder conns(List<ConnInfo> conns) {
            this.conns = checkForNulls(conns);
            return this;
        }

        public Builder body(ByteString body) {
            this.body = body;
            return this;
        }

        @Override public ServerPushReq build() {
            // body is REQUIRED, so build checks required fields before constructing; conns may be
            // left unset.
            checkRequiredFields();
            return new ServerPushReq(this);
        }
    }
}
