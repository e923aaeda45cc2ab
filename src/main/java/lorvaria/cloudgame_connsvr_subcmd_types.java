/*
 * Protobuf enum of five subcommand codes; getValue returns each one's wire integer, 1 through 4,
 * plus 0x10, which is 16.
 */
package lorvaria;

import com.squareup.wire.ProtoEnum;

public enum cloudgame_connsvr_subcmd_types implements ProtoEnum {
    SUBCMD_CONNECT(1),
    SUBCMD_DISCONNECT(2),
    SUBCMD_HELLO(3),
    SUBCMD_PUSH(4),
    SUBCMD_SERVER_PUSH(0x10);

    private final int value;

    cloudgame_connsvr_subcmd_types(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
