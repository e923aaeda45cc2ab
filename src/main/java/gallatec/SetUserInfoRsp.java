/*
 * Holds the immutable reply to a set-user-info request, a required numeric result and an optional
 * error message in bytes, built directly or through Builder, whose build checks that result is
 * present.
 */
package gallatec;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

import static com.squareup.wire.Message.Datatype.BYTES;
import static com.squareup.wire.Message.Datatype.UINT32;
import static com.squareup.wire.Message.Label.REQUIRED;

/**
 * 认证服务器设置用户信息rsp
 */
public final class SetUserInfoRsp extends Message {

	public static final Integer DEFAULT_RESULT = Integer.valueOf(0);
	public static final ByteString DEFAULT_ERRMSG = ByteString.EMPTY;

	/**
	 * Only REQUIRED field, so Builder.build fails while it is null; the public constructor does
	 * not check it.
	 */
	@ProtoField(tag = 1, type = UINT32, label = REQUIRED)
	public final Integer result;

	@ProtoField(tag = 2, type = BYTES)
	public final ByteString errmsg;

	public SetUserInfoRsp(Integer result, ByteString errmsg) {
		this.result = result;
		this.errmsg = errmsg;
	}

	private SetUserInfoRsp(Builder builder) {
		this(builder.result, builder.errmsg);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object other) {
		if (other == this)
			return true;
		if (!(other instanceof SetUserInfoRsp))
			return false;
		SetUserInfoRsp o = (SetUserInfoRsp) other;
		return equals(result, o.result) && equals(errmsg, o.errmsg);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			// Example: result 1 and errmsg null give 1 * 37 + 0 = 37, which is then cached in
			// hashCode.
			result = this.result != null ? this.result.hashCode() : 0;
			result = result * 37 + (errmsg != null ? errmsg.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<SetUserInfoRsp> {

		public Integer result;

		public ByteString errmsg;

		/**
		 * Copies result and errmsg from an existing reply; a null reply leaves both unset.
		 */
		public Builder(SetUserInfoRsp message) {
			super(message);
			if (message == null)
				return;
			this.result = message.result;
			this.errmsg = message.errmsg;
		}

		public Builder() {
		}

		public Builder result(Integer result) {
			this.result = result;
			return this;
		}

		public Builder errmsg(ByteString errmsg) {
			this.errmsg = errmsg;
			return this;
		}

		@Override
		public SetUserInfoRsp build() {
			checkRequiredFields();
			return new SetUserInfoRsp(this);
		}
	}
}
