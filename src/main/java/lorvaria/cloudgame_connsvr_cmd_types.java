/*
 * Protobuf enum with a single constant, whose getValue returns 33026, the integer written on the
 * wire.
 */
package lorvaria;

import com.squareup.wire.ProtoEnum;

public enum cloudgame_connsvr_cmd_types implements ProtoEnum {
    CMD_CONNSVR(33026);

    private final int value;

    cloudgame_connsvr_cmd_types(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
