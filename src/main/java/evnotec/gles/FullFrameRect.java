package evnotec.gles;

import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws a texture over the whole viewport with a Texture2dProgram.
 */
public class FullFrameRect {
    private static final float[] RECT = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] RECT_TEX = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};
    private static final FloatBuffer VERTEX_BUF = floatBuffer(RECT);
    private static final FloatBuffer TEX_BUF = floatBuffer(RECT_TEX);

    private final float[] identity = new float[16];
    private Texture2dProgram program;

    public FullFrameRect(Texture2dProgram program) {
        this.program = program;
        Matrix.setIdentityM(identity, 0);
    }

    /** doEglCleanup: whether the GL program is deleted (a current context is needed for it). */
    public void release(boolean doEglCleanup) {
        if (program != null) {
            if (doEglCleanup) {
                program.release();
            }
            program = null;
        }
    }

    public Texture2dProgram getProgram() {
        return program;
    }

    public int createTextureObject() {
        return program.createTextureObject();
    }

    public void drawFrame(int textureId, float[] texMatrix) {
        program.draw(identity, VERTEX_BUF, RECT.length / 2, 2, 8, texMatrix, TEX_BUF, textureId, 8);
    }

    private static FloatBuffer floatBuffer(float[] values) {
        FloatBuffer fb = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        fb.put(values).position(0);
        return fb;
    }
}
