/*
 * Immutable Wire protobuf message holding a required numeric result (tag 1) and an optional errmsg
 * byte field (tag 2). It is built through AuthClientTicketRsp.Builder, whose build checks the
 * required field before calling the private constructor. equals and hashCode cover both fields.
 */
package gallatec;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

public final class AuthClientTicketRsp extends Message {

    /**
     * UINT32 is carried in a Java Integer, so any value above 2147483647 reads back as a negative
     * number.
     */
    @ProtoField(
            label = Message.Label.REQUIRED,
            tag = 1,
            type = Message.Datatype.UINT32
    )
    public final Integer result;
    @ProtoField(
            tag = 2,
            type = Message.Datatype.BYTES
    )
    public final ByteString errmsg;

    /**
     * The constructors never apply these values, so an unset errmsg stays null rather than
     * becoming empty.
     */
    public static final Integer DEFAULT_RESULT = 0;
    public static final ByteString DEFAULT_ERRMSG = ByteString.EMPTY;

    public AuthClientTicketRsp(Integer result, ByteString errmsg) {
        this.result = result;
        this.errmsg = errmsg;
    }

    /**
     * setBuilder passes builder state, such as unknown fields, to the new message after the field
     * values are copied.
     */
    private AuthClientTicketRsp(AuthClientTicketRsp.Builder builder) {
        this(builder.result, builder.errmsg);
        this.setBuilder(builder);
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof AuthClientTicketRsp)) {
            return false;
        } else {
            gallatec.AuthClientTicketRsp rsp = (gallatec.AuthClientTicketRsp) other;
            return this.equals(this.result, rsp.result) && this.equals(this.errmsg, rsp.errmsg);
        }
    }

    /**
     * result 3 with a null errmsg hashes to 3*37+0=111, and the value is cached after the first
     * call. An all-zero outcome is recomputed on every call, because 0 marks "not cached".
     */
    public int hashCode() {
        int hash = this.hashCode;
        if (hash == 0) {
            hash = (this.result != null ? this.result.hashCode() : 0) * 37 + (this.errmsg != null ? this.errmsg.hashCode() : 0);
            this.hashCode = hash;
        }

        return hash;
    }

    public static final class Builder extends Message.Builder<AuthClientTicketRsp> {
        public Integer result;
        public ByteString errmsg;

        public Builder() {
        }

        public Builder(AuthClientTicketRsp message) {
            super(message);
            if (message == null) {
                return;
            }
            this.result = message.result;
            this.errmsg = message.errmsg;
        }

        public AuthClientTicketRsp.Builder result(Integer result) {
            this.result = result;
            return this;
        }

        public AuthClientTicketRsp.Builder errmsg(ByteString errmsg) {
            this.errmsg = errmsg;
            return this;
        }

        /**
         * checkRequiredFields runs first, so a builder whose result is still null throws an
         * exception instead of producing a message that lacks its required tag 1.
         */
        public AuthClientTicketRsp build() {
            this.checkRequiredFields();
            return new AuthClientTicketRsp(this);
        }
    }
}
