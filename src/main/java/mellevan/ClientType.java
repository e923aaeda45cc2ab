/*
 * Lists the requesting client's platforms and their fixed wire numbers 1 to 3, which Wire reads
 * through getValue.
 */
package mellevan;

import com.squareup.wire.ProtoEnum;

/**
 * 请求方客户端类型
 */
public enum ClientType
        implements ProtoEnum {
    ClientType_ANDROID(1),
    ClientType_IOS(2),
    ClientType_PC(3);

    private final int value;

    private ClientType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
