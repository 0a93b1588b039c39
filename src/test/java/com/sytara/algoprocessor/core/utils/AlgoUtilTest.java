package com.sytara.algoprocessor.core.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.sytara.algoprocessor.core.data.ProcessOutput;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;
import java.util.Arrays;

/** The album engine's frame helpers: encoder input layout and the photo watermark band. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlgoUtilTest {

    /** Stand-in for the native YUV library, which is not here: the conversion gives an NV21 frame of the size. */
    @Implements(YuvUtil.class)
    public static class ShadowYuvUtil {
        @Implementation
        protected static void __staticInitializer__() {
        }

        @Implementation
        protected static byte[] RGBABufferToNV21(ByteBuffer argb, int width, int height) {
            return new byte[width * height * 3 / 2];
        }
    }

    @Test
    public void semiPlanarInputKeepsItsInterleavedChromaRow() {
        // 4x2 NV12 frame into an encoder buffer whose rows are 8 bytes wide, chroma after 2 rows
        byte[] nv12 = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
        ByteBuffer buffer = ByteBuffer.allocate(24);
        ImageUtil.copyToEncoderInput(nv12, buffer, 4, 2, 8, 2, true);
        assertArrayEquals(new byte[]{9, 10, 11, 12}, Arrays.copyOfRange(buffer.array(), 16, 20));
    }

    @Test
    @Config(shadows = ShadowYuvUtil.class)
    public void watermarkBandIsAddedBelowThePhoto() {
        ProcessOutput out = new ProcessOutput();
        out.width = 200;
        out.height = 100;
        out.result = new byte[200 * 100 * 3 / 2];
        WatermarkUtil.addWatermark(RuntimeEnvironment.getApplication(), out, new ExifTool.ExifInfo());
        assertEquals(110, out.height);
    }
}
