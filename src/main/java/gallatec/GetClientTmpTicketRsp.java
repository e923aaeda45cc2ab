/*
 * Holds an immutable Wire protobuf response. It has one required uint32 result and six optional
 * fields: four byte strings, the uint32 is_timeout, and a state byte string. Callers fill a
 * Builder, and build() checks that result is present before the private constructor copies the
 * values. equals and hashCode compare and hash all seven fields in declaration order.
 */
package gallatec;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

public final class GetClientTmpTicketRsp extends Message {

  /**
   * These defaults are never written into fields by the constructors. An unset field stays null,
   * and these constants are the values to assume instead.
   */
  public static final Integer DEFAULT_RESULT = 0;
  public static final ByteString DEFAULT_ERRMSG = ByteString.EMPTY;
  public static final ByteString DEFAULT_UID = ByteString.EMPTY;
  public static final ByteString DEFAULT_CTT = ByteString.EMPTY;
  public static final ByteString DEFAULT_SK = ByteString.EMPTY;
  public static final Integer DEFAULT_IS_TIMEOUT = 0;
  public static final ByteString DEFAULT_STATE = ByteString.EMPTY;

  /**
   * Wire maps uint32 onto a signed Integer, so a wire value of 4294967295 reads back here as -1.
   */
  @ProtoField(tag = 1, type = Message.Datatype.UINT32, label = Message.Label.REQUIRED)
  public final Integer result;

  @ProtoField(tag = 2, type = Message.Datatype.BYTES)
  public final ByteString errmsg;

  @ProtoField(tag = 3, type = Message.Datatype.BYTES)
  public final ByteString uid;


  @ProtoField(tag = 5, type = Message.Datatype.BYTES)
  public final ByteString ctt;

  @ProtoField(tag = 6, type = Message.Datatype.BYTES)
  public final ByteString sk;

  @ProtoField(tag = 7, type = Message.Datatype.UINT32)
  public final Integer is_timeout;

  @ProtoField(tag = 8, type = Message.Datatype.BYTES)
  public final ByteString state;

  /**
   * The public constructor does no null or required-field check. Only Builder.build() rejects a
   * missing result.
   */
  public GetClientTmpTicketRsp(Integer result, ByteString errmsg, ByteString uid, ByteString ctt, ByteString sk, Integer is_timeout, ByteString state) {
    this.result = result;
    this.errmsg = errmsg;
    this.uid = uid;
    this.ctt = ctt;
    this.sk = sk;
    this.is_timeout = is_timeout;
    this.state = state;
  }

  private GetClientTmpTicketRsp(Builder builder) {
    this(builder.result, builder.errmsg, builder.uid, builder.ctt, builder.sk, builder.is_timeout, builder.state);
    // Runs after the field assignments and copies the Builder's unknown fields, so tags this class
    // does not declare survive a decode-and-rebuild.
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) return true;
    if (!(obj instanceof GetClientTmpTicketRsp)) return false;
    GetClientTmpTicketRsp o = (GetClientTmpTicketRsp) obj;
    return equals(result, o.result)
        && equals(errmsg, o.errmsg)
        && equals(uid, o.uid)
        && equals(ctt, o.ctt)
        && equals(sk, o.sk)
        && equals(is_timeout, o.is_timeout)
        && equals(state, o.state);
  }

  @Override
  public int hashCode() {
    // The field hash is cached, with 0 meaning "not computed yet". For example, result=1 with the
    // other six fields null folds to 1 followed by six multiplications by 37, which overflows int
    // and wraps silently.
    int result = hashCode;
    if (result == 0) {
      result = (this.result != null ? this.result.hashCode() : 0);
      result = result * 37 + (errmsg != null ? errmsg.hashCode() : 0);
      result = result * 37 + (uid != null ? uid.hashCode() : 0);
      result = result * 37 + (ctt != null ? ctt.hashCode() : 0);
      result = result * 37 + (sk != null ? sk.hashCode() : 0);
      result = result * 37 + (is_timeout != null ? is_timeout.hashCode() : 0);
      result = result * 37 + (state != null ? state.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<GetClientTmpTicketRsp> {

    public Integer result;
    public ByteString errmsg;
    public ByteString uid;
    public ByteString ctt;
    public ByteString sk;
    public Integer is_timeout;
    public ByteString state;

    public Builder() {
    }

    public Builder(GetClientTmpTicketRsp message) {
      super(message);
      // A null message yields a Builder whose seven fields are all null.
      if (message == null) return;
      this.result = message.result;
      this.errmsg = message.errmsg;
      this.uid = message.uid;
      this.ctt = message.ctt;
      this.sk = message.sk;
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

    public Builder ctt(ByteString ctt) {
      this.ctt = ctt;
      return this;
    }

    public Builder sk(ByteString sk) {
      this.sk = sk;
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
    public GetClientTmpTicketRsp build() {
      // Throws IllegalStateException when result is null, because result is the only REQUIRED
      // field.
      checkRequiredFields();
      return new GetClientTmpTicketRsp(this);
    }
  }
}
