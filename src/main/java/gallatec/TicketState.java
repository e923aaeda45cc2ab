/*
 * Lists two ticket states as a protobuf enum, each tied to a fixed wire number.
 */
package gallatec;

import com.squareup.wire.ProtoEnum;

public enum TicketState implements ProtoEnum {

	/**
	 * ticket过期
	 */
	TicketState_expire(1),

	/**
	 * 机器变更
	 */
	TicketState_machine_change(2);

	/**
	 * Wire number, which differs from the ordinal: TicketState_expire is ordinal 0 but value 1.
	 */
	private final int value;

	private TicketState(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
