/*
 * Protobuf enum mapping each error constant to a fixed numeric code through getValue.
 */
package gallatec;

import com.squareup.wire.ProtoEnum;

public enum ErrorCode implements ProtoEnum {
    ErrorCode_Login_AuthFail(220),
    ErrorCode_Login_QueryUserIdFail(221),
    ErrorCode_Login_UserReqFail(222),
    ErrorCode_Login_GenTicketFail(223),
    ErrorCode_Login_UnknowLoginType(224),
    ErrorCode_Qq_CheckAtFail(231),
    ErrorCode_QQ2UidError(232),
    ErrorCode_WeChat_CheckAtFail(241),
    /**
     * The declaration order does not follow the numeric codes; for example, 11000 sits between the
     * 240s and 201. A constant's ordinal therefore differs from its value.
     */
    ErrorCode_Expire_Old(11000),
    ErrorCode_Expire(201),
    ErrorCode_TokenInvalid(200),
    ErrorCode_SystemError(202),
    ErrorCode_TeaEncryptFail(203),
    ErrorCode_Third_QQTimeOut(204),
    ErrorCode_Third_WeChatTimeOut(205),

    //UserInfo
    ErrorCode_GetUserInfoError(210),
    ErrorCode_UserBaned(211);

    private final int value;

    private ErrorCode(int value) {
        this.value = value;
    }
    /**
     * Wire encodes and decodes a ProtoEnum by this value, not by its ordinal, so changing a number
     * changes the wire format.
     */
    public int getValue() {
        return this.value;
    }
}
