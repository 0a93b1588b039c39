/*
 * Reads a money amount in yuan out of free text that mixes Chinese numerals, Arabic digits, number
 * units and money units. extractAmount masks a few fixed phrases. extractAmountFromStr then walks
 * the text by code point and collects runs of adjacent digits, points and number units as pending
 * slots. Each money unit, and the end of the text, hands the current run to resolvePendingSlots,
 * which turns it into one number and stores it in the fen, mao or yuan value slot. The three value
 * slots and the used-slot list are static and shared by every call; extractAmountFromStr resets
 * both before scanning, and collectFinalAmount combines the value slots into the result.
 */
package com.alipay.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AmountExtractorV2 {

    /**
     * One classified code point of the input. value holds a digit, a unit magnitude, or a slot
     * index for money units. extractionUnicodePos is the code point index that the adjacency
     * checks compare, and -1 means no position has been set yet.
     */
    private static class AmountExtractionSlot {
        AmountExtractionSlotType type = AmountExtractionSlotType.OTHER;
        int value = 0;
        int extractionUnicodePos = -1;
        boolean filled = false;
    }

    /**
     * OTHER is only the default; the scanner assigns one of the other five kinds before it stores
     * a slot.
     */
    private enum AmountExtractionSlotType {
        OTHER,
        NON_ZERO_NUMBER,
        ZERO_NUMBER,
        POINT,
        NUMBER_UNIT,
        MONEY_UNIT,
    }

    /**
     * The values 0 to 2 serve both as MONEY_UNIT slot values and as indexes into
     * g_extracted_amount_value_slots. In resolvePendingSlots, UNKNOWN's -1 marks that no number
     * unit has been seen yet.
     */
    enum ExtractedAmountValueSlotType {
        UNKNOWN(-1),
        FEN(0),
        MAO(1),
        YUAN(2),
        SHI(3),
        BAI(4),
        QIAN(5),
        WAN(6);
        private final int value;

        int getValue() {
            return value;
        }

        ExtractedAmountValueSlotType(int value) {
            this.value = value;
        }
    }

    /**
     * Holds the accumulated amount for one money unit, counted in that unit, so 3 mao is stored as
     * 3.0; filled tells whether the current text has set it.
     */
    private static class ExtractedAmountValueSlot {
        ExtractedAmountValueSlotType type;
        double value = 0.0;
        boolean filled = false;

        ExtractedAmountValueSlot(ExtractedAmountValueSlotType type) {
            this.type = type;
        }
    }

    /**
     * Appends a copy of the slot to the used list, which resolvePendingSlots later searches to
     * find the money unit that sits right before a run without a unit.
     */
    private static void addToUsedSlots(AmountExtractionSlot slot) {
        AmountExtractionSlot usedSlot = new AmountExtractionSlot();
        usedSlot.type = slot.type;
        usedSlot.value = slot.value;
        usedSlot.extractionUnicodePos = slot.extractionUnicodePos;
        usedSlot.filled = slot.filled;
        g_used_extracted_amount_value_slots.add(usedSlot);
    }

    /**
     * Scales each slot to fen (yuan by 100, mao by 10, fen by 1), adds them and divides by 100, so
     * yuan 3 and mao 5 give (300 + 50) / 100 = 3.5. Slots that are not filled were zeroed by the
     * last reset and add nothing.
     */
    private static double collectFinalAmount() {
        double result = 0.0;

        for (int i = 0; i < EXTRACTED_AMOUNT_VALUE_SLOT_COUNT; ++i) {

            double factor = 0.0;
            switch (g_extracted_amount_value_slots[i].type) {
                case YUAN:
                    factor = 100.0;
                    break;
                case MAO:
                    factor = 10.0;
                    break;
                case FEN:
                    factor = 1.0;
                    break;
            }

            result += g_extracted_amount_value_slots[i].value * factor;
        }

        return result / 100.0;
    }

    /**
     * The array is sized by char count, which is an upper bound because a surrogate pair gives one
     * code point from two chars, and it is trimmed to the number actually written. Positions used
     * elsewhere are therefore code point indexes.
     */
    private static int[] convertToUnicodeCodePoints(String str) {
        int length = str.length();
        int[] codePoints = new int[length];
        int pos = 0;
        int index = 0;
        while (pos < length) {
            int codePoint = str.codePointAt(pos);
            codePoints[index++] = codePoint;
            pos += Character.charCount(codePoint);
        }
        return Arrays.copyOf(codePoints, index);
    }

    /**
     * Null or empty input returns 0.0 before any shared state is touched.
     */
    public static double extractAmount(String str) {
        if (str == null || str.isEmpty()) {
            return 0.0;
        }

        // Masking runs first so that the numerals inside the listed phrases are not read as
        // digits.
        return extractAmountFromStr(maskWholeWords(str));
    }

    private static double extractAmountFromStr(String str) {
        double result = 0.0;

        //reset global values
        resetExtractedAmountValueSlots();
        // Both shared structures must be cleared here, because they still hold the slots of the
        // previous call.
        resetUsedSlots();

        // Holds the current run of adjacent digit, point and number-unit slots while it waits for
        // a money unit or the end of the text.
        List<AmountExtractionSlot> pending_amount_extraction_slots = new ArrayList<AmountExtractionSlot>();

        int[] unicode_codes = convertToUnicodeCodePoints(str);
        int unicode_collect_cnt = unicode_codes.length;
        if (unicode_collect_cnt <= 0) {
            return result;
        }

        //reset valid amount text index
        int pos = 0;
        int cur_unicode = 0;
        int[] extracted_value = new int[1];

        while (pos < unicode_collect_cnt) {

            //get string code unit
            cur_unicode = unicode_codes[pos];

            if (isNonZeroNumberCode(cur_unicode, extracted_value) ||
                    isZeroNumberCode(cur_unicode, extracted_value)) {

                // A digit extends the run only if the last pending slot sits at the previous
                // position; otherwise the earlier run is dropped. So 3, a space, then 5 leave a
                // run of just 5.
                if (!pending_amount_extraction_slots.isEmpty() && pending_amount_extraction_slots.get(pending_amount_extraction_slots.size() - 1).extractionUnicodePos != pos - 1) {
                    //Clear pending slots when non-adjacent slots
                    pending_amount_extraction_slots.clear();
                }

                //fill current extraction slot
                AmountExtractionSlot slot = new AmountExtractionSlot();
                // extracted_value was filled by whichever lookup matched, and a value of 0 marks a
                // zero digit.
                slot.type = extracted_value[0] == 0 ? AmountExtractionSlotType.ZERO_NUMBER : AmountExtractionSlotType.NON_ZERO_NUMBER;
                slot.value = extracted_value[0];
                slot.extractionUnicodePos = pos;
                slot.filled = true;

                //add to pending extraction slots
                pending_amount_extraction_slots.add(slot);

            } else if (isPointCode(cur_unicode)) {

                if (!pending_amount_extraction_slots.isEmpty() && pending_amount_extraction_slots.get(pending_amount_extraction_slots.size() - 1).extractionUnicodePos != pos - 1) {
                    //Clear pending slots when non-adjacent slots
                    pending_amount_extraction_slots.clear();
                }

                //fill current extraction slot
                AmountExtractionSlot slot = new AmountExtractionSlot();
                slot.type = AmountExtractionSlotType.POINT;
                slot.value = 0;
                slot.extractionUnicodePos = pos;
                slot.filled = true;

                //add to pending extraction slots
                pending_amount_extraction_slots.add(slot);

            } else if (isNumberUnitCode(cur_unicode, extracted_value)) {

                if (!pending_amount_extraction_slots.isEmpty() && pending_amount_extraction_slots.get(pending_amount_extraction_slots.size() - 1).extractionUnicodePos != pos - 1) {
                    //Clear pending slots when non-adjacent slots
                    pending_amount_extraction_slots.clear();
                }

                // A 亿 unit abandons the whole text: the shared slots are cleared and 0.0 is
                // returned at once, which discards any amounts already found.
                if (extracted_value[0] == 100000000) {
                    //Texts with the hundred-million unit are rejected
                    gotoResolveError();
                    return result;
                } else {
                    //fill current extraction slot
                    AmountExtractionSlot slot = new AmountExtractionSlot();
                    slot.type = AmountExtractionSlotType.NUMBER_UNIT;
                    slot.value = extracted_value[0];
                    slot.extractionUnicodePos = pos;
                    slot.filled = true;

                    //add to pending extraction slots
                    pending_amount_extraction_slots.add(slot);
                }

            } else if (isMoneyUnitCode(cur_unicode, extracted_value)) {

                //fill current extraction slot
                AmountExtractionSlot slot = new AmountExtractionSlot();
                // A money unit runs no adjacency check, so the pending run is bound to it even
                // across skipped characters. With an empty run, resolvePendingSlots does nothing.
                // The pending list is emptied afterwards in either case.
                slot.type = AmountExtractionSlotType.MONEY_UNIT;
                slot.value = extracted_value[0];
                slot.extractionUnicodePos = pos;
                slot.filled = true;


                //resolve money unit code text in pending slots
                resolvePendingSlots(pending_amount_extraction_slots, pending_amount_extraction_slots.size(), slot);

                //reset pending amount extraction slots after resolved
                pending_amount_extraction_slots.clear();
            }
            //other code units are skipped; pending slots are cleared by the adjacency check

            ++pos;//next unicode
        }//end while

        // A run left at the end has no money unit, so resolvePendingSlots gets null and picks the
        // slot from the money unit just before the run, or uses yuan.
        if (!pending_amount_extraction_slots.isEmpty()) {
            //resolve pending slots as one amount value
            resolvePendingSlots(pending_amount_extraction_slots, pending_amount_extraction_slots.size(), null);

            //reset pending amount extraction slots after resolved
            pending_amount_extraction_slots.clear();
        }

        //collect final extracted amount
        result = collectFinalAmount();

        return result;
    }

    /**
     * Runs on invalid input and drops every stored amount and the used history. The caller's scan
     * still goes on, so later runs can still set an amount, except after 亿, where
     * extractAmountFromStr returns at once.
     */
    private static void gotoResolveError() {

        resetUsedSlots();
        resetExtractedAmountValueSlots();
    }

    /**
     * Each lookup scans its small table linearly and, on a match, writes the table value into
     * value[0]; the one-element array acts as an out parameter.
     */
    private static boolean isMoneyUnitCode(int code, int[] value) {

        for (CommonUnicodeMapItem item : MONEY_UNIT_CODE_MAP) {
            if (code == item.unicodeCode) {
                value[0] = item.value;
                return true;
            }
        }

        return false;
    }

    private static boolean isNonZeroNumberCode(int code, int[] value) {

        for (CommonUnicodeMapItem item : NON_ZERO_NUMBER_CODE_MAP) {
            if (code == item.unicodeCode) {
                value[0] = item.value;
                return true;
            }
        }

        return false;
    }

    private static boolean isNumberUnitCode(int code, int[] value) {

        for (CommonUnicodeMapItem item : NUMBER_UNIT_CODE_MAP) {
            if (code == item.unicodeCode) {
                value[0] = item.value;
                return true;
            }
        }

        return false;
    }

    /**
     * Only membership matters here; the table values are not read.
     */
    private static boolean isPointCode(int code) {

        for (CommonUnicodeMapItem item : POINT_CODE_MAP) {
            if (code == item.unicodeCode) {
                return true;
            }
        }

        return false;
    }

    private static boolean isZeroNumberCode(int code, int[] value) {

        for (CommonUnicodeMapItem item : ZERO_CODE_MAP) {
            if (code == item.unicodeCode) {
                value[0] = item.value;
                return true;
            }
        }

        return false;
    }

    /**
     * Replaces each listed phrase with as many X characters as it has chars, so every later index
     * stays in place. X matches no table, so it also breaks adjacency: 扫一扫 becomes 扫XX instead of
     * yielding a 1.
     */
    private static String maskWholeWords(String str) {
        String[] sensitiveWords = {"二维码", "一扫", "一下"};
        for (String word : sensitiveWords) {
            StringBuilder star = new StringBuilder();
            for (int i = 0; i < word.length(); i++) {
                star.append("X");
            }
            str = str.replace(word, star.toString());  // 使用过滤字替换原句中的敏感词
        }
        return str;
    }


    /**
     * Only filled and value are cleared; each slot's type is fixed by its position in the array.
     */
    private static void resetExtractedAmountValueSlots() {

        for (int i = 0; i < g_extracted_amount_value_slots.length; ++i) {

            g_extracted_amount_value_slots[i].filled = false;
            g_extracted_amount_value_slots[i].value = 0.0;
        }
    }

    private static void resetPendingSlot(List<AmountExtractionSlot> slots, int[] resetCnt) {

        slots.clear();
        resetCnt[0] = 0;
    }

    private static void resetUsedSlots() {

        g_used_extracted_amount_value_slots.clear();
    }

    /**
     * Turns one run of pending slots into a number and stores it in a fen, mao or yuan value slot.
     * Digits and points are gathered as text in sb, and each number unit multiplies the text
     * gathered before it; value_type holds the magnitude of the last unit. The money unit passed
     * in, if any, decides the slot; otherwise the money unit directly before the run decides it.
     * The participants and the money unit are then appended to the used list.
     */
    private static void resolvePendingSlots(
            List<AmountExtractionSlot> participant_slots,
            int participant_cnt,
            AmountExtractionSlot additional_value_pending_factor) {

        // An empty run stores nothing and adds nothing to the used list, so a money unit with no
        // digits before it is ignored.
        if (participant_slots == null || participant_cnt <= 0) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        //value of the last resolved number unit
        int value_type = ExtractedAmountValueSlotType.UNKNOWN.getValue();
        double resolved_extracted_amount_value = 0.0;

        for (int i = 0; i < participant_cnt; ++i) {
            AmountExtractionSlot participant_slot_in_check = participant_slots.get(i);

            if (participant_slot_in_check.type == AmountExtractionSlotType.NON_ZERO_NUMBER) {

                sb.append(participant_slot_in_check.value);

            } else if (participant_slot_in_check.type == AmountExtractionSlotType.ZERO_NUMBER) {

                sb.append('0');

            } else if (participant_slot_in_check.type == AmountExtractionSlotType.POINT) {

                sb.append('.');

            } else if (participant_slot_in_check.type == AmountExtractionSlotType.NUMBER_UNIT) {

                // Text that holds only points, such as 点 before a unit, is dropped so that
                // parseDouble never receives a bare point.
                if (sb.toString().replace(".", "").isEmpty()) {
                    sb.setLength(0);
                }
                if (sb.length() > 0) {

                    // 二十一万 goes: 2, then 十 gives 20 with value_type 10; 1, then 万 meets the rule
                    // below, giving (20 + 1) × 10000 = 210000. Other units add pending × unit, so
                    // 三百二十 gives 300 + 20 = 320.
                    double pending_number = Double.parseDouble(sb.toString());
                    sb.setLength(0);

                    //rule: 2 1 w -> (2 1) w -> 21 0000
                    if (value_type != ExtractedAmountValueSlotType.UNKNOWN.getValue()
                            && value_type < participant_slot_in_check.value
                            && participant_slot_in_check.value == 10000) {
                        resolved_extracted_amount_value += pending_number;
                        value_type = participant_slot_in_check.value;
                        resolved_extracted_amount_value *= (double) value_type;
                    } else {
                        value_type = participant_slot_in_check.value;
                        resolved_extracted_amount_value += pending_number * value_type;
                    }

                } else if (!(resolved_extracted_amount_value > 0.0)) {

                    //Extract nothing before: the number unit code is the first one
                    value_type = participant_slot_in_check.value;
                    // A leading unit with no digits counts as one of that unit, so 十 alone is 10,
                    // and 十五 ends as 10 + 5.
                    resolved_extracted_amount_value += value_type * 1.0;

                } else if (value_type != ExtractedAmountValueSlotType.UNKNOWN.getValue()) {

                    //only a larger ten-thousand unit may follow another unit directly
                    if (value_type > participant_slot_in_check.value || participant_slot_in_check.value != 10000) {
                        // Two units in a row are valid only when the second is 万 and is not
                        // smaller than the first. 三千万 gives 3000 × 10000 = 30000000, while 十百 ends
                        // in an error.
                        gotoResolveError();
                        return;
                    }
                    resolved_extracted_amount_value *= 10000.0;
                    value_type = participant_slot_in_check.value;

                } else {

                    value_type = participant_slot_in_check.value;
                    resolved_extracted_amount_value *= (double) value_type;
                }
            } else {
                gotoResolveError();
                return;
            }
        }

        // Points with no digits, such as a full stop, add nothing to the amount.
        if (sb.length() > 0 && sb.toString().replace(".", "").isEmpty()) {
            // A run of only points with no unit records nothing, not even in the used list; after
            // a unit the points are simply dropped.
            if (value_type == ExtractedAmountValueSlotType.UNKNOWN.getValue()) {
                return;
            }
            sb.setLength(0);
        }

        if (sb.length() > 0) {

            //a single trailing digit after a number unit counts one unit lower, e.g. 3 1000 5 -> 3500
            if (sb.length() == 1 && Character.isDigit(sb.charAt(0))) {

                // 两百五 gives 200, then 5 × 100 / 10 = 50, so 250 in total; the rule needs the slot
                // before the last one to be a unit.
                if (participant_cnt >= 2) {
                    if (participant_slots.get(participant_cnt - 2).type == AmountExtractionSlotType.NUMBER_UNIT) {
                        int prev_unit_val = participant_slots.get(participant_cnt - 2).value;
                        double new_unit_val = prev_unit_val / 10.0;
                        resolved_extracted_amount_value += Double.parseDouble(sb.toString()) * new_unit_val;
                    } else {
                        resolved_extracted_amount_value += Double.parseDouble(sb.toString());
                    }
                } else {
                    resolved_extracted_amount_value += Double.parseDouble(sb.toString());
                }
            } else {
                // Longer text is parsed whole, so 一百零五 leaves 05 and gives 100 + 5 = 105, and 1.5
                // with no unit gives 1.5.
                resolved_extracted_amount_value += Double.parseDouble(sb.toString());
            }
        }

        int resolved_extracted_amount_value_slot_final_index;

        // A money unit's value is the slot index itself, for example 2 for yuan.
        if (additional_value_pending_factor != null && additional_value_pending_factor.type == AmountExtractionSlotType.MONEY_UNIT) {
            resolved_extracted_amount_value_slot_final_index = additional_value_pending_factor.value;
        } else {

            //default value for final resolving slot type
            resolved_extracted_amount_value_slot_final_index = ExtractedAmountValueSlotType.YUAN.getValue();

            //Search used slots from the most recent one
            for (int i = g_used_extracted_amount_value_slots.size() - 1; i >= 0; --i) {

                // Only a money unit at the position right before the run's first slot counts. In
                // 三块五, 3 is stored in yuan; 五 then follows 块 and goes to mao, giving 3.5. After 毛
                // a run goes to fen, and after 分 the text is invalid. Other used slots are passed
                // over, so the default stays yuan.
                AmountExtractionSlot used_slot = g_used_extracted_amount_value_slots.get(i);

                if (used_slot.filled) {

                    //Continuous
                    if (used_slot.extractionUnicodePos + 1 == participant_slots.get(0).extractionUnicodePos) {

                        if (used_slot.type == AmountExtractionSlotType.MONEY_UNIT) {

                            if (used_slot.value == ExtractedAmountValueSlotType.YUAN.getValue()) {

                                resolved_extracted_amount_value_slot_final_index = ExtractedAmountValueSlotType.MAO.getValue();
                                break;

                            } else if (used_slot.value == ExtractedAmountValueSlotType.MAO.getValue()) {

                                resolved_extracted_amount_value_slot_final_index = ExtractedAmountValueSlotType.FEN.getValue();
                                break;

                            } else if (used_slot.value == ExtractedAmountValueSlotType.FEN.getValue()) {

                                //Nothing is smaller than fen. This is invalid
                                gotoResolveError();
                                return;

                            }
                        }

                        //Continue to search...
                    }
                }//end if filled

            }//end for
        }

        for (int i = 0; i < EXTRACTED_AMOUNT_VALUE_SLOT_COUNT; ++i) {

            // If a slot smaller than the target is already filled, a new amount has begun, so all
            // slots are cleared first: 五毛三块 keeps only 3 yuan. A repeated unit does not clear, and
            // the write below overwrites, so 3元5元 gives 5.
            if (g_extracted_amount_value_slots[i].filled && g_extracted_amount_value_slots[i].type.getValue() < resolved_extracted_amount_value_slot_final_index) {
                resetExtractedAmountValueSlots();
                break;
            }
        }

        g_extracted_amount_value_slots[resolved_extracted_amount_value_slot_final_index].value = resolved_extracted_amount_value;
        g_extracted_amount_value_slots[resolved_extracted_amount_value_slot_final_index].filled = true;

        for (int i = 0; i < participant_cnt; ++i) {
            addToUsedSlots(participant_slots.get(i));
        }
        if (additional_value_pending_factor != null) {
            addToUsedSlots(additional_value_pending_factor);
        }
    }

    /**
     * Pairs one code point with a value; the tables below are searched linearly by the lookup
     * helpers.
     */
    private static class CommonUnicodeMapItem {
        int unicodeCode = 0;
        int value = 0;

        CommonUnicodeMapItem(int unicodeCode, int value) {
            this.unicodeCode = unicodeCode;
            this.value = value;
        }
    }

    /**
     * resolvePendingSlots appends these values to the number text, so each must be a single digit;
     * 幺 and 两 are extra readings of 1 and 2.
     */
    private static final CommonUnicodeMapItem[] NON_ZERO_NUMBER_CODE_MAP = new CommonUnicodeMapItem[]{

            //Chinese variants for non-zero numerals
            new CommonUnicodeMapItem(0x5E7A, 1),    //幺
            new CommonUnicodeMapItem(0x4E00, 1),    //一
            new CommonUnicodeMapItem(0x4E8C, 2),    //二
            new CommonUnicodeMapItem(0x4E24, 2),    //两
            new CommonUnicodeMapItem(0x4E09, 3),    //三
            new CommonUnicodeMapItem(0x56DB, 4),    //四
            new CommonUnicodeMapItem(0x4E94, 5),    //五
            new CommonUnicodeMapItem(0x516D, 6),    //六
            new CommonUnicodeMapItem(0x4E03, 7),    //七
            new CommonUnicodeMapItem(0x516B, 8),    //八
            new CommonUnicodeMapItem(0x4E5D, 9),    //九

            //English numbers
            new CommonUnicodeMapItem(0x31, 1),    //1
            new CommonUnicodeMapItem(0x32, 2),    //2
            new CommonUnicodeMapItem(0x33, 3),    //3
            new CommonUnicodeMapItem(0x34, 4),    //4
            new CommonUnicodeMapItem(0x35, 5),    //5
            new CommonUnicodeMapItem(0x36, 6),    //6
            new CommonUnicodeMapItem(0x37, 7),    //7
            new CommonUnicodeMapItem(0x38, 8),    //8
            new CommonUnicodeMapItem(0x39, 9),    //9
    };

    private static final CommonUnicodeMapItem[] ZERO_CODE_MAP =
            new CommonUnicodeMapItem[]{
                    new CommonUnicodeMapItem(0x96F6, 0), //零
                    new CommonUnicodeMapItem(0x30, 0), //0
            };

    private static final CommonUnicodeMapItem[] POINT_CODE_MAP = new CommonUnicodeMapItem[]{
            new CommonUnicodeMapItem(0x70B9, -2),    //点

            new CommonUnicodeMapItem(0x2e, -2),    //.
            new CommonUnicodeMapItem(0xFF0E, -2),    //．
    };

    /**
     * These magnitudes are used for multiplication in resolvePendingSlots; 亿 is matched only so
     * that extractAmountFromStr can reject the text.
     */
    private static final CommonUnicodeMapItem[] NUMBER_UNIT_CODE_MAP = new CommonUnicodeMapItem[]{
            new CommonUnicodeMapItem(0x5341, 10),    //十
            new CommonUnicodeMapItem(0x767E, 100),    //百
            new CommonUnicodeMapItem(0x5343, 1000),    //千
            new CommonUnicodeMapItem(0x4E07, 10000),    //万
            new CommonUnicodeMapItem(0x4EBF, 100000000),    //亿
    };

    /**
     * The values here are slot indexes, not multipliers; 元, 块 and 快 all go to the yuan slot.
     */
    private static final CommonUnicodeMapItem[] MONEY_UNIT_CODE_MAP = new CommonUnicodeMapItem[]{
            new CommonUnicodeMapItem(0x5143, ExtractedAmountValueSlotType.YUAN.getValue()), //元
            new CommonUnicodeMapItem(0x5757, ExtractedAmountValueSlotType.YUAN.getValue()), //块
            new CommonUnicodeMapItem(0x5FEB, ExtractedAmountValueSlotType.YUAN.getValue()), //快

            new CommonUnicodeMapItem(0x89D2, ExtractedAmountValueSlotType.MAO.getValue()), //角
            new CommonUnicodeMapItem(0x6BDB, ExtractedAmountValueSlotType.MAO.getValue()), //毛

            new CommonUnicodeMapItem(0x5206, ExtractedAmountValueSlotType.FEN.getValue()), //分
    };

    /**
     * The array order must match the enum values FEN 0, MAO 1 and YUAN 2, because those values
     * index this array directly.
     */
    private static final ExtractedAmountValueSlot[] g_extracted_amount_value_slots = new ExtractedAmountValueSlot[]{
            //#fen
            new ExtractedAmountValueSlot(ExtractedAmountValueSlotType.FEN),

            //#mao
            new ExtractedAmountValueSlot(ExtractedAmountValueSlotType.MAO),

            //#yuan
            new ExtractedAmountValueSlot(ExtractedAmountValueSlotType.YUAN),
    };
    private static final int EXTRACTED_AMOUNT_VALUE_SLOT_COUNT = g_extracted_amount_value_slots.length;

    /**
     * History of the slots consumed by resolved runs in the current call, in text order; it is
     * cleared at the start of each extraction and on errors.
     */
    private static final List<AmountExtractionSlot> g_used_extracted_amount_value_slots = new ArrayList<AmountExtractionSlot>();
}
