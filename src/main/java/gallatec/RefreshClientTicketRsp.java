/*
 * Holds the immutable reply to a client ticket refresh as a Wire protobuf message with ten tagged
 * fields, of which only result is required. Instances come either from the public constructor,
 * which stores the values as given, or from Builder, whose build checks the required field and
 * then hands its fields to the private constructor. equals and hashCode compare the same ten
 * fields, and hashCode caches its result in the field inherited from Message.
 */
package gallatec;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

import static com.squareup.wire.Message.Datatype.BYTES;
import static com.squareup.wire.Message.Datatype.UINT32;
import static com.squareup.wire.Message.Label.REQUIRED;

/**
 * 认证服务器刷新client票据rsp
 */
public final class RefreshClientTicketRsp extends Message {

	/**
	 * Empty and zero fallbacks for each field; no constructor here applies them, so a field that
	 * is never set stays null in the message.
	 */
	public static final Integer DEFAULT_RESULT = Integer.valueOf(0);
	public static final ByteString DEFAULT_ERRMSG = ByteString.EMPTY;
	public static final ByteString DEFAULT_UID = ByteString.EMPTY;
	public static final ByteString DEFAULT_CT = ByteString.EMPTY;
	public static final Integer DEFAULT_EXPIRES = Integer.valueOf(0);
	public static final Integer DEFAULT_REFRESH_CT_SPAN = Integer.valueOf(0);
	public static final ByteString DEFAULT_WT = ByteString.EMPTY;
	public static final Integer DEFAULT_REFRESH_WT_SPAN = Integer.valueOf(0);
	public static final Integer DEFAULT_IS_TIMEOUT = Integer.valueOf(0);
	public static final ByteString DEFAULT_STATE = ByteString.EMPTY;

	/**
	 * Tag numbers, not field order, identify each value in the encoded bytes, so changing a tag
	 * breaks compatibility with the other side of the exchange; result is the only REQUIRED field.
	 */
	@ProtoField(tag = 1, type = UINT32, label = REQUIRED)
	public final Integer result;

	@ProtoField(tag = 2, type = BYTES)
	public final ByteString errmsg;

	@ProtoField(tag = 3, type = BYTES)
	public final ByteString uid;

	@ProtoField(tag = 4, type = BYTES)
	public final ByteString ct;

	@ProtoField(tag = 5, type = UINT32)
	public final Integer expires;

	@ProtoField(tag = 6, type = UINT32)
	public final Integer refresh_ct_span;

	@ProtoField(tag = 7, type = BYTES)
	public final ByteString wt;

	@ProtoField(tag = 8, type = UINT32)
	public final Integer refresh_wt_span;

	@ProtoField(tag = 9, type = UINT32)
	public final Integer is_timeout;

	@ProtoField(tag = 10, type = BYTES)
	public final ByteString state;

	/**
	 * Stores every argument as is, with no required-field check, so this path can produce a
	 * message whose result is null.
	 */
	public RefreshClientTicketRsp(Integer result, ByteString errmsg, ByteString uid,
			ByteString ct, Integer expires, Integer refresh_ct_span, ByteString wt,
			Integer refresh_wt_span, Integer is_timeout, ByteString state) {
		this.result = result;
		this.errmsg = errmsg;
		this.uid = uid;
		this.ct = ct;
		this.expires = expires;
		this.refresh_ct_span = refresh_ct_span;
		this.wt = wt;
		this.refresh_wt_span = refresh_wt_span;
		this.is_timeout = is_timeout;
		this.state = state;
	}

	private RefreshClientTicketRsp(Builder builder) {
		this(builder.result, builder.errmsg, builder.uid, builder.ct, builder.expires,
				builder.refresh_ct_span, builder.wt, builder.refresh_wt_span, builder.is_timeout,
				builder.state);
		// setBuilder carries over what the builder holds beyond the named fields, such as unknown
		// fields kept from a parsed message, which the ten-argument constructor cannot receive.
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object other) {
		if (other == this)
			return true;
		if (!(other instanceof RefreshClientTicketRsp))
			return false;
		RefreshClientTicketRsp o = (RefreshClientTicketRsp) other;
		// Uses the null-safe equals helper from Message, so two messages that both leave the same
		// field null still compare equal.
		return equals(result, o.result) && equals(errmsg, o.errmsg) && equals(uid, o.uid)
				&& equals(ct, o.ct) && equals(expires, o.expires)
				&& equals(refresh_ct_span, o.refresh_ct_span) && equals(wt, o.wt)
				&& equals(refresh_wt_span, o.refresh_wt_span) && equals(is_timeout, o.is_timeout)
				&& equals(state, o.state);
	}

	@Override
	public int hashCode() {
		// Zero means not yet computed; the hash mixes fields in tag order as h = h * 37 +
		// fieldHash, with null counting as 0. When every field is null the result is 0, which
		// looks uncomputed, so it is worked out again on each call.
		int result = hashCode;
		if (result == 0) {
			result = this.result != null ? this.result.hashCode() : 0;
			result = result * 37 + (errmsg != null ? errmsg.hashCode() : 0);
			result = result * 37 + (uid != null ? uid.hashCode() : 0);
			result = result * 37 + (ct != null ? ct.hashCode() : 0);
			result = result * 37 + (expires != null ? expires.hashCode() : 0);
			result = result * 37 + (refresh_ct_span != null ? refresh_ct_span.hashCode() : 0);
			result = result * 37 + (wt != null ? wt.hashCode() : 0);
			result = result * 37 + (refresh_wt_span != null ? refresh_wt_span.hashCode() : 0);
			result = result * 37 + (is_timeout != null ? is_timeout.hashCode() : 0);
			result = result * 37 + (state != null ? state.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<RefreshClientTicketRsp> {

		public Integer result;

		public ByteString errmsg;

		public ByteString uid;

		public ByteString ct;

		public Integer expires;

		public Integer refresh_ct_span;

		public ByteString wt;

		public Integer refresh_wt_span;

		public Integer is_timeout;

		public ByteString state;

		/**
		 * Copies all ten fields from an existing message so one can be changed and rebuilt; a null
		 * message leaves every field null.
		 */
		public Builder(RefreshClientTicketRsp message) {
			super(message);
			if (message == null)
				return;
			this.result = message.result;
			this.errmsg = message.errmsg;
			this.uid = message.uid;
			this.ct = message.ct;
			this.expires = message.expires;
			this.refresh_ct_span = message.refresh_ct_span;
			this.wt = message.wt;
			this.refresh_wt_span = message.refresh_wt_span;
			this.is_timeout = message.is_timeout;
			this.state = message.state;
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

		public Builder uid(ByteString uid) {
			this.uid = uid;
			return this;
		}

		public Builder ct(ByteString ct) {
			this.ct = ct;
			return this;
		}

		public Builder expires(Integer expires) {
			this.expires = expires;
			return this;
		}

		public Builder refresh_ct_span(Integer refresh_ct_span) {
			this.refresh_ct_span = refresh_ct_span;
			return this;
		}

		public Builder wt(ByteString wt) {
			this.wt = wt;
			return this;
		}

		public Builder refresh_wt_span(Integer refresh_wt_span) {
			this.refresh_wt_span = refresh_wt_span;
			return this;
		}

		public Builder is_timeout(Integer is_timeout) {
			this.is_timeout = is_timeout;
			return this;
		}

		public Builder state(ByteString state) {
			this.state = state;
			return this;
		}

		@Override
		public RefreshClientTicketRsp build() {
			// Fails the build while result is still null, before any message is created.
			checkRequiredFields();
			return new RefreshClientTicketRsp(this);
		}
	}
}
