/*
 * Holds preset arrays in the layout AgseJni's constructor checks. Each mic_config gives a sample
 * rate, 4 mics, 2 references and six permutation entries; one four-value gain_config goes with
 * them.
 */
package com.alipay.agse;

public class AgseParams {
    // mic_config: sample_rate, mic_num, ref_num, mic_permutation...
    public static int[] v4_mic_config = new int[] { 48000, 4, 2, 2, 0, 1, 3, 4, 5 };
    public static int[] v4_mic_config_lfrv = new int[] { 48000, 4, 2, 1, 0, 2, 3, 4, 5 };
    // 16k wakeup
    public static int[] v4_mic_config_wakeup = new int[] { 16000, 4, 2, 3, 1, 2, 4, 0, 0 };

    public static float[] v4_gain_config = new float[] { -60.0f, 6.0f, 6.0f, 0.0f };
}
