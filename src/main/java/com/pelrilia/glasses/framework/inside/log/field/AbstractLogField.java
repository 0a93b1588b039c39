/*
 * Base for log record fields: each subclass gathers its values and turns them into one
 * comma-joined string through format(String...). Empty values become DEFAULT_VALUE, and characters
 * with meaning in the record layout are swapped for the strings held at index 1 of the Constants
 * arrays. Two formatMessage helpers join free text or key-value pairs with " || " for
 * message-style content.
 */
package com.pelrilia.glasses.framework.inside.log.field;

import android.text.TextUtils;

import com.pelrilia.glasses.framework.inside.log.cons.Constants;

import java.util.Iterator;
import java.util.Map;

public abstract class AbstractLogField {
    /**
     * 记录域的默认设置
     */
    public static final String DEFAULT_VALUE = "-";

    /**
     * Only index 0, the ASCII comma, is used in this class to join values.
     */
    public static final String[] FIELD_SEPARATOR = new String[]{",", "，"};

    /**
     * 记录域格式化接口
     */
    public abstract String format();

    /**
     * Puts " || " between the messages, so ("a", "b") gives "a || b"; null or no arguments give
     * DEFAULT_VALUE, and a null element is appended as the text null.
     */
    protected String formatMessage(String... messages) {
        if (messages == null || messages.length <= 0) {
            return DEFAULT_VALUE;
        }
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < messages.length - 1; ++index) {
            builder.append(messages[index]);
            builder.append(" || ");
        }
        builder.append(messages[messages.length - 1]);
        return builder.toString();
    }

    /**
     * Writes each entry as "key : value", or only the value when the key is null or empty,
     * separated by " || " in the map's key iteration order; {"a"="1", ""="2"} in that order yields
     * "a : 1 || 2".
     */
    protected String formatMessage(Map<String, String> messages) {
        if (messages == null || messages.size() <= 0) {
            return DEFAULT_VALUE;
        }
        StringBuilder builder = new StringBuilder();
        int index = 0;
        for (Iterator<String> keys = messages.keySet().iterator();keys.hasNext();) {
            String key = keys.next();
            if (!TextUtils.isEmpty(key)) {
                builder.append(key);
                builder.append(" : ");
            }
            builder.append(messages.get(key));
            // The counter keeps the separator off the last entry.
            if (index < messages.size() -1) {
                builder.append(" || ");
            }
            ++index;
        }
        return builder.toString();
    }

    protected String getValue(String rawValue) {
        return TextUtils.isEmpty(rawValue) ? DEFAULT_VALUE : rawValue;
    }

    /**
     * Returns null, not DEFAULT_VALUE, for no arguments. Every value passes through getValue, and
     * values after the first also through filter; the first is appended without filtering, so
     * ("p", "", "q") gives "p,-,q".
     */
    protected String format(String... rawContents) {
        if (rawContents == null || rawContents.length == 0) {
            return null;
        }
        StringBuilder builder = new StringBuilder(getValue(rawContents[0]));
        for (int i = 1; i < rawContents.length; ++i) {
            builder.append(FIELD_SEPARATOR[0])
                    .append(filter(getValue(rawContents[i])));
        }
        return builder.toString();
    }

    /**
     * Swaps each of ) ( , ^ ] [ for the second entry of the matching Constants array and copies
     * other characters unchanged; null or empty input is returned as is.
     */
    public String filter(String type) {
        if (TextUtils.isEmpty(type)) {
            return type;
        }
        StringBuilder filterBuilder = new StringBuilder(type.length());
        for (char typeContent : type.toCharArray()) {
            switch (typeContent) {
                case ')':
                    filterBuilder.append(Constants.CONTAINER_END[1]);
                    break;
                case '(':
                    filterBuilder.append(Constants.CONTAINER_START[1]);
                    break;
                case ',':
                    filterBuilder.append(Constants.CONTAINER_SEPARATOR[1]);
                    break;
                case '^':
                    filterBuilder.append(Constants.CONTAINER_ARRAY_SEPARATOR[1]);
                    break;
                case ']':
                    filterBuilder.append(Constants.RECORD_END[1]);
                    break;
                case '[':
                    filterBuilder.append(Constants.RECORD_START[1]);
                    break;
                default:
                    filterBuilder.append(typeContent);
                    break;
            }
        }
        return filterBuilder.toString();
    }
}
