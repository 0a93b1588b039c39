/*
 * Holds navigation error codes in two groups: the ERROR_CODE_ values are strings and the
 * SDK_ERROR_CODE_ values are Ints, some negative, so each group only matches codes of its own
 * type. The names carry only the number, and no meaning is recorded here.
 */
package com.alibaba.wow.navigate.constant

class NaviErrorCode {
    companion object {
        /**
         * String codes match only string comparisons; ERROR_CODE_1001 is the only four-digit one
         * in this group.
         */
        const val ERROR_CODE_1001 = "1001"
        const val ERROR_CODE_101 = "101"
        const val ERROR_CODE_102 = "102"
        const val ERROR_CODE_103 = "103"
        const val ERROR_CODE_104 = "104"
        const val ERROR_CODE_108 = "108"
        const val ERROR_CODE_109 = "109"
        const val ERROR_CODE_110 = "110"
        const val ERROR_CODE_111 = "111"
        const val ERROR_CODE_112 = "112"
        const val ERROR_CODE_113 = "113"
        const val ERROR_CODE_114 = "114"
        const val ERROR_CODE_115 = "115"
        const val ERROR_CODE_116 = "116"
        const val ERROR_CODE_117 = "117"

        /**
         * Int codes, including negative ones further down; the numbers are not consecutive.
         */
        const val SDK_ERROR_CODE_2 = 2

        const val SDK_ERROR_CODE_3 = 3

        const val SDK_ERROR_CODE_6 = 6

        const val SDK_ERROR_CODE_20 = 20

        const val SDK_ERROR_CODE_21 = 21

        const val SDK_ERROR_CODE_29 = 29

        const val SDK_ERROR_CODE_NEGATIVE_20001 = -20001

        const val SDK_ERROR_CODE_NEGATIVE_20002 = -20002

        const val SDK_ERROR_CODE_NEGATIVE_20003 = -20003

        const val SDK_ERROR_CODE_NEGATIVE_20004 = -20004

        const val SDK_ERROR_CODE_NEGATIVE_20005 = -20005

        const val SDK_ERROR_CODE_NEGATIVE_20006 = -20006

        const val SDK_ERROR_CODE_NEGATIVE_20007 = -20007

        const val SDK_ERROR_CODE_NEGATIVE_20008 = -20008

        const val SDK_ERROR_CODE_NEGATIVE_30001 = -30001

        const val SDK_ERROR_CODE_NEGATIVE_30002 = -30002
    }
}
