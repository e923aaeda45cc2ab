/*
 * Holds an immutable Wire protobuf message with four optional fields: a uint32 login_type, a
 * uint64 uin, and the openid and access_token byte strings. A Builder collects them, and build()
 * creates the message with no required-field check, so a message with every field null is valid.
 * equals and hashCode compare and hash the four fields in declaration order.
 */
package gallatec;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

public final class LoginInfo extends Message {

  public static final Integer DEFAULT_LOGIN_TYPE = 0;
  /**
   * This default is a Long, not an int, because the uint64 uin field is mapped to Long.
   */
  public static final Long DEFAULT_UIN = 0L;
  public static final ByteString DEFAULT_OPENID = ByteString.EMPTY;
  public static final ByteString DEFAULT_ACCESS_TOKEN = ByteString.EMPTY;

  @ProtoField(tag = 1, type = Message.Datatype.UINT32)
  public final Integer login_type;

  /**
   * Wire maps uint64 onto a signed Long, so a uin above 9223372036854775807 reads back as a
   * negative number.
   */
  @ProtoField(tag = 2, type = Message.Datatype.UINT64)
  public final Long uin;

  @ProtoField(tag = 3, type = Message.Datatype.BYTES)
  public final ByteString openid;

  @ProtoField(tag = 4, type = Message.Datatype.BYTES)
  public final ByteString access_token;

  /**
   * Stores each argument as given, including null. The DEFAULT_ constants are never substituted.
   */
  public LoginInfo(Integer login_type, Long uin, ByteString openid, ByteString access_token) {
    this.login_type = login_type;
    this.uin = uin;
    this.openid = openid;
    this.access_token = access_token;
  }

  private LoginInfo(Builder builder) {
    this(builder.login_type, builder.uin, builder.openid, builder.access_token);
    // Transfers the Builder's unknown fields, so tags this class does not declare stay with the
    // message.
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) return true;
    if (!(obj instanceof LoginInfo)) return false;
    LoginInfo o = (LoginInfo) obj;
    return equals(login_type, o.login_type)
        && equals(uin, o.uin)
        && equals(openid, o.openid)
        && equals(access_token, o.access_token);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // Folds the four fields with a factor of 37, using 0 for null. For example, login_type=1
      // with the rest null gives 1*37*37*37 = 50653. That value is cached, while an all-null
      // message hashes to 0 and is recomputed on every call.
      result = login_type != null ? login_type.hashCode() : 0;
      result = result * 37 + (uin != null ? uin.hashCode() : 0);
      result = result * 37 + (openid != null ? openid.hashCode() : 0);
      result = result * 37 + (access_token != null ? access_token.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<LoginInfo> {

    public Integer login_type;
    public Long uin;
    public ByteString openid;
    public ByteString access_token;

    public Builder() {
    }

    public Builder(LoginInfo message) {
      super(message);
      // A null message gives an empty Builder whose four fields are all null.
      if (message == null) return;
      this.login_type = message.login_type;
      this.uin = message.uin;
      this.openid = message.openid;
      this.access_token = message.access_token;
    }

    public Builder login_type(Integer login_type) {
      this.login_type = login_type;
      return this;
    }

    public Builder uin(Long uin) {
      this.uin = uin;
      return this;
    }

    public Builder openid(ByteString openid) {
      this.openid = openid;
      return this;
    }

    public Builder access_token(ByteString access_token) {
      this.access_token = access_token;
      return this;
    }

    @Override
    public LoginInfo build() {
      // Has no checkRequiredFields call because no field of this message is REQUIRED.
      return new LoginInfo(this);
    }
  }
}
