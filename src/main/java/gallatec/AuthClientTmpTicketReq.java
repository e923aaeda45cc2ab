/*
 * Immutable Wire protobuf message carrying two optional byte fields, uid (tag 1) and ctt (tag 2).
 * It mirrors AuthClientTicketReq apart from the second field's name. Values flow from
 * AuthClientTmpTicketReq.Builder's setters through build into the private constructor, and equals
 * and hashCode depend only on these two fields.
 */
package gallatec;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

public final class AuthClientTmpTicketReq extends Message {

    /**
     * 用户编号
     */
    @ProtoField(
            tag = 1,
            type = Message.Datatype.BYTES
    )
    public final ByteString uid;

    /**
     * 客户端Ticket
     */
    @ProtoField(
            tag = 2,
            type = Message.Datatype.BYTES
    )
    public final ByteString ctt;

    public static final ByteString DEFAULT_UID = ByteString.EMPTY;
    public static final ByteString DEFAULT_CTT = ByteString.EMPTY;

    /**
     * The references are stored unchanged, with no null check and no default substitution.
     */
    public AuthClientTmpTicketReq(ByteString uid, ByteString ctt) {
        this.uid = uid;
        this.ctt = ctt;
    }

    private AuthClientTmpTicketReq(AuthClientTmpTicketReq.Builder builder) {
        this(builder.uid, builder.ctt);
        this.setBuilder(builder);
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof AuthClientTmpTicketReq)) {
            return false;
        } else {
            AuthClientTmpTicketReq req = (AuthClientTmpTicketReq) other;
            // The inherited two-argument equals compares the fields so that two nulls count as
            // equal. The && stops at the first mismatch.
            return this.equals(this.uid, req.uid) && this.equals(this.ctt, req.ctt);
        }
    }

    public int hashCode() {
        int result = this.hashCode;
        if (result == 0) {
            // The uid hash is weighted by 37 before ctt's is added, so swapping the two values
            // normally changes the hash. For example, hashes 1 and 0 give 37, while 0 and 1 give
            // 1.
            result = (this.uid != null ? this.uid.hashCode() : 0) * 37 + (this.ctt != null ? this.ctt.hashCode() : 0);
            this.hashCode = result;
        }

        return result;
    }

    public static final class Builder extends Message.Builder<AuthClientTmpTicketReq> {
        public ByteString uid;
        public ByteString ctt;

        public Builder() {
        }

        /**
         * super(message) runs before the null check, and a null message yields an empty builder.
         */
        public Builder(AuthClientTmpTicketReq message) {
            super(message);
            if (message == null) {
                return;
            }
            this.uid = message.uid;
            this.ctt = message.ctt;
        }

        public AuthClientTmpTicketReq.Builder uid(ByteString uid) {
            this.uid = uid;
            return this;
        }

        public AuthClientTmpTicketReq.Builder ctt(ByteString ctt) {
            this.ctt = ctt;
            return this;
        }

        /**
         * No field is required here, so build performs no check.
         */
        public AuthClientTmpTicketReq build() {
            return new AuthClientTmpTicketReq(this);
        }
    }
}
