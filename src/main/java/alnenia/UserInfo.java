/*
 * Immutable Wire protobuf message with nine optional fields: uid, nick and picurl as raw bytes,
 * plus unsigned integer counters, an id, a status and a ban expiry. Instances come from the public
 * all-fields constructor or from the nested Builder, whose chaining setters collect values until
 * build passes the builder to the private constructor. equals and hashCode cover the same nine
 * fields in tag order. The hash is cached in the inherited hashCode field after its first use. No
 * field is required, so any of them may be null.
 */
package alnenia;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

/**
 * 用户信息
 */
public final class UserInfo extends Message {

    /**
     * Defaults declared to match the proto schema; neither constructor applies them, so a field
     * that was never set stays null rather than taking these values.
     */
    public static final ByteString DEFAULT_UID = ByteString.EMPTY;
    public static final ByteString DEFAULT_NICK = ByteString.EMPTY;
    public static final ByteString DEFAULT_PICURL = ByteString.EMPTY;
    public static final Integer DEFAULT_GENDER = 0;
    public static final Integer DEFAULT_INIT_TIME = 0;
    public static final Integer DEFAULT_REGISTER_TOTAL_TIME = 0;
    public static final Long DEFAULT_CGID = 0L;
    public static final Integer DEFAULT_STATUS = 0;
    public static final Integer DEFAULT_BAN_EXPIRE_TIME = 0;

    /**
     * Kept as bytes rather than String, so the caller decides the text encoding; the tag number is
     * what goes on the wire, and changing it would break reading of already encoded data.
     */
    @ProtoField(tag = 1, type = Datatype.BYTES)
    public final ByteString uid;

    @ProtoField(tag = 2, type = Datatype.BYTES)
    public final ByteString nick;

    @ProtoField(tag = 3, type = Datatype.BYTES)
    public final ByteString picurl;

    /**
     * Declared UINT32 on the wire but held in a signed Java Integer, so values above 2147483647
     * read back negative; widen with Integer.toUnsignedLong when the full range matters.
     */
    @ProtoField(tag = 4, type = Datatype.UINT32)
    public final Integer gender;

    @ProtoField(tag = 5, type = Datatype.UINT32)
    public final Integer init_time;

    @ProtoField(tag = 6, type = Datatype.UINT32)
    public final Integer register_total_time;

    /**
     * UINT64 held in a signed Long, so values at or above 2^63 appear negative.
     */
    @ProtoField(tag = 7, type = Datatype.UINT64)
    public final Long cgid;

    @ProtoField(tag = 8, type = Datatype.UINT32)
    public final Integer status;

    @ProtoField(tag = 9, type = Datatype.UINT32)
    public final Integer ban_expire_time;

    private UserInfo(Builder builder) {
        // Java requires this(...) to come first, so setBuilder runs only after all nine fields are
        // assigned; it hands the builder itself to the Message base, which the field-only
        // constructor cannot do.
        this(builder.uid, builder.nick, builder.picurl, builder.gender, builder.init_time, builder.register_total_time, builder.cgid, builder.status, builder.ban_expire_time);
        setBuilder(builder);
    }

    public UserInfo(ByteString uid, ByteString nick, ByteString picurl, Integer gender, Integer init_time, Integer register_total_time, Long cgid, Integer status, Integer ban_expire_time) {
        this.uid = uid;
        this.nick = nick;
        this.picurl = picurl;
        this.gender = gender;
        this.init_time = init_time;
        this.register_total_time = register_total_time;
        this.cgid = cgid;
        this.status = status;
        this.ban_expire_time = ban_expire_time;
    }

    @Override public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof UserInfo)) return false;
        UserInfo o = (UserInfo) other;
        // Stops at the first field that differs; two messages are equal only when all nine fields
        // pass the two-argument equals helper inherited from Message.
        return equals(uid, o.uid)
                && equals(nick, o.nick)
                && equals(picurl, o.picurl)
                && equals(gender, o.gender)
                && equals(init_time, o.init_time)
                && equals(register_total_time, o.register_total_time)
                && equals(cgid, o.cgid)
                && equals(status, o.status)
                && equals(ban_expire_time, o.ban_expire_time);
    }

    @Override public int hashCode() {
        // Zero also means "not yet computed", so a message whose hash works out to 0, such as one
        // with every field null, is rehashed on every call.
        int result = hashCode;
        if (result == 0) {
            result = uid != null ? uid.hashCode() : 0;
            // Each step multiplies by 37 and adds the next field's hash, wrapping on int overflow;
            // with only gender=1 set, the result is 1 multiplied by 37 five more times, 69343957.
            result = result * 37 + (nick != null ? nick.hashCode() : 0);
            result = result * 37 + (picurl != null ? picurl.hashCode() : 0);
            result = result * 37 + (gender != null ? gender.hashCode() : 0);
            result = result * 37 + (init_time != null ? init_time.hashCode() : 0);
            result = result * 37 + (register_total_time != null ? register_total_time.hashCode() : 0);
            result = result * 37 + (cgid != null ? cgid.hashCode() : 0);
            result = result * 37 + (status != null ? status.hashCode() : 0);
            result = result * 37 + (ban_expire_time != null ? ban_expire_time.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    /**
     * Mutable staging object whose public fields can also be assigned directly; each setter
     * returns this for chaining, and every build call creates a new UserInfo from the current
     * values.
     */
    public static final class Builder extends Message.Builder<UserInfo> {

        public ByteString uid;
        public ByteString nick;
        public ByteString picurl;
        public Integer gender;
        public Integer init_time;
        public Integer register_total_time;
        public Long cgid;
        public Integer status;
        public Integer ban_expire_time;

        public Builder() {
        }

        /**
         * super(message) runs first; a null message then leaves every field null instead of
         * failing, otherwise all nine values are taken from the message.
         */
        public Builder(UserInfo message) {
            super(message);
            if (message == null) return;
            this.uid = message.uid;
            this.nick = message.nick;
            this.picurl = message.picurl;
            this.gender = message.gender;
            this.init_time = message.init_time;
            this.register_total_time = message.register_total_time;
            this.cgid = message.cgid;
            this.status = message.status;
            this.ban_expire_time = message.ban_expire_time;
        }

        public Builder uid(ByteString uid) {
            this.uid = uid;
            return this;
        }

        public Builder nick(ByteString nick) {
            this.nick = nick;
            return this;
        }

        public Builder picurl(ByteString picurl) {
            this.picurl = picurl;
            return this;
        }

        public Builder gender(Integer gender) {
            this.gender = gender;
            return this;
        }

        public Builder init_time(Integer init_time) {
            this.init_time = init_time;
            return this;
        }

        public Builder register_total_time(Integer register_total_time) {
            this.register_total_time = register_total_time;
            return this;
        }

        public Builder cgid(Long cgid) {
            this.cgid = cgid;
            return this;
        }

        public Builder status(Integer status) {
            this.status = status;
            return this;
        }

        public Builder ban_expire_time(Integer ban_expire_time) {
            this.ban_expire_time = ban_expire_time;
            return this;
        }

        /**
         * No required-field check is made, since every field is optional.
         */
        @Override public UserInfo build() {
            return new UserInfo(this);
        }
    }
}
