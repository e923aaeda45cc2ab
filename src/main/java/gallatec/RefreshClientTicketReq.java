/*
 * Immutable Wire protobuf message with two optional byte fields, uid and ct, for a client ticket
 * refresh request. It follows the same builder pattern as the other messages: set fields on
 * Builder and call build(). The private constructor then copies them and hands the builder to the
 * Message base. equals and hashCode compare both fields.
 */
package gallatec;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

public final class RefreshClientTicketReq extends Message {

  public static final ByteString DEFAULT_UID = ByteString.EMPTY;
  public static final ByteString DEFAULT_CT = ByteString.EMPTY;

  @ProtoField(tag = 1, type = Message.Datatype.BYTES)
  public final ByteString uid;

  @ProtoField(tag = 2, type = Message.Datatype.BYTES)
  public final ByteString ct;

  public RefreshClientTicketReq(ByteString uid, ByteString ct) {
    this.uid = uid;
    this.ct = ct;
  }

  private RefreshClientTicketReq(Builder builder) {
    this(builder.uid, builder.ct);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof RefreshClientTicketReq)) return false;
    RefreshClientTicketReq o = (RefreshClientTicketReq) other;
    return equals(uid, o.uid)
        && equals(ct, o.ct);
  }

  @Override
  public int hashCode() {
    // With both fields null the hash is 0, which looks uncomputed, so it is recomputed on every
    // call. Otherwise the value is cached after the first call.
    int result = hashCode;
    if (result == 0) {
      result = this.uid != null ? this.uid.hashCode() : 0;
      result = result * 37 + (this.ct != null ? this.ct.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<RefreshClientTicketReq> {

    public ByteString uid;
    public ByteString ct;

    public Builder() {
    }

    public Builder(RefreshClientTicketReq message) {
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

    /**
     * Nothing is checked here, so both fields may stay null.
     */
    @Override
    public RefreshClientTicketReq build() {
      return new RefreshClientTicketReq(this);
    }
  }
}
