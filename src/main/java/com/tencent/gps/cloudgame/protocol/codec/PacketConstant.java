package com.tencent.gps.cloudgame.protocol.codec;

/**
 * 数据包常量
 */

final class PacketConstant {
    /**
     * 包起始标识
     * byte magic;      //magic（ASCII'\f'  (0x0C)）
     */
    final static int HEAD = 12;
    /**
     * 包结束标识，同时也是扩展标签头的长度
     * 1字节 byte tag;
     * 2字节 short len;
     */
    final static int TAIL = 3;
    /**
     * 基本最小包长
     */
    final static int MIN_HEAD_LEN = HEAD + TAIL + TAIL;

    /**
     * Extension tag keys. A one-byte control value with bit 0 set marks the body as encrypted.
     */
    final static int KEY_TYPE_CONTROL = 4;
    final static int KEY_TYPE_USER_ID = 5;

    final static int VALUE_ENCRYPTION = 1;
    /**
     * Sent as the 2-byte version field right after the start byte.
     */
    final static int VERSION = 1;
}
