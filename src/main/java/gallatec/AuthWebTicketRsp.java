/*
 * Immutable Wire protobuf message with a required result (tag 1), optional errmsg and uid byte
 * fields (tags 2 and 3), and an optional 64-bit cgid (tag 4). Values are set on
 * AuthWebTicketRsp.Builder, and build checks the required field before the private constructor
 * copies them and attaches the builder. equals and hashCode both walk the four fields in tag
 * order.
 */
package gallatec;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

public final class AuthWebTicketRsp extends Message {

    /**
     * This is the one field that build insists on. UINT32 values above 2147483647 show up as
     * negative Integers.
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

    @ProtoField(
            tag = 3,
            type = Message.Datatype.BYTES
    )
    public final ByteString uid;

    /**
     * UINT64 is held in a Java Long, so values of 2^63 and above read back as negative.
     */
    @ProtoField(
            tag = 4,
            type = Message.Datatype.UINT64
    )
    public final Long cgid;

    public static final Integer DEFAULT_RESULT = 0;
    public static final ByteString DEFAULT_ERRMSG = ByteString.EMPTY;
    public static final ByteString DEFAULT_UID = ByteString.EMPTY;
    /**
     * The constructors never substitute these values, so an unset cgid is null rather than 0L.
     */
    public static final Long DEFAULT_CGID = 0L;

    public AuthWebTicketRsp(Integer result, ByteString errmsg, ByteString uid, Long cgid) {
        this.result = result;
        this.errmsg = errmsg;
        this.uid = uid;
        this.cgid = cgid;
    }

    private AuthWebTicketRsp(AuthWebTicketRsp.Builder builder) {
        this(builder.result, builder.errmsg, builder.uid, builder.cgid);
        this.setBuilder(builder);
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof AuthWebTicketRsp)) {
            return false;
        } else {
            AuthWebTicketRsp rsp = (AuthWebTicketRsp)other;
            return this.equals(this.result, rsp.result) && this.equals(this.errmsg, rsp.errmsg) && this.equals(this.uid, rsp.uid) && this.equals(this.cgid, rsp.cgid);
        }
    }

    public int hashCode() {
        int hash = this.hashCode;
        if (hash == 0) {
            // For example, result 2 with errmsg and uid null and cgid 5 gives 2*37*37*37 + 5 =
            // 101311, because Long.hashCode of 5 is 5. The outcome is cached unless it is 0.
            hash = ((((this.result != null ? this.result.hashCode() : 0) * 37 + (this.errmsg != null ? this.errmsg.hashCode() : 0)) * 37 + (this.uid != null ? this.uid.hashCode() : 0)) * 37 + (this.cgid != null ? this.cgid.hashCode() : 0));
            this.hashCode = hash;
        }

        return hash;
    }

    public static final class Builder extends Message.Builder<AuthWebTicketRsp> {
        public Integer result;
        public ByteString errmsg;
        public ByteString uid;
        public Long cgid;

        public Builder() {
        }

        /**
         * Every field is copied by reference from the given message, and a null message leaves all
         * four fields null.
         */
        public Builder(AuthWebTicketRsp message) {
            super(message);
            if (message == null) {
                return;
            }
            this.result = message.result;
            this.errmsg = message.errmsg;
            this.uid = message.uid;
            this.cgid = message.cgid;
        }

        public AuthWebTicketRsp.Builder result(Integer result) {
            this.result = result;
            return this;
        }

        public AuthWebTicketRsp.Builder errmsg(ByteString errmsg) {
            this.errmsg = errmsg;
            return this;
        }

        public AuthWebTicketRsp.Builder uid(ByteString uid) {
            this.uid = uid;
            return this;
        }

        public AuthWebTicketRsp.Builder cgid(Long cgid) {
            this.cgid = cgid;
            return this;
        }

        /**
         * checkRequiredFields runs before construction, so a missing result throws before any
         * message exists.
         */
        public AuthWebTicketRsp build() {
            this.checkRequiredFields();
            return new AuthWebTicketRsp(this);
        }
    }
}
