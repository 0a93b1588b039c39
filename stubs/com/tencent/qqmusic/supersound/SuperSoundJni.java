/*
 * Apart from ss_psctrl_get_actual_time, each method here answers a fixed value and reads none of
 * its arguments. The calls that create an instance give 0, the other int calls give -1, and the
 * two string calls give an empty string. The list calls give a new empty array each time,
 * ss_bs_check_resource gives false and the feature getter gives null. The arrays handed in for
 * written or used counts are left untouched, and no method throws, so callers learn of the failure
 * only through these values.
 */
package com.tencent.qqmusic.supersound;

/**
 * The entry points of the SuperSound native engine (effects, pitch and speed, spatial audio,
 * super resolution, feature analysis). The engine library does not exist in this build: every
 * call answers "not available" - no instance (0), an error code (-1), empty lists - so the effects
 * report themselves as not ready and the player plays the plain decoded audio.
 */
public final class SuperSoundJni {
    /** Error code of every engine call: the native engine is not available. */
    public static final int ERROR_NOT_AVAILABLE = -1;

    private SuperSoundJni() {
    }

    public static long supersound_create_inst(int sampleRate, int channels) {
        return 0L;
    }

    public static int supersound_destory_inst(long inst) {
        return ERROR_NOT_AVAILABLE;
    }

    public static int supersound_process_all(long inst, byte[] data, int samples, int[] written) {
        return ERROR_NOT_AVAILABLE;
    }

    public static int supersound_processf_all(long inst, float[] data, int samples, int[] written) {
        return ERROR_NOT_AVAILABLE;
    }

    public static int supersound_flush_out(long inst) {
        return ERROR_NOT_AVAILABLE;
    }

    public static long supersound_create_ae_inst(int type) {
        return 0L;
    }

    public static int ae_dispatcher(long inst, int opcode, int index, int value, byte[] data, float opt) {
        return ERROR_NOT_AVAILABLE;
    }

    public static int supersound_set_modulator(String name, int value) {
        return ERROR_NOT_AVAILABLE;
    }

    public static int supersound_set_ae_effect(long inst, long[] aeInstances) {
        return ERROR_NOT_AVAILABLE;
    }

    public static int supersound_set_effect(long inst, int effectType, int effectId) {
        return ERROR_NOT_AVAILABLE;
    }

    public static int supersound_init(int flags) {
        return ERROR_NOT_AVAILABLE;
    }

    public static int supersound_download_config(int flags) {
        return ERROR_NOT_AVAILABLE;
    }

    public static int supersound_register_func() {
        return ERROR_NOT_AVAILABLE;
    }

    public static int supersound_init_path(String rootPath, String rootPathAfterUR) {
        return ERROR_NOT_AVAILABLE;
    }

    public static int supersound_set_ugc_effect_root_dir(String dir) {
        return ERROR_NOT_AVAILABLE;
    }

    public static String supersound_get_vesion() {
        return "";
    }

    public static int supersound_effect_modify_complete(long inst) {
        return ERROR_NOT_AVAILABLE;
    }

    public static int supersound_seek(long inst, long position) {
        return ERROR_NOT_AVAILABLE;
    }

    public static int supersound_load_aep_set_params(long inst, String aepPath) {
        return ERROR_NOT_AVAILABLE;
    }

    public static int supersound_item_set_params(long inst, int itemId, String[] keys, float[] values) {
        return ERROR_NOT_AVAILABLE;
    }

    public static int supersound_item_set(long inst, int itemId, String key, String value) {
        return ERROR_NOT_AVAILABLE;
    }

    public static String supersound_get_report_string(long inst) {
        return "";
    }

    public static SSUGCEffectItem[] supersound_get_ugc_effect_item_list() {
        return new SSUGCEffectItem[0];
    }

    public static SSRecommendItem[] supersound_get_recommend_item_list() {
        return new SSRecommendItem[0];
    }

    public static SSRecommendTagItem[] supersound_get_recommend_tag_item_list() {
        return new SSRecommendTagItem[0];
    }

    public static SSRecommendItem[] supersound_get_recommend_tag_child_item_list(int tagIndex) {
        return new SSRecommendItem[0];
    }

    public static long supersound_hrs_create_inst(int sampleRate, int channels, int flag, int paramMode, String modelPath,
                                                  String aiLibPath, String irFilePath, float effectLevel, int[] outputRates) {
        return 0L;
    }

    public static int supersound_hrs_destroy_inst(long inst) {
        return ERROR_NOT_AVAILABLE;
    }

    public static int supersound_hrs_set_control_flag(long inst, boolean enableHiRes, boolean enableProtection) {
        return ERROR_NOT_AVAILABLE;
    }

    public static int supersound_hrs_process_in(long inst, byte[] data, int frames, int[] outFrames) {
        return ERROR_NOT_AVAILABLE;
    }

    public static int supersound_hrs_process_out(long inst, byte[] data, int frames, int[] outFrames) {
        return ERROR_NOT_AVAILABLE;
    }

    public static int supersound_hrs_processf_in(long inst, float[] data, int frames, int[] outFrames) {
        return ERROR_NOT_AVAILABLE;
    }

    public static int supersound_hrs_processf_out(long inst, float[] data, int frames, int[] outFrames) {
        return ERROR_NOT_AVAILABLE;
    }

    public static int supersound_hsr_nn_active(long inst) {
        return ERROR_NOT_AVAILABLE;
    }

    public static int supersound_hsr_reset_param(long inst, int flag, int sampleRate) {
        return ERROR_NOT_AVAILABLE;
    }

    public static int supersound_hsr_set_protection_param(long inst, int mode, float gain, int reserved) {
        return ERROR_NOT_AVAILABLE;
    }

    public static int supersound_hsr_flush_out(long inst) {
        return ERROR_NOT_AVAILABLE;
    }

    public static long ss_vocal_accomp_mix_create_inst(int sampleRate, int channels) {
        return 0L;
    }

    public static int ss_vocal_accomp_mix_destroy_inst(long inst) {
        return ERROR_NOT_AVAILABLE;
    }

    public static int ss_vocal_accomp_mix_set_weight(long inst, float first, float second) {
        return ERROR_NOT_AVAILABLE;
    }

    public static int ss_vocal_accomp_mix_process_in(long inst, byte[] data, int frames, int[] used) {
        return ERROR_NOT_AVAILABLE;
    }

    public static int ss_vocal_accomp_mix_process_out(long inst, byte[] data, int frames, int[] used) {
        return ERROR_NOT_AVAILABLE;
    }

    public static int ss_vocal_accomp_mix_processf_in(long inst, float[] data, int frames, int[] used) {
        return ERROR_NOT_AVAILABLE;
    }

    public static int ss_vocal_accomp_mix_processf_out(long inst, float[] data, int frames, int[] used) {
        return ERROR_NOT_AVAILABLE;
    }

    public static int ss_vocal_accomp_mix_flush_out(long inst) {
        return ERROR_NOT_AVAILABLE;
    }

    public static long ss_psctrl_create_inst(int sampleRate, int channels, float speed, int timeMs) {
        return 0L;
    }

    public static int ss_psctrl_destroy_inst(long inst) {
        return ERROR_NOT_AVAILABLE;
    }

    public static int ss_psctrl_set_multiple(long inst, float speed) {
        return ERROR_NOT_AVAILABLE;
    }

    public static int ss_psctrl_seek(long inst, long timeMs) {
        return ERROR_NOT_AVAILABLE;
    }

    /**
     * This is the one call that does not answer a failure value. It hands back the player time it
     * was given, so player time and effect time come out equal, as for audio that no speed stage
     * has changed.
     */
    public static long ss_psctrl_get_actual_time(long inst, long playerTimeMs) {
        return playerTimeMs;
    }

    public static int ss_psctrl_process_input(long inst, byte[] data, int count, int[] out) {
        return ERROR_NOT_AVAILABLE;
    }

    public static int ss_psctrl_process_output(long inst, byte[] data, int count, int[] out) {
        return ERROR_NOT_AVAILABLE;
    }

    public static int ss_psctrl_processf_input(long inst, float[] data, int count, int[] out) {
        return ERROR_NOT_AVAILABLE;
    }

    public static int ss_psctrl_processf_output(long inst, float[] data, int count, int[] out) {
        return ERROR_NOT_AVAILABLE;
    }

    public static long ss_spatial_audio_create_inst(int sampleRate, int type, int flag) {
        return 0L;
    }

    public static int ss_spatial_audio_destroy_inst(long inst) {
        return ERROR_NOT_AVAILABLE;
    }

    public static int ss_spatial_audio_set_car_aep_paths(long inst, String[] paths, int index) {
        return ERROR_NOT_AVAILABLE;
    }

    public static int ss_spatial_modify_complete(long inst) {
        return ERROR_NOT_AVAILABLE;
    }

    public static int ss_spatial_audio_process_in(long inst, byte[] data, int samplesPerChannel, int[] outSamples) {
        return ERROR_NOT_AVAILABLE;
    }

    public static int ss_spatial_audio_process_out(long inst, byte[] data, int samplesPerChannel, int[] outSamples) {
        return ERROR_NOT_AVAILABLE;
    }

    public static int ss_spatial_audio_processf_in(long inst, float[] data, int samplesPerChannel, int[] outSamples) {
        return ERROR_NOT_AVAILABLE;
    }

    public static int ss_spatial_audio_processf_out(long inst, float[] data, int samplesPerChannel, int[] outSamples) {
        return ERROR_NOT_AVAILABLE;
    }

    public static int ss_spatial_audio_flush_out(long inst) {
        return ERROR_NOT_AVAILABLE;
    }

    public static long ss_bs_create_inst(String resDir, int playMode, int playScene, float dayTime) {
        return 0L;
    }

    public static int ss_bs_destroy_inst(long inst) {
        return ERROR_NOT_AVAILABLE;
    }

    public static int ss_bs_update_params(long inst, String config, String[] outputConfig) {
        return ERROR_NOT_AVAILABLE;
    }

    public static int ss_bs_process_out(long inst, float[] data, int length, int[] consumed) {
        return ERROR_NOT_AVAILABLE;
    }

    public static boolean ss_bs_check_resource(String resDir) {
        return false;
    }

    public static long soundDriveCreateInstance(int sampleRate, int channels, String effectDir) {
        return 0L;
    }

    public static int soundDriveDestroyInstance(long inst) {
        return ERROR_NOT_AVAILABLE;
    }

    public static int soundDriveUpdateState(long inst, float[] state) {
        return ERROR_NOT_AVAILABLE;
    }

    public static int soundDriveSetSpeedThresh(long inst, float speed) {
        return ERROR_NOT_AVAILABLE;
    }

    public static int soundDriveGetVocalGain(long inst, float[] vocalGain) {
        return ERROR_NOT_AVAILABLE;
    }

    public static int soundDriveProcessByteIn(long inst, byte[] data, int frames, int[] readFrames) {
        return ERROR_NOT_AVAILABLE;
    }

    public static int soundDriveProcessFloatIn(long inst, float[] data, int frames, int[] readFrames) {
        return ERROR_NOT_AVAILABLE;
    }

    public static int soundDriveProcessByteOut(long inst, byte[] data, int frames, int[] readFrames) {
        return ERROR_NOT_AVAILABLE;
    }

    public static int soundDriveProcessFloatOut(long inst, float[] data, int frames, int[] readFrames) {
        return ERROR_NOT_AVAILABLE;
    }

    public static long rubber_band_create_inst(int sampleRate, int channels) {
        return 0L;
    }

    public static int rubber_band_destroy_inst(long inst) {
        return ERROR_NOT_AVAILABLE;
    }

    public static int rubber_band_set_pitch_parameters(long inst, int pitch) {
        return ERROR_NOT_AVAILABLE;
    }

    public static int rubber_band_process_in(long inst, byte[] data, int samples, int[] number) {
        return ERROR_NOT_AVAILABLE;
    }

    public static int rubber_band_process_out(long inst, byte[] data, int samples, int[] number) {
        return ERROR_NOT_AVAILABLE;
    }

    public static int rubber_band_processf_in(long inst, float[] data, int samples, int[] number) {
        return ERROR_NOT_AVAILABLE;
    }

    public static int rubber_band_processf_out(long inst, float[] data, int samples, int[] number) {
        return ERROR_NOT_AVAILABLE;
    }

    public static int rubber_band_flush_out(long inst) {
        return ERROR_NOT_AVAILABLE;
    }

    public static long audio_feature_analyzer_create_inst(int sampleRate, int channels) {
        return 0L;
    }

    public static int audio_feature_analyzer_destroy_inst(long inst) {
        return ERROR_NOT_AVAILABLE;
    }

    public static int audio_feature_analyzer_push(long inst, byte[] data, int count) {
        return ERROR_NOT_AVAILABLE;
    }

    public static int audio_feature_analyzer_pushf(long inst, float[] data, int count) {
        return ERROR_NOT_AVAILABLE;
    }

    public static int audio_feature_analyzer_seek(long inst, long position) {
        return ERROR_NOT_AVAILABLE;
    }

    public static SSAudioFeature audio_feature_analyzer_get_feature(long inst, long time, int types) {
        // The answer is null rather than an empty feature object, so a caller has to check for
        // null before reading any field.
        return null;
    }
}
