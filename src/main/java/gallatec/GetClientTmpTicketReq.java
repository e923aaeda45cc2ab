/*
 * Holds an immutable Wire protobuf request with two optional byte-string fields, uid and ct.
 * Callers fill a Builder, and build() passes the Builder's values to the private constructor.
 */
package gallatec;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

public final class GetClientTmpTicketReq extends Message {

  /**
   * Neither constructor applies these defaults: a field that is never set stays null, and these
   * constants are the values to assume in its place.
   */
  public static final ByteString DEFAULT_UID = ByteString.EMPTY;
  public static final ByteString DEFAULT_CT = ByteString.EMPTY;


  @ProtoField(tag = 1, type = Message.Datatype.BYTES)
  public final ByteString uid;

  @ProtoField(tag = 2, type = Message.Datatype.BYTES)
  public final ByteString ct;

  public GetClientTmpTicketReq(ByteString uid, ByteString ct) {
    this.uid = uid;
    this.ct = ct;
  }

  private GetClientTmpTicketReq(Builder builder) {
    this(builder.uid, builder.ct);
    // Copies the Builder's unknown fields onto the message, so a decoded message that is rebuilt
    // keeps tags this class does not declare.
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) return true;
    if (!(obj instanceof GetClientTmpTicketReq)) return false;
    GetClientTmpTicketReq o = (GetClientTmpTicketReq) obj;
    return equals(uid, o.uid)
        && equals(ct, o.ct);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    // A cached hash of 0 means "not computed yet". With both fields null the hash works out to 0,
    // so such a message is rehashed on every call.
    if (result == 0) {
      result = uid != null ? uid.hashCode() : 0;
      result = result * 37 + (ct != null ? ct.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<GetClientTmpTicketReq> {

    public ByteString uid;
    public ByteString ct;

    public Builder() {
    }

    public Builder(GetClientTmpTicketReq message) {
      super(message);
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
    public GetClientTmpTicketReq build() {
      return new GetClientTmpTicketReq(this);
    }
  }
}
