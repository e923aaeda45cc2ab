/*
 * Immutable Wire protobuf message with a required result (tag 1), an optional errmsg (tag 2) and a
 * repeated list of UserInfo messages (tag 3). BtGetUserInfoRsp.Builder collects the values, and
 * build checks result and then constructs the message. The constructor freezes the list into an
 * immutable copy. equals and hashCode cover all three fields in tag order.
 */
package gallatec;

import alnenia.UserInfo;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import okio.ByteString;

public final class BtGetUserInfoRsp extends Message {

    /**
     * A missing result makes build throw. UINT32 values above 2147483647 appear as negative
     * Integers.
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
     * No Datatype is given, so the element type comes from the declared List<UserInfo>, that is,
     * nested messages.
     */
    @ProtoField(
            label = Message.Label.REPEATED,
            tag = 3
    )
    public final List<UserInfo> info_list;

    public static final Integer DEFAULT_RESULT = 0;
    public static final ByteString DEFAULT_ERRMSG = ByteString.EMPTY;
    public static final List<UserInfo> DEFAULT_INFO_LIST = Collections.emptyList();

    public BtGetUserInfoRsp(Integer result, ByteString errmsg, List<UserInfo> list) {
        this.result = result;
        this.errmsg = errmsg;
        // The list is copied into a read-only list, so the caller's list can change later without
        // affecting this message.
        this.info_list = Message.immutableCopyOf(list);
    }

    private BtGetUserInfoRsp(BtGetUserInfoRsp.Builder builder) {
        this(builder.result, builder.errmsg, builder.info_list);
        this.setBuilder(builder);
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof BtGetUserInfoRsp)) {
            return false;
        } else {
            BtGetUserInfoRsp rsp = (BtGetUserInfoRsp)other;
            return this.equals(this.result, rsp.result) && this.equals(this.errmsg, rsp.errmsg) && this.equals(this.info_list, rsp.info_list);
        }
    }

    public int hashCode() {
        int hash = this.hashCode;
        if (hash == 0) {
            // A null list adds 1 rather than 0, matching the empty-list hash. For example, result
            // 0, a null errmsg and an empty info_list give (0*37+0)*37+1 = 1, which is nonzero and
            // so stays cached.
            hash = ((this.result != null ? this.result.hashCode() : 0) * 37 + (this.errmsg != null ? this.errmsg.hashCode() : 0)) * 37 + (this.info_list != null ? this.info_list.hashCode() : 1);
            this.hashCode = hash;
        }

        return hash;
    }

    public static final class Builder extends Message.Builder<BtGetUserInfoRsp> {
        public Integer result;
        public ByteString errmsg;
        public List<UserInfo> info_list;

        public Builder() {
        }

        public Builder(BtGetUserInfoRsp message) {
            super(message);
            if (message == null) {
                return;
            }
            this.result = message.result;
            this.errmsg = message.errmsg;
            // copyOf gives the builder a separate mutable list, unlike the scalar fields, which
            // are shared by reference.
            this.info_list = copyOf(message.info_list);
        }

        public BtGetUserInfoRsp.Builder result(Integer result) {
            this.result = result;
            return this;
        }

        public BtGetUserInfoRsp.Builder errmsg(ByteString errmsg) {
            this.errmsg = errmsg;
            return this;
        }

        public BtGetUserInfoRsp.Builder info_list(List<UserInfo> list) {
            // checkForNulls rejects a list that contains a null UserInfo.
            this.info_list = checkForNulls(list);
            return this;
        }

        public BtGetUserInfoRsp build() {
            this.checkRequiredFields();
            return new BtGetUserInfoRsp(this);
        }
    }
}
