/*
 * Lists avatar size variants, each paired by the static block with the lowercase string that
 * getAvatarSizeType returns, such as "big" for BIG.
 */
package com.uc.account.sdk.core.protocol;

public enum AccountAvatarSize {
    //头像大小类型
    PUMY,
    NORMAL,
    BIG,
    GREAT,
    ORIGINAL;

    private String mAvatarSizeType;

    static {
        PUMY.mAvatarSizeType = "pumy";
        NORMAL.mAvatarSizeType = "normal";
        BIG.mAvatarSizeType = "big";
        GREAT.mAvatarSizeType = "great";
        ORIGINAL.mAvatarSizeType = "original";
    }

    public String getAvatarSizeType() {
        return mAvatarSizeType;
    }
}
