// Stand-in for the Flutter engine's stack of view mutations (transforms, clips) of a platform view.
package io.flutter.embedding.engine.mutatorsstack;

import android.graphics.Matrix;

public class FlutterMutatorsStack {
    private final Matrix finalMatrix = new Matrix();

    public void pushTransform(float[] values) {
        Matrix m = new Matrix();
        m.setValues(values);
        finalMatrix.preConcat(m);
    }

    public Matrix getFinalMatrix() {
        return finalMatrix;
    }
}
