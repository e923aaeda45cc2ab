package com.tencent.gps.cloudgame.protocol;

/**
 * A reply from the server, with its body in clear.
 */
public class Response {
    private final int version;
    private final int seqNum;
    private final int dataType;
    private final int command;
    private final int subCommand;
    /**
     * Held as given and returned as the same array, so changes by a caller show here.
     */
    private final byte[] body;

    public Response(int version, int seqNum, int dataType, int command, int subCommand, byte[] body) {
        this.version = version;
        this.seqNum = seqNum;
        this.dataType = dataType;
        this.command = command;
        this.subCommand = subCommand;
        this.body = body;
    }

    public int getVersion() {
        return version;
    }

    public int getSeqNum() {
        return seqNum;
    }

    public int getDataType() {
        return dataType;
    }

    public int getCommand() {
        return command;
    }

    public int getSubCommand() {
        return subCommand;
    }

    public byte[] getBody() {
        return body;
    }

    @Override
    public String toString() {
        // The command is masked to 16 bits here, so -1 prints as ffff. The sub-command is not
        // masked.
        return getClass().getSimpleName() + "{cmd=0x" + Integer.toHexString(command & 0xffff) + ", sub=0x"
                + Integer.toHexString(subCommand) + ", seq=" + seqNum + ", body=" + (body == null ? 0 : body.length) + "}";
    }
}
