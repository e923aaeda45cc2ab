/*
 * Immutable Wire protobuf message with two optional byte fields, uid (tag 1) and ct (tag 2).
 * Callers fill an AuthClientTicketReq.Builder through its chained setters and then call build.
 * build passes the builder's values to the public constructor and hands the builder to setBuilder.
 * equals and hashCode look only at the two fields.
 */
package gallatec;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

public final class AuthClientTicketReq extends Message {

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
    public final ByteString ct;

    /**
     * Neither constructor substitutes these defaults, so a field left unset stays null in the
     * built message.
     */
    public static final ByteString DEFAULT_UID = ByteString.EMPTY;
    public static final ByteString DEFAULT_CT = ByteString.EMPTY;

    public AuthClientTicketReq(ByteString uid, ByteString ct) {
        this.uid = uid;
        this.ct = ct;
    }

    private AuthClientTicketReq(AuthClientTicketReq.Builder builder) {
        this(builder.uid, builder.ct);
        this.setBuilder(builder);
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof AuthClientTicketReq)) {
            return false;
        } else {
            AuthClientTicketReq req = (AuthClientTicketReq) other;
            return this.equals(this.uid, req.uid) && this.equals(this.ct, req.ct);
        }
    }

    /**
     * The hash is cached in the inherited hashCode field, with 0 meaning not yet computed. For
     * example, uid hash 5 and ct hash 2 give 5*37+2=187. Two null fields give 0, so that hash is
     * recomputed on every call.
     */
    public int hashCode() {
        int result = this.hashCode;
        if (result == 0) {
            result = (this.uid != null ? this.uid.hashCode() : 0) * 37 + (this.ct != null ? this.ct.hashCode() : 0);
            this.hashCode = result;
        }

        return result;
    }

    public static final class Builder extends Message.Builder<AuthClientTicketReq> {
        public ByteString uid;
        public ByteString ct;

        public Builder() {
        }

        /**
         * A null message leaves an empty builder. Otherwise the builder shares both ByteString
         * values with the message, which is harmless because okio's ByteString is immutable.
         */
        public Builder(AuthClientTicketReq message) {
            super(message);
            if (message == null) {
                return;
            }
            this.uid = message.uid;
            this.ct = message.ct;
        }

        public AuthClientTicketReq.Builder uid(ByteString uid) {
            this.uid = uid;
            return this;
        }

        public AuthClientTicketReq.Builder ct(ByteString ct) {
            this.ct = ct;
            return this;
        }

        /**
         * No field is marked required, so an empty builder still builds.
         */
        public AuthClientTicketReq build() {
            return new AuthClientTicketReq(this);
        }
    }
}
