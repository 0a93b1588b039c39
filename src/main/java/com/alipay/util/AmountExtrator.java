/*
 * Reads a yuan amount from text with regular expressions. extractAmount masks the same fixed
 * phrases and first adds up every Arabic number that is followed by a money unit. Only if that
 * gives nothing does it scan runs of Chinese numerals, convert each through convertChineseNumber
 * and scale it by unitMap. compareFloatVal is a separate helper that compares two numeric strings.
 */
package com.alipay.util;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Deprecated
public class AmountExtrator {
    private static final String[] wholeWords = {"二维码", "一扫", "一下"};
    /**
     * Maps the digits and the units 十, 百, 千 and 万 to their values; 点 is left out, so
     * parseChineseInteger skips it.
     */
    private static final Map<Character, Integer> chineseNumMap = new HashMap<Character, Integer>() {
        {
            put('零', 0);
            put('一', 1);
            put('二', 2);
            put('两', 2);
            put('三', 3);
            put('四', 4);
            put('五', 5);
            put('六', 6);
            put('七', 7);
            put('八', 8);
            put('九', 9);
            put('十', 10);
            put('百', 100);
            put('千', 1000);
            put('万', 10000);
        }
    };

    /**
     * Multipliers into yuan; a missing or unknown unit falls back to 1.0 through getOrDefault.
     */
    private static final Map<String, Double> unitMap = new HashMap<String, Double>() {
        {
            put("元", 1.0);
            put("块", 1.0);
            put("角", 0.1);
            put("毛", 0.1);
            put("分", 0.01);
        }
    };

    /**
     * True only when both strings parse and differ by less than 0.0001; a string that does not
     * parse gives false.
     */
    public static boolean compareFloatVal(String f1, String f2) {
        final double MIN_DIFF = 0.0001;
        try {
            return Math.abs(Double.parseDouble(f1) - Double.parseDouble(f2)) < MIN_DIFF;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static double convertChineseNumber(String input) {
        // 分离点前和点后
        if (input.contains("点")) {
            // 三点五 gives 3 + 0.5 = 3.5. 三点 splits into a single part and 点五 has an empty integer
            // part, so both return 0.
            String[] parts = input.split("点");
            if (parts.length > 1 && !parts[0].isEmpty()) {
                return parseChineseInteger(parts[0]) + parseChineseDecimal(parts[1]);
            }
            return 0;
        } else {
            return parseChineseInteger(input);
        }
    }

    public static double extractAmount(String input) {
        double total = 0;
        // Any exception, including the one a null input raises in maskWholeWords, ends the scan
        // and returns the total reached so far.
        try {
            String maskInput = maskWholeWords(input);
            double num = extractNumAmount(maskInput);
            // Arabic matches win outright; Chinese text is tried only when they add up to 0.
            if (num > 0) {
                return num;
            }
            Pattern pattern = Pattern.compile("([零一二两三四五六七八九十百千万点]+)([元块角毛分]?)");
            Matcher matcher = pattern.matcher(maskInput);
            String lastUnit = "";
            while (matcher.find()) {
                String numStr = matcher.group(1);
                String unit = matcher.group(2);
                if (numStr.contains("X")) {
                    continue; // 跳过包含敏感词的数字字符串
                }
                // A group without its own unit takes the unit one below the previous group's:
                // after 块 it is read as 角, and after 毛 or 角 as 分. So 三块五 gives 3 + 0.5. lastUnit
                // then holds the inferred unit.
                if (TextUtils.isEmpty(unit)) {
                    if (TextUtils.equals("块", lastUnit)) {
                        unit = "角";
                    } else if (TextUtils.equals("毛", lastUnit) || TextUtils.equals("角", lastUnit)) {
                        unit = "分";
                    }
                }
                lastUnit = unit;
                double number = convertChineseNumber(numStr);
                total += number * unitMap.getOrDefault(unit, 1.0);
            }
        } catch (Exception e) {
        }
        return total;
    }

    public static double extractNumAmount(String input) {
        double total = 0;
        // Every number followed by a unit is added, so 3元5角 gives 3 + 0.5 = 3.5; numbers without a
        // unit are ignored.
        Pattern pattern = Pattern.compile("(\\d+\\.?\\d*)([元块角毛分])");
        Matcher matcher = pattern.matcher(input);
        while (matcher.find()) {
            double number = Double.parseDouble(matcher.group(1));
            String unit = matcher.group(2);
            total += number * unitMap.getOrDefault(unit, 1.0);
        }
        return total;
    }

    /**
     * Each phrase becomes a run of X of the same length, as in AmountExtractorV2.
     */
    private static String maskWholeWords(String input) {
        for (String word : wholeWords) {
            StringBuilder maskedInput = new StringBuilder();
            for (int i = 0; i < word.length(); i++) {
                maskedInput.append("X");
            }
            input = input.replace(word, maskedInput.toString());
        }
        return input;
    }

    private static double parseChineseDecimal(String decimalPart) {
        double result = 0;
        int position = 1;

        for (int i = 0; i < decimalPart.length(); i++) {
            char c = decimalPart.charAt(i);
            int digit = chineseNumMap.getOrDefault(c, 0);
            // Each digit is scaled by its place after the point, so 五二 gives 0.5 + 0.02 = 0.52;
            // unknown characters count as 0 but still take a place.
            result += digit * Math.pow(0.1, position); // 处理小数点后的位置
            position++;
        }
        return result;
    }

    private static double parseChineseInteger(String input) {
        if (input.isEmpty()) {
            return 0;
        }

        int result = 0;
        int temp = 0;

        // temp gathers the digits before a unit. A unit multiplies temp, or 1 when temp is empty,
        // and adds it into result, while 万 multiplies everything so far: 二十一万 gives 20, then (20 +
        // 1) × 10000 = 210000. Characters not in the map are skipped.
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            int value = chineseNumMap.getOrDefault(c, -1);

            if (value < 0) {
                continue;
            }

            if (value == 10000) {
                result = (result + temp) * value;
                temp = 0;
            } else if (value >= 10) {
                if (temp == 0) temp = 1;
                result += temp * value;
                temp = 0;
            } else {
                temp += value;
            }
        }

        return result + temp;
    }
}
