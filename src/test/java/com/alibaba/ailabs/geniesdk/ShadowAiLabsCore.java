package com.alibaba.ailabs.geniesdk;

import com.alibaba.ailabs.geniesdk.client.AttachInfo;
import com.alibaba.ailabs.geniesdk.client.IAttachResponseCallback;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the genie voice engine's native library ("agui"), which is not here: the class loads without it, and
 * Robolectric gives its native methods empty bodies (no session, no result), as an engine that answers nothing.
 * Events sent to the cloud without waiting for an answer are kept in {@link #sentToCloud} for tests to read. An attach
 * is answered as the device cloud accepts it: the device gets an id made from its address.
 */
@Implements(AiLabsCore.class)
public class ShadowAiLabsCore {

    /** "namespace/name payload" of each event sent with sendEventToCloud2. */
    public static final List<String> sentToCloud = new CopyOnWriteArrayList<>();

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected String sendEventToCloud2(String namespace, String name, String data, String extend, boolean isSendCloud) {
        sentToCloud.add(namespace + "/" + name + " " + data);
        return null;
    }

    @Implementation
    protected void attachDevice(AttachInfo info, IAttachResponseCallback callback) {
        callback.attachSuceess(info.productId, "", "", "dev-" + info.deviceId.replace(":", ""));
    }
}
