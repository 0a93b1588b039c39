/*
 * Drives the phone-side audio path with in-memory WAV chunks: one test checks that audio received
 * after viDestroy puts the timer task back, the other captures each upload's rawAudioData through
 * the device callback and compares a plain WAV with one holding an extra chunk. Teardown stops
 * timers and drops the callback, since both live on shared singletons.
 */
package com.renneto.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.renneto.VerifyManager;
import com.renneto.helper.UniversalTimer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/** Audio chunks from the glasses are accumulated and uploaded on a timer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VerifyIdentityPhoneInterfaceTest {

    @After
    public void stopTimers() {
        VerifyIdentityPhoneInterface.viDestroy();
        VerifyIdentityPhoneInterface.getInstance().setDeviceCallback(null);
    }

    @Test
    public void audioAfterDestroyStartsUploadTimerAgain() {
        VerifyIdentityPhoneInterface.viDestroy();
        VerifyIdentityPhoneInterface.getInstance().receiveAudioRawData(wav(false));
        assertTrue(UniversalTimer.getInstance().tasks.containsKey("123"));
    }

    @Test
    public void wavWithListChunkUploadsSameSamples() throws Exception {
        List<String> uploads = new ArrayList<>();
        VerifyIdentityPhoneInterface.getInstance().setDeviceCallback(new VerifyCallback() {
            @Override
            public DeviceResData onDeviceLink(DeviceReqData data) {
                return null;
            }

            @Override
            public String onGetDeviceSn() {
                return "";
            }

            @Override
            public NetWorkResMessage onNetworkRequest(NetWorkMessage request) {
                try {
                    // The request params are JSON whose data field is itself a JSON string, so it
                    // is parsed twice to reach rawAudioData.
                    String data = new JSONObject(request.params).getString("data");
                    uploads.add(new JSONObject(data).getString("rawAudioData"));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
                return null;
            }
        });
        // The first round flushes whatever an earlier chunk left in the accumulator.
        for (boolean list : new boolean[]{false, false, true}) {
            VerifyManager.getInstance().processRawAudio(wav(list));
            VerifyManager.getInstance().uploadAudio();
        }
        assertEquals(3, uploads.size());
        // The second and third rounds differ only in the LIST chunk, so equal payloads mean the
        // parser skipped it and read the same 24 samples.
        assertEquals(uploads.get(1), uploads.get(2));
    }

    /** 16-bit PCM, 6 channels, 4 frames; with list, a LIST chunk sits between fmt and data. */
    private static byte[] wav(boolean list) {
        int samples = 4 * 6;
        // 44 header bytes, 12 more for the LIST chunk, and 2 bytes per sample: 92 bytes, or 104
        // with the list.
        ByteBuffer b = ByteBuffer.allocate(44 + (list ? 12 : 0) + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        // Byte rate is 16000 × 12 = 192000 because each frame holds 6 channels of 2 bytes, which
        // is also the block align of 12.
        b.put("RIFF".getBytes()).putInt(b.capacity() - 8).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 6).putInt(16000).putInt(16000 * 12)
                .putShort((short) 12).putShort((short) 16);
        if (list) {
            // The LIST chunk declares 4 bytes of body, exactly the INFO tag, so it takes 12 bytes
            // in all.
            b.put("LIST".getBytes()).putInt(4).put("INFO".getBytes());
        }
        b.put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            // Distinct values from -480 up to 440 in steps of 40, so any shift or dropped sample
            // changes the upload.
            b.putShort((short) (i * 40 - 480));
        }
        return b.array();
    }
}
