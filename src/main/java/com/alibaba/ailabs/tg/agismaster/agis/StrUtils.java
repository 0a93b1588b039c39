/*
 * Static string helpers. They measure text against a pixel width with a Paint, cut a string to a
 * display length in which a CJK character counts double, trim punctuation, append query
 * parameters, hash, and parse numbers and booleans with fallbacks. Many of them return a default
 * on null or empty input instead of throwing.
 */
package com.alibaba.ailabs.tg.agismaster.agis;

import android.graphics.Paint;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串帮助类
 */
public class StrUtils {

    /**
     * 获取固定像素的字符
     */
    public static int getFixedLengthString(String str, Paint paint, int length) {
        // Measures each growing prefix and returns how many leading characters fit in length
        // pixels. Example: prefix widths 10, 20 and 30 with length 25 give 2, because the third
        // prefix is too wide; if every prefix fits, the full length is returned.
        if (TextUtils.isEmpty(str) || paint == null) {
            return 0;
        }
        int result = 0;
        for (int i = 0; i < str.length(); i++) {
            String keyStr = str.substring(0, i + 1);
            int keyWidth = strLength(keyStr, paint);
            if (keyWidth == length) {
                result = (i + 1);
                break;
            } else if (keyWidth > length) {
                result = i;
                break;
            }
            result = i + 1;
        }
        return result;

    }

    /**
     * string的subString改造，UTF-8格式的String用String的subString，结果错乱
     * @param origin
     * @param subLen 提取的长度
     * @return str[0, subLen] + "..."; or  str[0, origin.getLen]
     * @throws Exception
     */
    public static String getSubStr(String origin, int subLen) throws Exception
    {
        return getSubStr(origin,subLen,true);
    }

    /**
     * string的subString改造，UTF-8格式的String用String的subString，结果错乱
     * @param origin
     * @param subLen 提取的长度
     * @param isShowDot 是否显示点点点;
     * @return str[0, subLen] + "..."; or  str[0, origin.getLen]
     * @throws Exception
     */
    public static String getSubStr(String origin, int subLen,Boolean isShowDot) throws Exception
    {
        // The loop below expects this encoding to put a two-byte mark first and each char's high
        // byte at an even index, which is why it starts at index 2.
        byte[] subNameByte = origin.getBytes("Unicode");

            int len = Math.min(2, subNameByte.length);
            int count = 0;
            while (len < subNameByte.length && count < subLen)
            {
                // An odd index (low byte) always counts, and an even index (high byte) counts only
                // when non-zero, so an ASCII char counts 1 and a CJK char counts 2. Example: "ab"
                // with subLen 1 stops at len 4 and gives "a"; strLengthOrigin("ab") is 2, which
                // exceeds 1, so "a..." is returned.
                if (len % 2 != 0 || subNameByte[len] != 0)
                {
                    count++;
                }
                len++;
            }

            // An odd len ends inside a char. It is cut back when the last byte taken is a non-zero
            // high byte, and otherwise extended to complete the char. Example: "中" with subLen 1
            // stops at len 3 and is cut to 2, which leaves only the "..." suffix.
            if (len % 2 == 0)
            {
                ;
            }
            else if (subNameByte[len - 1] != 0)
            {
                --len;
            }
            else
            {
                ++len;
            }
            String txt = new String(subNameByte, 0, len, "Unicode");
            if (strLengthOrigin(origin) > subLen && isShowDot) {
                txt += "...";
            }

        return txt;
    }

    /**
     * 获取固定像素的字符
     */
    public static int getFixedLengthString(String str, Paint paint, int length, char ch) {
        if (TextUtils.isEmpty(str) || paint == null) {
            return 0;
        }
        int result = 0;
        for (int i = 0; i < str.length(); i++) {
            String keyStr = str.substring(0, i + 1);
            int keyWidth = strLength(keyStr, paint);
            // Also stops after the first occurrence of ch and includes it, even when a longer
            // prefix would still fit.
            if (str.charAt(i) == ch || keyWidth == length) {
                result = (i + 1);
                break;
            } else if (keyWidth > length) {
                result = i;
                break;
            }
            result = i + 1;
        }
        return result;

    }

    /**
     *  拼接url
     * @param original "http://123?abc=1234"
     * @param key  "fromanli"
     * @param value "wx"
     * @return "http://123?abc=1234&fromanli=wx" or "http://123?fromanli=wx"
     */
    public static String addUri(String original, String key, String value){
        // Key and value are appended as given, without URL encoding; any "?" already in the string
        // selects "&".
        if (!TextUtils.isEmpty(original) && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            if (!original.contains("?")) {
                original += "?" + key + "=" + value;
            } else {
                original += "&" + key + "=" + value;
            }
        }
        return original;
    }

    public static String deleteSpecialCharsInQuestion(String question) {
        if(TextUtils.isEmpty(question)){
            return "";
        }

        // Strips every trailing and then every leading ideographic full stop; the second empty
        // check covers input made only of such stops.
        while (question.endsWith("。")) {
            question = question.substring(0, question.length() - 1);
        }
        if(TextUtils.isEmpty(question)){
            return "";
        }

        while (question.startsWith("。")) {
            question = question.substring(1, question.length());
        }
        return question;
    }

    /**
     * 删除特殊字符
     *
     * @param src
     * @return
     */
    public static String deleteSpecialChat(final String src) {
        String dst = null;
        // Removes the listed ASCII and full-width punctuation, then trims the surrounding
        // whitespace.
        Pattern p = Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*·（）——+|{}【】‘；：”“’。，、？]");
        Matcher m = p.matcher(src);
        dst = m.replaceAll("").trim();
        return dst;
    }


    /**
     * 告知一个字符,删除所有字符串
     *
     * @param src
     * @param thisChar
     * @return
     */
    public static String deleteSpecifiedChar(String src, String thisChar) {
        if (src == null || thisChar == null) {
            return src;
        }
        try {
            // thisChar is used as a regular expression, not a literal, so "." removes every
            // character; an invalid pattern is caught and src is returned unchanged.
            return src.replaceAll(thisChar, "");
        } catch (Throwable e) {
            e.printStackTrace();
            return src;
        }
    }

    /**
     * 判断两个字符串忽略大小写是否相等
     */
    public static boolean equalsIgnoreCase(String str, String otherStr) {
        // Two nulls also give false.
        if (str == null || otherStr == null) {
            return false;
        } else {
            return otherStr.equalsIgnoreCase(str);
        }
    }

    public static String getMD5(String string) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bs = digest.digest(string.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(bs.length * 2);
            for (byte b : bs) {
                // The mask maps the signed byte to 0-255, and the zero padding keeps two digits
                // per byte, so a digest is 32 lowercase hex characters; a null string or any
                // failure returns null.
                int v = b & 0xFF;
                if (v < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(v));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 是否是空字符串或者空格
     *
     * @content 空字符串返回TRUE
     */
    public static boolean isBlank(CharSequence cs) {
        if (cs == null) {
            return true;
        } else {
            int strLen = cs.length();
            if (strLen == 0) {
                return true;
            } else {
                for (int i = 0; i < strLen; ++i) {
                    if (!Character.isWhitespace(cs.charAt(i))) {
                        return false;
                    }
                }

                return true;
            }
        }
    }

    /**
     * 是否为空
     */
    public static boolean isEmpty(String str) {
        // The literal text "null", in any letter case, also counts as empty.
        return TextUtils.isEmpty(str) || "null".equalsIgnoreCase(str);
    }

    public static boolean isNotBlank(CharSequence cs) {
        return !isBlank(cs);
    }

    public static boolean isNumeric(String cs) {
        if (cs == null) {
            return false;
        } else {
            int sz = cs.length();

            // An empty string skips the loop and returns true; Character.isDigit also accepts
            // digits from non-Latin scripts.
            for (int i = 0; i < sz; ++i) {
                if (!Character.isDigit(cs.charAt(i))) {
                    return false;
                }
            }

            return true;
        }
    }

    public static boolean isValidStr(String txt) {
        return txt != null && txt.length() > 0;
    }

    public static int strLength(String msg, Paint p) {
        if (TextUtils.isEmpty(msg) || p == null) {
            return 0;
        }
        // Rounds the float width up, so any fractional overrun counts as a full pixel in the width
        // checks above.
        return (int) Math.ceil(p.measureText(msg));
    }

    /**
     * 判断实际字符串的长度
     */
    public static int strLengthOrigin(String string) {
        // Counts each char in the basic CJK block as 1 and any other char as 0.5, rounds up, then
        // doubles. Example: "ab中" gives 0.5 + 0.5 + 1 = 2, so the result is 4; "a" gives ceil(0.5)
        // = 1, so 2. Null input throws.
        int strLen = 0;
        double valueLength = 0;

        for (int i = 0; i < string.length(); i++) {
            // 获取一个字符
            String temp = string.substring(i, i + 1);

            // 判断是否为中文字符
            if (temp.matches("[\u4E00-\u9FA5]")) {
                // 中文字符长度为1
                valueLength += 1;
            } else {
                // 其他字符长度为0.5
                valueLength += 0.5;
            }
        }

        // 进位取整
        strLen = (int) Math.ceil(valueLength) * 2;

        return strLen;
    }

    public static boolean toBoolean(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }

        if (equalsIgnoreCase(str, "true")) {
            return true;
        }

        // Text that is not a number, such as "yes", fails in toInt, which logs a trace and gives
        // 0, so the result is false; "2" or "-1" give true.
        if (toInt(str, 0) != 0)
            return true;

        return false;
    }

    public static float toFloat(String src, float defaultValue) {
        if (!TextUtils.isEmpty(src)) {
            try {
                return Float.parseFloat(src);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    /**
     * 得到整数类型
     */
    public static int toInt(String src, int defaultValue) {
        // Only null is checked first, so an empty string reaches parseInt, throws and falls back
        // to the default.
        if (src != null) {
            try {
                return Integer.parseInt(src);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    public static long toLong(String src, int defaultValue) {
        if (!TextUtils.isEmpty(src)) {
            try {
                return Long.parseLong(src);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }
}
