/*
 * Wire protobuf enum of platform kinds; getValue returns the wire number, which uses the same
 * numbering as LoginType.
 */
package gallatec;

import com.squareup.wire.ProtoEnum;

public enum PlatformType implements ProtoEnum {
  PlatformType_QQ(1),
  PlatformType_WeChat(2),
  PlatformType_Tourist(255);

  private final int value;

  private PlatformType(int value) {
    this.value = value;
  }

  @Override public int getValue() {
    return value;
  }
}
