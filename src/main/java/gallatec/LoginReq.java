/*
 * Immutable Wire protobuf message for a login request, with seven optional fields, one of them a
 * nested LoginInfo message. Callers fill the nested Builder through chained setters or its public
 * fields. build() passes every value to the private constructor, which delegates to the public one
 * and then hands the builder to the Message base with setBuilder. equals and hashCode compare all
 * seven fields, and the hash is cached in the inherited hashCode field.
 */
package gallatec;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

public final class LoginReq extends Message {

  /**
   * Defaults for absent fields. The constructors never apply them, so an unset field stays null
   * and readers must substitute these constants themselves.
   */
  public static final Integer DEFAULT_CLIENTTYPE = 0;
  public static final Integer DEFAULT_CLIENTIP = 0;
  public static final ByteString DEFAULT_MCODE = ByteString.EMPTY;
  public static final ByteString DEFAULT_LCT = ByteString.EMPTY;
  public static final ByteString DEFAULT_LUID = ByteString.EMPTY;
  public static final ByteString DEFAULT_VERSION = ByteString.EMPTY;

  /**
   * Tag numbers are each field's identity on the wire, so renumbering breaks decoding with peers
   * that still use the old numbers. UINT32 values are held in a signed Integer, so a wire value
   * above 2147483647 reads as negative here.
   */
  @ProtoField(tag = 1, type = Message.Datatype.UINT32)
  public final Integer clienttype;

  @ProtoField(tag = 2, type = Message.Datatype.UINT32)
  public final Integer clientip;

  @ProtoField(tag = 3, type = Message.Datatype.BYTES)
  public final ByteString mcode;

  /**
   * A nested message field needs no type attribute, because the declared field type already names
   * the message.
   */
  @ProtoField(tag = 4)
  public final LoginInfo login_info;

  @ProtoField(tag = 5, type = Message.Datatype.BYTES)
  public final ByteString lct;

  @ProtoField(tag = 6, type = Message.Datatype.BYTES)
  public final ByteString luid;

  @ProtoField(tag = 7, type = Message.Datatype.BYTES)
  public final ByteString version;

  public LoginReq(Integer clienttype, Integer clientip, ByteString mcode, LoginInfo login_info, ByteString lct, ByteString luid, ByteString version) {
    this.clienttype = clienttype;
    this.clientip = clientip;
    this.mcode = mcode;
    this.login_info = login_info;
    this.lct = lct;
    this.luid = luid;
    this.version = version;
  }

  /**
   * Reached only from Builder.build(). setBuilder runs after every field has been assigned.
   */
  private LoginReq(Builder builder) {
    this(builder.clienttype, builder.clientip, builder.mcode, builder.login_info, builder.lct, builder.luid, builder.version);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof LoginReq)) return false;
    LoginReq o = (LoginReq) other;
    return equals(clienttype, o.clienttype)
        && equals(clientip, o.clientip)
        && equals(mcode, o.mcode)
        && equals(login_info, o.login_info)
        && equals(lct, o.lct)
        && equals(luid, o.luid)
        && equals(version, o.version);
  }

  @Override
  public int hashCode() {
    // Zero means not yet computed, so a message whose hash works out to 0 recomputes it on each
    // call. For example, clienttype 1 with all else null gives 1 multiplied by 37 six times,
    // 2565726409, which overflows int and is stored as -1729240887.
    int result = hashCode;
    if (result == 0) {
      result = this.clienttype != null ? this.clienttype.hashCode() : 0;
      result = result * 37 + (this.clientip != null ? this.clientip.hashCode() : 0);
      result = result * 37 + (this.mcode != null ? this.mcode.hashCode() : 0);
      result = result * 37 + (this.login_info != null ? this.login_info.hashCode() : 0);
      result = result * 37 + (this.lct != null ? this.lct.hashCode() : 0);
      result = result * 37 + (this.luid != null ? this.luid.hashCode() : 0);
      result = result * 37 + (this.version != null ? this.version.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<LoginReq> {

    public Integer clienttype;
    public Integer clientip;
    public ByteString mcode;
    public LoginInfo login_info;
    public ByteString lct;
    public ByteString luid;
    public ByteString version;

    public Builder() {
    }

    /**
     * Pre-fills a builder from an existing message so that a changed copy can be built. A null
     * message leaves every field null.
     */
    public Builder(LoginReq message) {
      super(message);
      if (message == null) return;
      this.clienttype = message.clienttype;
      this.clientip = message.clientip;
      this.mcode = message.mcode;
      this.login_info = message.login_info;
      this.lct = message.lct;
      this.luid = message.luid;
      this.version = message.version;
    }

    public Builder clienttype(Integer clienttype) {
      this.clienttype = clienttype;
      return this;
    }

    public Builder clientip(Integer clientip) {
      this.clientip = clientip;
      return this;
    }

    public Builder mcode(ByteString mcode) {
      this.mcode = mcode;
      return this;
    }

    public Builder login_info(LoginInfo login_info) {
      this.login_info = login_info;
      return this;
    }

    public Builder lct(ByteString lct) {
      this.lct = lct;
      return this;
    }

    public Builder luid(ByteString luid) {
      this.luid = luid;
      return this;
    }

    public Builder version(ByteString version) {
      this.version = version;
      return this;
    }

    /**
     * This message has no required fields, so build never rejects missing values.
     */
    @Override
    public LoginReq build() {
      return new LoginReq(this);
    }
  }
}
