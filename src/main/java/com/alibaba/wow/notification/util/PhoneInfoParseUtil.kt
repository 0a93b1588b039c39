/*
 * Splits a phone or SMS notification into title and content by matching plain text.
 */
package com.alibaba.wow.notification.util

import com.alibaba.wow.notification.model.NotificationMessageModel
import java.util.regex.Pattern

/**
 * 电话短信通知内容解析
 * 电话短信不一定完全规范，所以纯通过文本进行规则识别
 */
object PhoneInfoParseUtil {

    fun parsePhoneInfo(title: String, text: String, data: NotificationMessageModel.DataBean) {
        var title = title
        var content = ""
        // A title that is only a number, such as "+1 55512 34", becomes the content, and the title
        // is cleared.
        val isPhoneNumber = title matches Regex(
            "^(\\+\\d{1,4})?[\\s-]?(\\d{5,})([-\\s]\\d+)*\$"
        )
        if (isPhoneNumber) {
            content = title
            title = ""
        } else {
            // Otherwise the content is the first run of six or more digit and separator
            // characters. Example: "call 555 1234 now" gives " 555 1234 ", which is trimmed to
            // "555 1234".
            val matcher = Pattern.compile("(?:\\+|00)?(?:[0-9\\s-.]){6,}").matcher(text)
            if (matcher.find()) {
                content = matcher.group(0)
            }
        }
        data.title = title.trim()
        data.content = content.trim()
    }
}
