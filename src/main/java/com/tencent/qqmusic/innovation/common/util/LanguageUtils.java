/*
 * Guesses whether a string's script is Chinese, Japanese or Korean by scanning its letters'
 * Unicode blocks. detectLanguage walks code points until the first non-Latin letter decides: kana
 * or halfwidth/fullwidth forms give Japanese, Hangul gives Korean, and a Han block hands the rest
 * of the string to detectScriptFrom. That method looks for later kana or Hangul and otherwise
 * reports the ambiguous CJK value. The public isChinese, isJapanese and isKorean methods then
 * settle CJK against the device's default locale before comparing.
 */
package com.tencent.qqmusic.innovation.common.util;

import java.util.Locale;

public final class LanguageUtils {
    /**
     * Lowercased language codes of the platform locale constants, compared against the lowercased
     * default-locale language.
     */
    private static final String japaneseLanguage = Locale.JAPANESE.getLanguage().toLowerCase();
    private static final String koreanLanguage = Locale.KOREAN.getLanguage().toLowerCase();
    private static final String chineseLanguage = Locale.CHINESE.getLanguage().toLowerCase();

    private LanguageUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }


    /**
     * Integer style codes shared by all detection methods; CHINESE is produced only by
     * localeLanguageType, when it resolves CJK or UNDEFINED through the locale.
     */
    static final class FullNameStyle {
        static final int UNDEFINED = 0;
        static final int WESTERN = 1;
        static final int CJK = 2;
        static final int CHINESE = 3;
        static final int JAPANESE = 4;
        static final int KOREAN = 5;
    }

    // Resolves an undecided or ambiguous CJK result using the device locale
    private static int localeLanguageType(int languageType) {
        // The locale is read on every call, so a change of default locale affects later results.
        String deviceLanguage = Locale.getDefault().getLanguage().toLowerCase();
        // With no script evidence, the device language alone picks the style, falling back to
        // WESTERN for any other language.
        if (languageType == FullNameStyle.UNDEFINED) {
            if (japaneseLanguage.equals(deviceLanguage)) {
                return FullNameStyle.JAPANESE;
            }
            if (koreanLanguage.equals(deviceLanguage)) {
                return FullNameStyle.KOREAN;
            }
            if (chineseLanguage.equals(deviceLanguage)) {
                return FullNameStyle.CHINESE;
            }
            return FullNameStyle.WESTERN;
        } else if (languageType != FullNameStyle.CJK) {
            return languageType;
        }
        // Han-only text on a Japanese or Korean device is treated as that language; on any other
        // device it counts as Chinese. Example: "東京" gives CJK, which becomes JAPANESE under a ja
        // locale and CHINESE under en.
        if (japaneseLanguage.equals(deviceLanguage)) {
            return FullNameStyle.JAPANESE;
        }
        if (koreanLanguage.equals(deviceLanguage)) {
            return FullNameStyle.KOREAN;
        }
        return FullNameStyle.CHINESE;
    }

    /**
     * Scans from startIndex to the end and the first kana, halfwidth/fullwidth or Hangul letter
     * decides, so "漢字かな" yields JAPANESE while "漢字" or "漢字abc" stays CJK.
     */
    private static int detectScriptFrom(String str, int startIndex) {
        int codePoint;
        int index = startIndex;
        while (index < str.length()) {
            codePoint = Character.codePointAt(str, index);
            if (Character.isLetter(codePoint)) {
                Character.UnicodeBlock block = Character.UnicodeBlock.of(codePoint);
                if (isJapaneseBlock(block)) {
                    return FullNameStyle.JAPANESE;
                }
                if (isKoreanBlock(block)) {
                    return FullNameStyle.KOREAN;
                }
            }
            // Advances by charCount so supplementary characters such as Extension B ideographs are
            // stepped over as one code point.
            index += Character.charCount(codePoint);
        }
        return FullNameStyle.CJK;
    }

    /**
     * Per-code-point variant that also accepts digits: Han, kana or Hangul letters and digits map
     * to their style, any other letter or digit to WESTERN, and anything else to UNDEFINED.
     */
    private static int classifyCodePoint(int codePoint) {
        if (Character.isLetterOrDigit(codePoint)) {
            Character.UnicodeBlock block = Character.UnicodeBlock.of(codePoint);
            if (!isLatinBlock(block)) {
                if (isChineseBlock(block)) {
                    return FullNameStyle.CJK;
                }
                if (isJapaneseBlock(block)) {
                    return FullNameStyle.JAPANESE;
                }
                if (isKoreanBlock(block)) {
                    return FullNameStyle.KOREAN;
                }
            }
            return FullNameStyle.WESTERN;
        }
        return FullNameStyle.UNDEFINED;
    }

    private static int detectLanguage(String str) {
        // Null and strings with no letters, such as "123 !", both yield UNDEFINED.
        if (str == null) {
            return FullNameStyle.UNDEFINED;
        }
        int length = str.length();
        int i = 0;
        int result = FullNameStyle.UNDEFINED;
        while (i < length) {
            int codePoint = Character.codePointAt(str, i);
            if (Character.isLetter(codePoint)) {
                Character.UnicodeBlock block = Character.UnicodeBlock.of(codePoint);
                // Letters in other non-Latin blocks, such as Cyrillic, fall through and count as
                // WESTERN like Latin ones.
                if (!isLatinBlock(block)) {
                    if (isChineseBlock(block)) {
                        // The first Han letter ends this scan and only the text after it is
                        // examined, so earlier Latin letters do not matter: "abc漢" returns CJK.
                        return detectScriptFrom(str, i + Character.charCount(codePoint));
                    } else if (isJapaneseBlock(block)) {
                        return FullNameStyle.JAPANESE;
                    } else {
                        if (isKoreanBlock(block)) {
                            return FullNameStyle.KOREAN;
                        }
                    }
                }
                // WESTERN is only tentative; a later CJK letter still overrides it.
                result = FullNameStyle.WESTERN;
            }
            i += Character.charCount(codePoint);
        }
        return result;
    }

    private static boolean isChineseBlock(Character.UnicodeBlock unicodeBlock) {
        // Includes symbol, punctuation, radical and compatibility blocks, though detectLanguage
        // consults it only for letters.
        return unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A || unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B || unicodeBlock == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION || unicodeBlock == Character.UnicodeBlock.CJK_RADICALS_SUPPLEMENT || unicodeBlock == Character.UnicodeBlock.CJK_COMPATIBILITY || unicodeBlock == Character.UnicodeBlock.CJK_COMPATIBILITY_FORMS || unicodeBlock == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS || unicodeBlock == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS_SUPPLEMENT;
    }

    public static boolean isChinese(String str) {
        int detectLanguage = detectLanguage(str);
        // Only the ambiguous CJK result goes through the locale; UNDEFINED stays UNDEFINED here,
        // so these checks are false for null or letterless input.
        if (detectLanguage == FullNameStyle.CJK) {
            detectLanguage = localeLanguageType(detectLanguage);
        }
        return detectLanguage == FullNameStyle.CHINESE;
    }

    public static boolean isJapanese(String str) {
        int detectLanguage = detectLanguage(str);
        if (detectLanguage == FullNameStyle.CJK) {
            detectLanguage = localeLanguageType(detectLanguage);
        }
        return detectLanguage == FullNameStyle.JAPANESE;
    }

    private static boolean isJapaneseBlock(Character.UnicodeBlock unicodeBlock) {
        // HALFWIDTH_AND_FULLWIDTH_FORMS also covers fullwidth Latin letters and halfwidth Hangul,
        // so those are classified as Japanese too.
        return unicodeBlock == Character.UnicodeBlock.KATAKANA || unicodeBlock == Character.UnicodeBlock.KATAKANA_PHONETIC_EXTENSIONS || unicodeBlock == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS || unicodeBlock == Character.UnicodeBlock.HIRAGANA;
    }

    public static boolean isKorean(String str) {
        int detectLanguage = detectLanguage(str);
        if (detectLanguage == FullNameStyle.CJK) {
            detectLanguage = localeLanguageType(detectLanguage);
        }
        return detectLanguage == FullNameStyle.KOREAN;
    }

    private static boolean isKoreanBlock(Character.UnicodeBlock unicodeBlock) {
        return unicodeBlock == Character.UnicodeBlock.HANGUL_SYLLABLES || unicodeBlock == Character.UnicodeBlock.HANGUL_JAMO || unicodeBlock == Character.UnicodeBlock.HANGUL_COMPATIBILITY_JAMO;
    }

    private static boolean isLatinBlock(Character.UnicodeBlock unicodeBlock) {
        // Latin blocks are skipped when checking for CJK, so accented Latin letters count as
        // WESTERN.
        return unicodeBlock == Character.UnicodeBlock.BASIC_LATIN || unicodeBlock == Character.UnicodeBlock.LATIN_1_SUPPLEMENT || unicodeBlock == Character.UnicodeBlock.LATIN_EXTENDED_A || unicodeBlock == Character.UnicodeBlock.LATIN_EXTENDED_B || unicodeBlock == Character.UnicodeBlock.LATIN_EXTENDED_ADDITIONAL;
    }
}
