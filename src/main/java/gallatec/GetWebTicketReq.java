/*
 * Holds an immutable Wire protobuf request with two optional byte-string fields, uid and ct.
 * Callers set them on a Builder, and build() creates the message without any required-field check.
 */
package gallatec;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

public final class GetWebTicketReq extends Message {

  /**
   * The constructors leave unset fields null rather than substituting these defaults.
   */
  public static final ByteString DEFAULT_UID = ByteString.EMPTY;
  public static final ByteString DEFAULT_CT = ByteString.EMPTY;


  @ProtoField(tag = 1, type = Message.Datatype.BYTES)
  public final ByteString uid;

  @ProtoField(tag = 2, type = Message.Datatype.BYTES)
  public final ByteString ct;

  public GetWebTicketReq(ByteString uid, ByteString ct) {
    this.uid = uid;
    this.ct = ct;
  }

  private GetWebTicketReq(Builder builder) {
    this(builder.uid, builder.ct);
    // Copies unknown fields from the Builder so they are kept when the message is encoded again.
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) return true;
    if (!(obj instanceof GetWebTicketReq)) return false;
    GetWebTicketReq o = (GetWebTicketReq) obj;
    return equals(uid, o.uid)
        && equals(ct, o.ct);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    // The hash is recomputed whenever the cached value is 0, which includes a message whose uid
    // and ct are both null.
    if (result == 0) {
      result = uid != null ? uid.hashCode() : 0;
      result = result * 37 + (ct != null ? ct.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<GetWebTicketReq> {

    public ByteString uid;
    public ByteString ct;

    public Builder() {
    }

    public Builder(GetWebTicketReq message) {
      super(message);
      // A null source message leaves both Builder fields null.
      if (message == null) return;
      this.uid = message.uid;
      this.ct = message.ct;
    }

    public Builder uid(ByteString uid) {
      this.uid = uid;
      return this;
    }

    public Builder ct(ByteString ct) {
      this.ct = ct;
      return this;
    }

    @Override
    public GetWebTicketReq build() {
      return new GetWebTicketReq(this);
    }
  }
}
