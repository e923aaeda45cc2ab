/*
 * Immutable Wire protobuf message for the reply to a login request. It holds a required numeric
 * result, an optional error message, identity and ticket byte fields, timing spans, a nested
 * UserInfo, two repeated number lists, a 64-bit id and ban timings. A Builder collects values;
 * build() checks that result is set, then the private constructor passes everything to the public
 * one and hands the builder to the Message base. equals and hashCode cover all nineteen fields,
 * and the hash is cached in the inherited field.
 */
package gallatec;

import alnenia.UserInfo;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import okio.ByteString;

public final class LoginRsp extends Message {

  /**
   * Defaults for absent fields. Nothing here applies them, so unset scalar and byte fields stay
   * null and readers substitute these constants; the list defaults are empty lists.
   */
  public static final Integer DEFAULT_RESULT = 0;
  public static final ByteString DEFAULT_ERRMSG = ByteString.EMPTY;
  public static final ByteString DEFAULT_UID = ByteString.EMPTY;
  public static final ByteString DEFAULT_CT = ByteString.EMPTY;
  public static final Integer DEFAULT_PLANTFORM_TYPE = 0;
  public static final ByteString DEFAULT_PLANTFORM_UID = ByteString.EMPTY;
  public static final Integer DEFAULT_EXPIRES = 0;
  public static final Integer DEFAULT_REFRESH_CT_SPAN = 0;
  public static final ByteString DEFAULT_WT = ByteString.EMPTY;
  public static final ByteString DEFAULT_CTT = ByteString.EMPTY;
  public static final ByteString DEFAULT_SK = ByteString.EMPTY;
  public static final Integer DEFAULT_REFRESH_WT_SPAN = 0;
  public static final List<Integer> DEFAULT_IPLIST = Collections.emptyList();
  public static final List<Integer> DEFAULT_PORTLIST = Collections.emptyList();
  public static final Long DEFAULT_CGID = 0L;
  public static final Integer DEFAULT_BAN_EXPIRE_TIME = 0;
  public static final Integer DEFAULT_BAN_TIME = 0;
  public static final ByteString DEFAULT_EXTRA_INFO = ByteString.EMPTY;

  /**
   * The only REQUIRED field. Builder.build() fails through checkRequiredFields when it is null,
   * although the public constructor accepts null.
   */
  @ProtoField(label = Message.Label.REQUIRED, tag = 1, type = Message.Datatype.UINT32)
  public final Integer result;

  @ProtoField(tag = 2, type = Message.Datatype.BYTES)
  public final ByteString errmsg;

  @ProtoField(tag = 3, type = Message.Datatype.BYTES)
  public final ByteString uid;

  @ProtoField(tag = 4, type = Message.Datatype.BYTES)
  public final ByteString ct;

  @ProtoField(tag = 5, type = Message.Datatype.UINT32)
  public final Integer plantform_type;

  @ProtoField(tag = 6, type = Message.Datatype.BYTES)
  public final ByteString plantform_uid;

  /**
   * Like the other UINT32 fields, this is held in a signed Integer, so wire values above
   * 2147483647 read as negative.
   */
  @ProtoField(tag = 7, type = Message.Datatype.UINT32)
  public final Integer expires;

  @ProtoField(tag = 8, type = Message.Datatype.UINT32)
  public final Integer refresh_ct_span;

  @ProtoField(tag = 9, type = Message.Datatype.BYTES)
  public final ByteString wt;

  @ProtoField(tag = 10, type = Message.Datatype.BYTES)
  public final ByteString ctt;

  @ProtoField(tag = 11, type = Message.Datatype.BYTES)
  public final ByteString sk;

  @ProtoField(tag = 12, type = Message.Datatype.UINT32)
  public final Integer refresh_wt_span;

  @ProtoField(tag = 13)
  public final UserInfo user_info;

  /**
   * REPEATED fields map to Java lists. Order is kept and matters for equals, because List equality
   * compares elements pairwise in order.
   */
  @ProtoField(label = Message.Label.REPEATED, tag = 14, type = Message.Datatype.UINT32)
  public final List<Integer> iplist;

  @ProtoField(label = Message.Label.REPEATED, tag = 15, type = Message.Datatype.UINT32)
  public final List<Integer> portlist;

  /**
   * UINT64 is held in a signed Long, so wire values above 9223372036854775807 read as negative.
   */
  @ProtoField(tag = 16, type = Message.Datatype.UINT64)
  public final Long cgid;

  @ProtoField(tag = 17, type = Message.Datatype.UINT32)
  public final Integer ban_expire_time;

  @ProtoField(tag = 18, type = Message.Datatype.UINT32)
  public final Integer ban_time;

  @ProtoField(tag = 19, type = Message.Datatype.BYTES)
  public final ByteString extra_info;

  /**
   * The public constructor does no required-field check, so a reply built directly here may have a
   * null result.
   */
  public LoginRsp(Integer result, ByteString errmsg, ByteString uid, ByteString ct, Integer plantform_type, ByteString plantform_uid, Integer expires, Integer refresh_ct_span, ByteString wt, ByteString ctt, ByteString sk, Integer refresh_wt_span, UserInfo user_info, List<Integer> iplist, List<Integer> portlist, Long cgid, Integer ban_expire_time, Integer ban_time, ByteString extra_info) {
    this.result = result;
    this.errmsg = errmsg;
    this.uid = uid;
    this.ct = ct;
    this.plantform_type = plantform_type;
    this.plantform_uid = plantform_uid;
    this.expires = expires;
    this.refresh_ct_span = refresh_ct_span;
    this.wt = wt;
    this.ctt = ctt;
    this.sk = sk;
    this.refresh_wt_span = refresh_wt_span;
    this.user_info = user_info;
    // Only the two list fields pass through immutableCopyOf; the other seventeen are stored
    // exactly as given.
    this.iplist = immutableCopyOf(iplist);
    this.portlist = immutableCopyOf(portlist);
    this.cgid = cgid;
    this.ban_expire_time = ban_expire_time;
    this.ban_time = ban_time;
    this.extra_info = extra_info;
  }

  /**
   * Reached only from Builder.build(), after checkRequiredFields has passed. setBuilder runs once
   * every field is set.
   */
  private LoginRsp(Builder builder) {
    this(builder.result, builder.errmsg, builder.uid, builder.ct, builder.plantform_type, builder.plantform_uid, builder.expires, builder.refresh_ct_span, builder.wt, builder.ctt, builder.sk, builder.refresh_wt_span, builder.user_info, builder.iplist, builder.portlist, builder.cgid, builder.ban_expire_time, builder.ban_time, builder.extra_info);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof LoginRsp)) return false;
    LoginRsp o = (LoginRsp) other;
    return equals(result, o.result)
        && equals(errmsg, o.errmsg)
        && equals(uid, o.uid)
        && equals(ct, o.ct)
        && equals(plantform_type, o.plantform_type)
        && equals(plantform_uid, o.plantform_uid)
        && equals(expires, o.expires)
        && equals(refresh_ct_span, o.refresh_ct_span)
        && equals(wt, o.wt)
        && equals(ctt, o.ctt)
        && equals(sk, o.sk)
        && equals(refresh_wt_span, o.refresh_wt_span)
        && equals(user_info, o.user_info)
        && equals(iplist, o.iplist)
        && equals(portlist, o.portlist)
        && equals(cgid, o.cgid)
        && equals(ban_expire_time, o.ban_expire_time)
        && equals(ban_time, o.ban_time)
        && equals(extra_info, o.extra_info);
  }

  @Override
  public int hashCode() {
    // The local variable result shadows the field of the same name, so the field is read as
    // this.result throughout. Zero marks the cache as empty, so a hash that happens to be 0 is
    // recomputed on each call.
    int result = hashCode;
    if (result == 0) {
      result = this.result != null ? this.result.hashCode() : 0;
      result = result * 37 + (this.errmsg != null ? this.errmsg.hashCode() : 0);
      result = result * 37 + (this.uid != null ? this.uid.hashCode() : 0);
      result = result * 37 + (this.ct != null ? this.ct.hashCode() : 0);
      result = result * 37 + (this.plantform_type != null ? this.plantform_type.hashCode() : 0);
      result = result * 37 + (this.plantform_uid != null ? this.plantform_uid.hashCode() : 0);
      result = result * 37 + (this.expires != null ? this.expires.hashCode() : 0);
      result = result * 37 + (this.refresh_ct_span != null ? this.refresh_ct_span.hashCode() : 0);
      result = result * 37 + (this.wt != null ? this.wt.hashCode() : 0);
      result = result * 37 + (this.ctt != null ? this.ctt.hashCode() : 0);
      result = result * 37 + (this.sk != null ? this.sk.hashCode() : 0);
      result = result * 37 + (this.refresh_wt_span != null ? this.refresh_wt_span.hashCode() : 0);
      result = result * 37 + (this.user_info != null ? this.user_info.hashCode() : 0);
      // A null list adds 1, the same amount an empty List adds, since List.hashCode starts at 1.
      // Example: result 0 with every other scalar null stays 0 up to here, then 0*37+1 = 1, then
      // 1*37+1 = 38, and four more multiplications by 37 give 38*1874161 = 71218118.
      result = result * 37 + (this.iplist != null ? this.iplist.hashCode() : 1);
      result = result * 37 + (this.portlist != null ? this.portlist.hashCode() : 1);
      result = result * 37 + (this.cgid != null ? this.cgid.hashCode() : 0);
      result = result * 37 + (this.ban_expire_time != null ? this.ban_expire_time.hashCode() : 0);
      result = result * 37 + (this.ban_time != null ? this.ban_time.hashCode() : 0);
      result = result * 37 + (this.extra_info != null ? this.extra_info.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  /**
   * Public fields may be set directly, but doing so for iplist or portlist skips the null-element
   * check that their setters perform.
   */
  public static final class Builder extends Message.Builder<LoginRsp> {

    public Integer result;
    public ByteString errmsg;
    public ByteString uid;
    public ByteString ct;
    public Integer plantform_type;
    public ByteString plantform_uid;
    public Integer expires;
    public Integer refresh_ct_span;
    public ByteString wt;
    public ByteString ctt;
    public ByteString sk;
    public Integer refresh_wt_span;
    public UserInfo user_info;
    public List<Integer> iplist;
    public List<Integer> portlist;
    public Long cgid;
    public Integer ban_expire_time;
    public Integer ban_time;
    public ByteString extra_info;

    public Builder() {
    }

    /**
     * Copies every field of an existing reply so that a changed copy can be built. The lists go
     * through copyOf rather than the setters, and a null message leaves all fields null.
     */
    public Builder(LoginRsp message) {
      super(message);
      if (message == null) return;
      this.result = message.result;
      this.errmsg = message.errmsg;
      this.uid = message.uid;
      this.ct = message.ct;
      this.plantform_type = message.plantform_type;
      this.plantform_uid = message.plantform_uid;
      this.expires = message.expires;
      this.refresh_ct_span = message.refresh_ct_span;
      this.wt = message.wt;
      this.ctt = message.ctt;
      this.sk = message.sk;
      this.refresh_wt_span = message.refresh_wt_span;
      this.user_info = message.user_info;
      this.iplist = copyOf(message.iplist);
      this.portlist = copyOf(message.portlist);
      this.cgid = message.cgid;
      this.ban_expire_time = message.ban_expire_time;
      this.ban_time = message.ban_time;
      this.extra_info = message.extra_info;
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

    public Builder plantform_type(Integer plantform_type) {
      this.plantform_type = plantform_type;
      return this;
    }

    public Builder plantform_uid(ByteString plantform_uid) {
      this.plantform_uid = plantform_uid;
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

    public Builder ctt(ByteString ctt) {
      this.ctt = ctt;
      return this;
    }

    public Builder sk(ByteString sk) {
      this.sk = sk;
      return this;
    }

    public Builder refresh_wt_span(Integer refresh_wt_span) {
      this.refresh_wt_span = refresh_wt_span;
      return this;
    }

    public Builder user_info(UserInfo user_info) {
      this.user_info = user_info;
      return this;
    }

    /**
     * checkForNulls fails on a list that holds a null element, because a repeated protobuf field
     * cannot encode null. portlist gets the same check.
     */
    public Builder iplist(List<Integer> iplist) {
      this.iplist = checkForNulls(iplist);
      return this;
    }

    public Builder portlist(List<Integer> portlist) {
      this.portlist = checkForNulls(portlist);
      return this;
    }

    public Builder cgid(Long cgid) {
      this.cgid = cgid;
      return this;
    }

    public Builder ban_expire_time(Integer ban_expire_time) {
      this.ban_expire_time = ban_expire_time;
      return this;
    }

    public Builder ban_time(Integer ban_time) {
      this.ban_time = ban_time;
      return this;
    }

    public Builder extra_info(ByteString extra_info) {
      this.extra_info = extra_info;
      return this;
    }

    /**
     * checkRequiredFields runs first, so a builder without result never reaches the constructor.
     */
    @Override
    public LoginRsp build() {
      checkRequiredFields();
      return new LoginRsp(this);
    }
  }
}
