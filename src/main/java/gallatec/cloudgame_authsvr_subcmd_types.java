/*
 * Defines the sub-command words as a protobuf enum; getValue returns each constant's hexadecimal
 * wire number, not its ordinal.
 */
package gallatec;

import com.squareup.wire.ProtoEnum;

/**
 * 子命令字
 */
public enum cloudgame_authsvr_subcmd_types implements ProtoEnum {

	SUBCMD_LOGIN(0x1),
	SUBCMD_REFRESH_CLIENT_TICKET(0x10),
	SUBCMD_AUTH_CLIENT_TICKET(0x11),
	SUBCMD_GET_CLIENT_TMP_TICKET(0x12),
	SUBCMD_AUTH_CLIENT_TMP_TICKET(0x13),
	SUBCMD_GET_WEB_TICKET(0x14),
	SUBCMD_AUTH_WEB_TICKET(0x15),
	SUBCMD_SET_USER_INFO(0x20),
	SUBCMD_GET_USER_INFO(0x21),
	SUBCMD_BT_GET_USER_INFO(0x22);

	/**
	 * Values are not contiguous, so SUBCMD_SET_USER_INFO has ordinal 7 but value 0x20; wire
	 * numbers must be matched by value.
	 */
	private final int value;

	private cloudgame_authsvr_subcmd_types(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
