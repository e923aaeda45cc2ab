/*
 * Carries a request to set a user's id, nickname, avatar and gender as an immutable Wire protobuf
 * message whose four fields are all optional. Values reach it through the public constructor or
 * through Builder, whose build passes them to the private constructor with no required-field
 * check; equals and hashCode cover the same four fields.
 */
package gallatec;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

import static com.squareup.wire.Message.Datatype.BYTES;
import static com.squareup.wire.Message.Datatype.UINT32;

/**
 * 认证服务器设置用户信息
 */
public final class SetUserInfoReq extends Message {

	/**
	 * Fallback values that nothing here applies; a field never set stays null.
	 */
	public static final ByteString DEFAULT_UID = ByteString.EMPTY;
	public static final ByteString DEFAULT_NICK = ByteString.EMPTY;
	public static final ByteString DEFAULT_PICURL = ByteString.EMPTY;
	public static final Integer DEFAULT_GENDER = Integer.valueOf(0);

	/**
	 * 用户id
	 */
	@ProtoField(tag = 1, type = BYTES)
	public final ByteString uid;

	/**
	 * 昵称
	 */
	@ProtoField(tag = 2, type = BYTES)
	public final ByteString nick;

	/**
	 * 头像
	 */
	@ProtoField(tag = 3, type = BYTES)
	public final ByteString picurl;

	/**
	 * 性别
	 */
	@ProtoField(tag = 4, type = UINT32)
	public final Integer gender;

	public SetUserInfoReq(ByteString uid, ByteString nick, ByteString picurl, Integer gender) {
		this.uid = uid;
		this.nick = nick;
		this.picurl = picurl;
		this.gender = gender;
	}

	/**
	 * Builder fields are passed in tag order to match the public constructor, and setBuilder then
	 * carries over what the builder holds beyond them.
	 */
	private SetUserInfoReq(Builder builder) {
		this(builder.uid, builder.nick, builder.picurl, builder.gender);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object other) {
		if (other == this)
			return true;
		if (!(other instanceof SetUserInfoReq))
			return false;
		SetUserInfoReq o = (SetUserInfoReq) other;
		return equals(uid, o.uid) && equals(nick, o.nick) && equals(picurl, o.picurl)
				&& equals(gender, o.gender);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			// Mixes fields in tag order with multiplier 37 and null as 0: uid, nick and picurl
			// null with gender 1 give ((0 * 37 + 0) * 37 + 0) * 37 + 1 = 1.
			result = uid != null ? uid.hashCode() : 0;
			result = result * 37 + (nick != null ? nick.hashCode() : 0);
			result = result * 37 + (picurl != null ? picurl.hashCode() : 0);
			result = result * 37 + (gender != null ? gender.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<SetUserInfoReq> {

		/**
		 * 用户id
		 */
		public ByteString uid;

		/**
		 * 昵称
		 */
		public ByteString nick;

		/**
		 * 头像
		 */
		public ByteString picurl;

		/**
		 * 性别
		 */
		public Integer gender;

		/**
		 * Starts from a copy of an existing request's fields; passing null leaves all four unset.
		 */
		public Builder(SetUserInfoReq message) {
			super(message);
			if (message == null)
				return;
			this.uid = message.uid;
			this.nick = message.nick;
			this.picurl = message.picurl;
			this.gender = message.gender;
		}

		public Builder() {
		}

		/**
		 * 用户id
		 */
		public Builder uid(ByteString uid) {
			this.uid = uid;
			return this;
		}

		/**
		 * 昵称
		 */
		public Builder nick(ByteString nick) {
			this.nick = nick;
			return this;
		}

		/**
		 * 头像
		 */
		public Builder picurl(ByteString picurl) {
			this.picurl = picurl;
			return this;
		}

		/**
		 * 性别
		 */
		public Builder gender(Integer gender) {
			this.gender = gender;
			return this;
		}

		@Override
		public SetUserInfoReq build() {
			// No checkRequiredFields call is made, since no field is REQUIRED; an empty builder
			// yields a message with all fields null.
			return new SetUserInfoReq(this);
		}
	}
}
