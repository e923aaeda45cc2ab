/*
 * Holds an immutable Wire protobuf request whose only field is an optional uid byte string. A
 * Builder collects uid, and build() creates the message with no required-field check, because no
 * field is required.
 */
package gallatec;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

public final class GetUserInfoReq extends Message {

  public static final ByteString DEFAULT_UID = ByteString.EMPTY;

  @ProtoField(tag = 1, type = Message.Datatype.BYTES)
  public final ByteString uid;

  public GetUserInfoReq(ByteString uid) {
    this.uid = uid;
  }

  private GetUserInfoReq(Builder builder) {
    this(builder.uid);
    // Carries the Builder's unknown fields into the message.
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) return true;
    if (!(obj instanceof GetUserInfoReq)) return false;
    GetUserInfoReq o = (GetUserInfoReq) obj;
    return equals(uid, o.uid);
  }

  @Override
  public int hashCode() {
    // The cached hash treats 0 as "not computed". A null uid hashes to 0, so such a message
    // recomputes its hash each time.
    int result = hashCode;
    if (result == 0) {
      result = uid != null ? uid.hashCode() : 0;
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<GetUserInfoReq> {

    public ByteString uid;

    public Builder() {
    }

    public Builder(GetUserInfoReq message) {
      super(message);
      if (message == null) return;
      this.uid = message.uid;
    }

    public Builder uid(ByteString uid) {
      this.uid = uid;
      return this;
    }

    @Override
    public GetUserInfoReq build() {
      return new GetUserInfoReq(this);
    }
  }
}
