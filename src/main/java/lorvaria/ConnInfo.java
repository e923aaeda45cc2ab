/*
 * Defines an immutable Wire protobuf message that carries two required unsigned 32-bit values,
 * flow and srctype, plus an optional uid byte string. The nested Builder collects the values, and
 * its build method rejects an unset required field before it passes itself to the private
 * constructor. Equality covers all three fields, and the hash is cached in the inherited hashCode
 * field.
 */
package lorvaria;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

public final class ConnInfo extends Message {

    public static final Integer DEFAULT_FLOW = 0;
    public static final Integer DEFAULT_SRCTYPE = 0;
    public static final ByteString DEFAULT_UID = ByteString.EMPTY;

    /**
     * The tag numbers identify each field in encoded bytes, so renumbering a tag breaks data that
     * is already encoded.
     */
    @ProtoField(tag = 1, type = Datatype.UINT32, label = Label.REQUIRED)
    public final Integer flow;

    @ProtoField(tag = 2, type = Datatype.UINT32, label = Label.REQUIRED)
    public final Integer srctype;

    @ProtoField(tag = 3, type = Datatype.BYTES)
    public final ByteString uid;

    /**
     * This public constructor skips the required-field check, so flow or srctype can be null here.
     * Absent fields stay null; the DEFAULT_ constants are not substituted.
     */
    public ConnInfo(Integer flow, Integer srctype, ByteString uid) {
        this.flow = flow;
        this.srctype = srctype;
        this.uid = uid;
    }

    private ConnInfo(Builder builder) {
        this(builder.flow, builder.srctype, builder.uid);
        // setBuilder carries any unknown fields recorded on the builder over to the new message.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ConnInfo)) return false;
        ConnInfo o2 = (ConnInfo) o;
        return equals(flow, o2.flow)
                && equals(srctype, o2.srctype)
                && equals(uid, o2.uid);
    }

    @Override
    public int hashCode() {
        // Zero means the hash has not been computed yet. For flow 1, srctype 2 and a null uid the
        // result is (1*37+2)*37+0 = 1443, which is stored for later calls. A hash that really is 0
        // is recomputed on every call.
        int result = hashCode;
        if (result == 0) {
            result = flow != null ? flow.hashCode() : 0;
            result = result * 37 + (srctype != null ? srctype.hashCode() : 0);
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<ConnInfo> {

        public Integer flow;
        public Integer srctype;
        public ByteString uid;

        public Builder() {
        }

        public Builder(ConnInfo message) {
            super(message);
            if (message == null) return;
            this.flow = message.flow;
            this.srctype = message.srctype;
            this.uid = message.uid;
        }

        public Builder flow(Integer flow) {
            this.flow = flow;
            return this;
        }

        public Builder srctype(Integer srctype) {
            this.srctype = srctype;
            return this;
        }

        public Builder uid(ByteString uid) {
            this.uid = uid;
            return this;
        }

        @Override
        public ConnInfo build() {
            // Fails if flow or srctype is still null, so no message is created without them.
            checkRequiredFields();
            return new ConnInfo(this);
        }
    }
}
