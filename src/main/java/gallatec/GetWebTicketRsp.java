/*
 * Holds an immutable Wire protobuf response with a required uint32 result and six optional fields:
 * errmsg, uid, wt and state as byte strings, and refresh_wt_span and is_timeout as uint32 values.
 * A Builder collects them, and build() rejects a missing result before the private constructor
 * copies the values and the unknown fields. equals compares all seven fields, and hashCode folds
 * them with a factor of 37 into a value that is cached on first use.
 */
package gallatec;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

public final class GetWebTicketRsp extends Message {

  public static final Integer DEFAULT_RESULT = 0;
  public static final ByteString DEFAULT_ERRMSG = ByteString.EMPTY;
  public static final ByteString DEFAULT_UID = ByteString.EMPTY;
  public static final ByteString DEFAULT_WT = ByteString.EMPTY;
  /**
   * Like the other defaults, this value is not written into refresh_wt_span by any constructor. A
   * null there means the field was never set.
   */
  public static final Integer DEFAULT_REFRESH_WT_SPAN = 0;
  public static final Integer DEFAULT_IS_TIMEOUT = 0;
  public static final ByteString DEFAULT_STATE = ByteString.EMPTY;

  @ProtoField(tag = 1, type = Message.Datatype.UINT32, label = Message.Label.REQUIRED)
  public final Integer result;

  @ProtoField(tag = 2, type = Message.Datatype.BYTES)
  public final ByteString errmsg;

  @ProtoField(tag = 3, type = Message.Datatype.BYTES)
  public final ByteString uid;

  @ProtoField(tag = 4, type = Message.Datatype.BYTES)
  public final ByteString wt;

  /**
   * This uint32 arrives as a signed Integer, so any wire value above 2147483647 shows up negative.
   * For example, 4294967295 becomes -1.
   */
  @ProtoField(tag = 5, type = Message.Datatype.UINT32)
  public final Integer refresh_wt_span;

  @ProtoField(tag = 6, type = Message.Datatype.UINT32)
  public final Integer is_timeout;

  @ProtoField(tag = 7, type = Message.Datatype.BYTES)
  public final ByteString state;

  /**
   * No validation happens here. A message built directly through this constructor may have a null
   * result, which only build() would have refused.
   */
  public GetWebTicketRsp(Integer result, ByteString errmsg, ByteString uid, ByteString wt, Integer refresh_wt_span, Integer is_timeout, ByteString state) {
    this.result = result;
    this.errmsg = errmsg;
    this.uid = uid;
    this.wt = wt;
    this.refresh_wt_span = refresh_wt_span;
    this.is_timeout = is_timeout;
    this.state = state;
  }

  private GetWebTicketRsp(Builder builder) {
    this(builder.result, builder.errmsg, builder.uid, builder.wt, builder.refresh_wt_span, builder.is_timeout, builder.state);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) return true;
    if (!(obj instanceof GetWebTicketRsp)) return false;
    GetWebTicketRsp o = (GetWebTicketRsp) obj;
    return equals(result, o.result)
        && equals(errmsg, o.errmsg)
        && equals(uid, o.uid)
        && equals(wt, o.wt)
        && equals(refresh_wt_span, o.refresh_wt_span)
        && equals(is_timeout, o.is_timeout)
        && equals(state, o.state);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    // Each step computes previous*37 plus the field hash, with null counting as 0. For example,
    // result=2 and wt=null give 2*37*37 = 2738 after the wt step. Overflow wraps silently, and a
    // final hash of 0 is never cached.
    if (result == 0) {
      result = this.result != null ? this.result.hashCode() : 0;
      result = result * 37 + (errmsg != null ? errmsg.hashCode() : 0);
      result = result * 37 + (uid != null ? uid.hashCode() : 0);
      result = result * 37 + (wt != null ? wt.hashCode() : 0);
      result = result * 37 + (refresh_wt_span != null ? refresh_wt_span.hashCode() : 0);
      result = result * 37 + (is_timeout != null ? is_timeout.hashCode() : 0);
      result = result * 37 + (state != null ? state.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<GetWebTicketRsp> {

    public Integer result;
    public ByteString errmsg;
    public ByteString uid;
    public ByteString wt;
    public Integer refresh_wt_span;
    public Integer is_timeout;
    public ByteString state;

    public Builder() {
    }

    public Builder(GetWebTicketRsp message) {
      super(message);
      // Returning early on null leaves all seven Builder fields null.
      if (message == null) return;
      this.result = message.result;
      this.errmsg = message.errmsg;
      this.uid = message.uid;
      this.wt = message.wt;
      this.refresh_wt_span = message.refresh_wt_span;
      this.is_timeout = message.is_timeout;
      this.state = message.state;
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
    public GetWebTicketRsp build() {
      // Throws IllegalStateException when result is null. Every other field may be left unset.
      checkRequiredFields();
      return new GetWebTicketRsp(this);
    }
  }
}
