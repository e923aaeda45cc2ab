/*
 * Immutable Wire protobuf message with a required result (tag 1) and three optional byte fields:
 * errmsg, uid and sk (tags 2 to 4). Values are set on AuthClientTmpTicketRsp.Builder and then
 * validated and copied in build. The builder is passed to setBuilder after the four-argument
 * constructor stores the fields. equals compares all four fields in tag order, and hashCode folds
 * them in that same order.
 */
package gallatec;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

public final class AuthClientTmpTicketRsp extends Message {

    /**
     * This is the only required field; build rejects a builder without it. Because the type is
     * UINT32 in an Integer, values above 2147483647 appear negative.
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
    @ProtoField(
            tag = 4,
            type = Message.Datatype.BYTES
    )
    public final ByteString sk;

    /**
     * These defaults are not applied by either constructor, so unset optional fields remain null.
     */
    public static final Integer DEFAULT_RESULT = 0;
    public static final ByteString DEFAULT_ERRMSG = ByteString.EMPTY;
    public static final ByteString DEFAULT_UID = ByteString.EMPTY;
    public static final ByteString DEFAULT_SK = ByteString.EMPTY;

    public AuthClientTmpTicketRsp(Integer result, ByteString errmsg, ByteString uid, ByteString sk) {
        this.result = result;
        this.errmsg = errmsg;
        this.uid = uid;
        this.sk = sk;
    }

    private AuthClientTmpTicketRsp(AuthClientTmpTicketRsp.Builder builder) {
        this(builder.result, builder.errmsg, builder.uid, builder.sk);
        this.setBuilder(builder);
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof AuthClientTmpTicketRsp)) {
            return false;
        } else {
            AuthClientTmpTicketRsp rsp = (AuthClientTmpTicketRsp)other;
            // The fields are compared from result to sk, and the chain stops at the first unequal
            // pair.
            return this.equals(this.result, rsp.result) && this.equals(this.errmsg, rsp.errmsg) && this.equals(this.uid, rsp.uid) && this.equals(this.sk, rsp.sk);
        }
    }

    public int hashCode() {
        int hash = this.hashCode;
        if (hash == 0) {
            // Each earlier partial hash is multiplied by 37 before the next field is added. For
            // example, result 1 with the other fields null gives ((1*37)*37)*37 = 50653. int
            // overflow wraps silently for large field hashes.
            hash = ((((this.result != null ? this.result.hashCode() : 0) * 37 + (this.errmsg != null ? this.errmsg.hashCode() : 0)) * 37 + (this.uid != null ? this.uid.hashCode() : 0)) * 37 + (this.sk != null ? this.sk.hashCode() : 0));
            this.hashCode = hash;
        }

        return hash;
    }

    public static final class Builder extends Message.Builder<AuthClientTmpTicketRsp> {
        public Integer result;
        public ByteString errmsg;
        public ByteString uid;
        public ByteString sk;

        public Builder() {
        }

        /**
         * The fields are copied by reference, which is safe to share because Integer and
         * ByteString are immutable.
         */
        public Builder(AuthClientTmpTicketRsp message) {
            super(message);
            if (message == null) {
                return;
            }
            this.result = message.result;
            this.errmsg = message.errmsg;
            this.uid = message.uid;
            this.sk = message.sk;
        }

        public AuthClientTmpTicketRsp.Builder result(Integer result) {
            this.result = result;
            return this;
        }

        public AuthClientTmpTicketRsp.Builder errmsg(ByteString errmsg) {
            this.errmsg = errmsg;
            return this;
        }

        public AuthClientTmpTicketRsp.Builder uid(ByteString uid) {
            this.uid = uid;
            return this;
        }

        public AuthClientTmpTicketRsp.Builder sk(ByteString sk) {
            this.sk = sk;
            return this;
        }

        /**
         * This throws if result was never set. The optional fields may stay null.
         */
        public AuthClientTmpTicketRsp build() {
            this.checkRequiredFields();
            return new AuthClientTmpTicketRsp(this);
        }
    }
}
