/*
 * Immutable Wire protobuf message with two optional byte fields, uid (tag 1) and wt (tag 2). An
 * AuthWebTicketReq.Builder collects the values, and build forwards them to the private
 * constructor, which delegates to the public one and then attaches the builder's state. equals and
 * hashCode cover exactly these two fields.
 */
package gallatec;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

public final class AuthWebTicketReq extends Message {

    @ProtoField(
            tag = 1,
            type = Message.Datatype.BYTES
    )
    public final ByteString uid;
    @ProtoField(
            tag = 2,
            type = Message.Datatype.BYTES
    )
    public final ByteString wt;

    /**
     * Neither constructor applies these defaults, so absent fields are null, not empty.
     */
    public static final ByteString DEFAULT_UID = ByteString.EMPTY;
    public static final ByteString DEFAULT_WT = ByteString.EMPTY;

    public AuthWebTicketReq(ByteString uid, ByteString wt) {
        this.uid = uid;
        this.wt = wt;
    }

    private AuthWebTicketReq(AuthWebTicketReq.Builder builder) {
        this(builder.uid, builder.wt);
        this.setBuilder(builder);
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof AuthWebTicketReq)) {
            return false;
        } else {
            AuthWebTicketReq req = (AuthWebTicketReq)other;
            return this.equals(this.uid, req.uid) && this.equals(this.wt, req.wt);
        }
    }

    /**
     * The hash is computed lazily and stored in the inherited hashCode field. With uid hash 4 and
     * wt hash 9 the result is 4*37+9=157.
     */
    public int hashCode() {
        int result = this.hashCode;
        if (result == 0) {
            result = (this.uid != null ? this.uid.hashCode() : 0) * 37 + (this.wt != null ? this.wt.hashCode() : 0);
            this.hashCode = result;
        }

        return result;
    }

    public static final class Builder extends Message.Builder<AuthWebTicketReq> {
        public ByteString uid;
        public ByteString wt;

        public Builder() {
        }

        /**
         * An empty builder is left when message is null; otherwise both fields start out equal to
         * the message's.
         */
        public Builder(AuthWebTicketReq message) {
            super(message);
            if (message == null) {
                return;
            }
            this.uid = message.uid;
            this.wt = message.wt;
        }

        public AuthWebTicketReq.Builder uid(ByteString uid) {
            this.uid = uid;
            return this;
        }

        public AuthWebTicketReq.Builder wt(ByteString wt) {
            this.wt = wt;
            return this;
        }

        /**
         * Both fields are optional, so build does not call checkRequiredFields.
         */
        public AuthWebTicketReq build() {
            return new AuthWebTicketReq(this);
        }
    }
}
