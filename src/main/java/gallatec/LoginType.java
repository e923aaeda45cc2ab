/*
 * Wire protobuf enum of login kinds, each tied to its wire number, with a short-name lookup by
 * number.
 */
package gallatec;

import com.squareup.wire.ProtoEnum;

public enum LoginType implements ProtoEnum {
  LoginType_QQ(1),
  LoginType_WeChat(2),
  LoginType_Tourist(255);

  private final int value;

  private LoginType(int value) {
    this.value = value;
  }

  @Override public int getValue() {
    return value;
  }

  /**
   * Maps 1 to "qq", 2 to "wx", and every other number, including 255 and unknown values, to
   * "other".
   */
  public static String getName(int value){
    if(value == LoginType_QQ.value){
      return "qq";
    }else if(value == LoginType_WeChat.value){
      return "wx";
    }else {
      return "other";
    }
  }
}
