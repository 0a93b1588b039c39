/*
 * Destinations a share can target: community, WeChat friend, WeChat Moments, or more.
 */
package com.alibaba.wow.share.wechat

enum class ShareType {
    COMMUNITY,
    WECHAT_FRIEND,
    WECHAT_MOMENTS,
    MORE
}
