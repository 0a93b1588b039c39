/*
 * Bit-mask constants for request flags. FLAG_THREE is ONE and TWO combined (3), and no constant
 * uses bit 1 << 2.
 */
package com.tencent.qqmusicplayerprocess.network.base;

public interface RequestFlag {
    int FLAG_ONE = 1;
    int FLAG_TWO = 1 << 1;
    int FLAG_THREE = (FLAG_ONE | FLAG_TWO);
    int FLAG_EIGHT = 1 << 3;
    int FLAG_SIXTEEN = 1 << 4;
    int FLAG_THIRTY_TWO = 1 << 5;
    int FLAG_SIXTY_FOUR = 1 << 6;
    int FLAG_ONE_TWENTY_EIGHT = 1 << 7;
}
