/*
 * Immutable Wire protobuf message with one repeated byte field, uid_list (tag 1).
 * BtGetUserInfoReq.Builder holds a mutable list, and build passes it to the public constructor,
 * which stores an immutable copy. Later changes to the builder's list therefore do not reach a
 * built message.
 */
package gallatec;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import okio.ByteString;

public final class BtGetUserInfoReq extends Message {
    @ProtoField(
            label = Message.Label.REPEATED,
            tag = 1,
            type = Message.Datatype.BYTES
    )
    public final List<ByteString> uid_list;

    public static final List<ByteString> DEFAULT_UID_LIST = Collections.emptyList();

    public BtGetUserInfoReq(List<ByteString> list) {
        // immutableCopyOf stores a separate read-only list, so the caller's list can change
        // afterwards without affecting this message.
        this.uid_list = Message.immutableCopyOf(list);
    }

    private BtGetUserInfoReq(BtGetUserInfoReq.Builder builder) {
        this(builder.uid_list);
        this.setBuilder(builder);
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof BtGetUserInfoReq)) {
            return false;
        } else {
            BtGetUserInfoReq req = (BtGetUserInfoReq)other;
            return this.equals(this.uid_list, req.uid_list);
        }
    }

    public int hashCode() {
        int result = this.hashCode;
        if (result == 0) {
            // An empty list hashes to 1 under the List.hashCode contract, and a null list also
            // contributes 1. A request with no uids therefore hashes to 1 either way.
            result = this.uid_list != null ? this.uid_list.hashCode() : 1;
            this.hashCode = result;
        }

        return result;
    }

    public static final class Builder extends Message.Builder<BtGetUserInfoReq> {
        public List<ByteString> uid_list;

        public Builder() {
        }

        public Builder(BtGetUserInfoReq message) {
            super(message);
            if (message == null) {
                return;
            }
            // copyOf gives the builder its own list, so editing the builder does not touch the
            // source message.
            this.uid_list = copyOf(message.uid_list);
        }

        public BtGetUserInfoReq.Builder uid_list(List<ByteString> list) {
            // checkForNulls rejects a list that contains a null element, so a null entry fails
            // here rather than at encoding time.
            this.uid_list = checkForNulls(list);
            return this;
        }

        public BtGetUserInfoReq build() {
            return new BtGetUserInfoReq(this);
        }
    }

}
