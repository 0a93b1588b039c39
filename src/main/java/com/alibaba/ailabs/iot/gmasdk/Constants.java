package com.alibaba.ailabs.iot.gmasdk;

import com.alibaba.wow.commonservice.gma.GMAMessageData;

/**
 * GMA protocol namespaces (service groups) used by the GMA plugin, taken from GMAPDUNameSpace.
 */
public class Constants {
    /** System commands of the glasses (device info, status, phone info). */
    public static final byte GMA_SYSTEM_NAMESPACE = GMAMessageData.GMAPDUNameSpace.GMA_NAMESPACE.value();
    /** Phone calls (HFP-like commands). */
    public static final byte GMA_HFP_NAMESPACE = GMAMessageData.GMAPDUNameSpace.TEL_NAMESPACE.value();
    /** Media control (AVRCP-like commands). */
    public static final byte GMA_AVRCP_NAMESPACE = GMAMessageData.GMAPDUNameSpace.MUSIC_NAMESPACE.value();
    /** Service group of the glasses' own data (state JSON 0x02, extend data 0x3D, raw data 0x92). */
    public static final byte CUSTOM_SERVICE_GROUP = GMAMessageData.GMAPDUNameSpace.GMA_NAMESPACE.value();
}
