/*
 * Holds an immutable Wire protobuf response made of a required uint32 result, an optional errmsg
 * byte string and an optional nested UserInfo message. A Builder gathers the three values, and
 * build() checks result before the private constructor copies them and the unknown fields. equals
 * defers to UserInfo's own equals for the nested message.
 */
package gallatec;

import alnenia.UserInfo;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

public final class GetUserInfoRsp extends Message {

  public static final Integer DEFAULT_RESULT = 0;
  public static final ByteString DEFAULT_ERRMSG = ByteString.EMPTY;

  @ProtoField(tag = 1, type = Message.Datatype.UINT32, label = Message.Label.REQUIRED)
  public final Integer result;

  @ProtoField(tag = 2, type = Message.Datatype.BYTES)
  public final ByteString errmsg;

  /**
   * Stores a nested message, so equality and hashing of this response depend on UserInfo's equals
   * and hashCode.
   */
  @ProtoField(tag = 3, type = Message.Datatype.MESSAGE)
  public final UserInfo info;

  public GetUserInfoRsp(Integer result, ByteString errmsg, UserInfo info) {
    this.result = result;
    this.errmsg = errmsg;
    this.info = info;
  }

  private GetUserInfoRsp(Builder builder) {
    this(builder.result, builder.errmsg, builder.info);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) return true;
    if (!(obj instanceof GetUserInfoRsp)) return false;
    GetUserInfoRsp o = (GetUserInfoRsp) obj;
    return equals(result, o.result)
        && equals(errmsg, o.errmsg)
        && equals(info, o.info);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // Worked example: result=1 with errmsg and info null gives 1*37 = 37, then 37*37 = 1369, and
      // that value is cached. If every field is null the hash is 0, which is never cached.
      result = this.result != null ? this.result.hashCode() : 0;
      result = result * 37 + (errmsg != null ? errmsg.hashCode() : 0);
      result = result * 37 + (info != null ? info.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<GetUserInfoRsp> {

    public Integer result;
    public ByteString errmsg;
    public UserInfo info;

    public Builder() {
    }

    public Builder(GetUserInfoRsp message) {
      super(message);
      // Passing null gives an empty Builder with result, errmsg and info all null.
      if (message == null) return;
      this.result = message.result;
      this.errmsg = message.errmsg;
      this.info = message.info;
    }

    public Builder result(Integer result) {
      this.result = result;
      return this;
    }

    public Builder errmsg(ByteString errmsg) {
      this.errmsg = errmsg;
      return this;
    }

    public Builder info(UserInfo info) {
      this.info = info;
      return this;
    }

    @Override
    public GetUserInfoRsp build() {
      // Fails with IllegalStateException if result was never set. errmsg and info may stay null.
      checkRequiredFields();
      return new GetUserInfoRsp(this);
    }
  }
}
