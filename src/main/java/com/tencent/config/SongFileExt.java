/*
 * Lists song-file extensions and the short tags used to spot them. Classes that implement this
 * interface, such as FileConfig, can use the names without qualification. The fields are
 * implicitly public static final, but the contents of the array can still be changed at runtime.
 */
package com.tencent.config;

/**
 * 歌曲文件扩展名
 */
public interface SongFileExt {
    
    /**
     * FileConfig.isEncryptedFlacFile tests these with contains. The "mmp4" entry has no dot, so it
     * matches that text anywhere in a name.
     */
    String[] ENCRYPTED_EXTENSIONS = {".tkm", ".qmc4", ".qmc8", ".qmc6", ".qmc3", ".qmc2", ".qmc0", ".qmcflac", ".qmcwy",
            ".qmcra",
            ".mgg0", ".mgg1", ".mgg2",
            ".mflac0", ".mflac1",
            "mmp4",
            ".mflac2", ".mflac3", ".mflac4", ".mflac5"
    
    };

    String TKM_EXT = ".tkm";

    String EFE_EXT = ".efe";
    
    String MP3_EXT = ".mp3";
    
    String M4A_EXT = ".m4a";
    
    String OGG_EXT = ".ogg";
    
    String MP4_EXT = ".mp4";
    
    String FLAC_EXT = ".flac";
    
    String APE_EXT = ".ape";
    
    String WAV_EXT = ".wav";
    
    String PCM_EXT = ".pcm";
    
    String MMP4_EXT = ".mmp4";
    
    String MMP4_TAG = "mmp4";
    
    String QMC_TAG = "qmc";
    
    String QMC4_EXT = ".qmc4";

    String QMC8_EXT = ".qmc8";
    
    String QMC6_EXT = ".qmc6";
    
    String QMC3_EXT = ".qmc3";
    
    String QMC2_EXT = ".qmc2";
    
    String QMC0_EXT = ".qmc0";
    
    String QMCFLAC_EXT = ".qmcflac";

    String QMCWY_EXT = ".qmcwy";
    
    String QMCRA_EXT = ".qmcra";

    String QMCVINYL_EXT = ".qmcvinyl";
    
    String MMP4_EXT_ALT = ".mmp4";
    
    String MGG_TAG = "mgg";
    
    String MGG_EXT = ".mgg";

    String MFLAC_TAG = "mflac";

    String MFLAC_EXT = ".mflac";
    String MMP4_TAG_ALT = "mmp4";
    String MFLAC0_EXT = ".mflac0";
    String MFLAC1_EXT = ".mflac1";
    String MGG0_EXT = ".mgg0";
    String MGG1_EXT = ".mgg1";
    String MGG2_EXT = ".mgg2";
    String MFLAC2_EXT = ".mflac2";
    String MFLAC3_EXT = ".mflac3";
    String MFLAC4_EXT = ".mflac4";
    String MFLAC5_EXT = ".mflac5";
    String MFLAC2_TAG = "mflac2";
    String MFLAC3_TAG = "mflac3";
    String MFLAC4_TAG = "mflac4";
    
    String OFL_EXT = ".ofl";

    String MDOLBY_EXT = ".mdolby";
    String MQCC_EXT = ".mqcc";

    String MGGC0_EXT = ".mggc0";
    String MGGC1_EXT = ".mggc1";

    String MFLACC0_EXT = ".mflacc0";
    String MFLACC1_EXT = ".mflacc1";
    String MFLACC2_EXT = ".mflacc2";

    String MGG714_EXT = ".mgg714";
    
    /**
     * Same value as FLAC_EXT. isEncryptedFlacFile uses this one for its endsWith test.
     */
    String FLAC_SUFFIX = ".flac";
}
