/*
 * Immutable Wire protobuf message of five optional unsigned 32-bit numbers: object_id, flow_id,
 * src_type, relay_type and client_seq. It is built through the chaining Builder or the public
 * constructor. The private constructor copies the builder fields and then calls setBuilder. equals
 * and hashCode both walk the five fields in tag order, with the hash cached in the inherited
 * hashCode field.
 */
package lorvaria;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class RelayPkg extends Message {

    /**
     * Not applied by either constructor; an unset field stays null.
     */
    public static final Integer DEFAULT_OBJECT_ID = 0;
    public static final Integer DEFAULT_FLOW_ID = 0;
    public static final Integer DEFAULT_SRC_TYPE = 0;
    public static final Integer DEFAULT_RELAY_TYPE = 0;
    public static final Integer DEFAULT_CLIENT_SEQ = 0;

    /**
     * Held in a signed Integer, so uint32 values above 2147483647 read back negative.
     */
    @ProtoField(tag = 1, type = Datatype.UINT32)
    public final Integer object_id;

    @ProtoField(tag = 2, type = Datatype.UINT32)
    public final Integer flow_id;

    @ProtoField(tag = 3, type = Datatype.UINT32)
    public final Integer src_type;

    @ProtoField(tag = 4, type = Datatype.UINT32)
    public final Integer relay_type;

    @ProtoField(tag = 5, type = Datatype.UINT32)
    public final Integer client_seq;

    private RelayPkg(Builder builder) {
        // setBuilder has to follow this(...), which Java requires to come first in the
        // constructor.
        this(builder.object_id, builder.flow_id, builder.src_type, builder.relay_type, builder.client_seq);
        setBuilder(builder);
    }

    public RelayPkg(Integer object_id, Integer flow_id, Integer src_type, Integer relay_type, Integer client_seq) {
        this.object_id = object_id;
        this.flow_id = flow_id;
        this.src_type = src_type;
        this.relay_type = relay_type;
        this.client_seq = client_seq;
    }

    @Override public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof RelayPkg)) return false;
        RelayPkg o = (RelayPkg) other;
        return equals(object_id, o.object_id)
                && equals(flow_id, o.flow_id)
                && equals(src_type, o.src_type)
                && equals(relay_type, o.relay_type)
                && equals(client_seq, o.client_seq);
    }

    @Override public int hashCode() {
        // Cached after first use; a zero result, as when every field is null, is recomputed on
        // each call. With only object_id=1 set, the result is 1·37^4 = 1874161.
        int result = hashCode;
        if (result == 0) {
            result = object_id != null ? object_id.hashCode() : 0;
            result = result * 37 + (flow_id != null ? flow_id.hashCode() : 0);
            result = result * 37 + (src_type != null ? src_type.hashCode() : 0);
            result = result * 37 + (relay_type != null ? relay_type.hashCode() : 0);
            result = result * 37 + (client_seq != null ? client_seq.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<RelayPkg> {

        public Integer object_id;
        public Integer flow_id;
        public Integer src_type;
        public Integer relay_type;
        public Integer client_seq;

        public Builder() {
        }

        /**
         * A null message yields an empty builder; otherwise each field starts from the message's
         * value and can then be overridden without affecting the message.
         */
        public Builder(RelayPkg message) {
            super(message);
            if (message == null) return;
            this.object_id = message.object_id;
            this.flow_id = message.flow_id;
            this.src_type = message.src_type;
            this.relay_type = message.relay_type;
            this.client_seq = message.client_seq;
        }

        public Builder object_id(Integer object_id) {
            this.object_id = object_id;
            return this;
        }

        public Builder flow_id(Integer flow_id) {
            this.flow_id = flow_id;
            return this;
        }

        public Builder src_type(Integer src_type) {
            this.src_type = src_type;
            return this;
        }

        public Builder relay_type(Integer relay_type) {
            this.relay_type = relay_type;
            return this;
        }

        public Builder client_seq(Integer client_seq) {
            this.client_seq = client_seq;
            return this;
        }

        /**
         * No required-field check, as every field is optional; each call returns a new message.
         */
        @Override public RelayPkg build() {
            return new RelayPkg(this);
        }
    }
}
