/*
 * Defines the single parent command word as a protobuf enum whose getValue returns the fixed wire
 * number given in the constant.
 */
package gallatec;

import com.squareup.wire.ProtoEnum;

/**
 * 父命令字
 */
public enum cloudgame_authsvr_cmd_types implements ProtoEnum {

	/**
	 * 认证服务器命令字
	 */
	CMD_AUTHSVR(0x8103);

	private final int value;

	private cloudgame_authsvr_cmd_types(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
