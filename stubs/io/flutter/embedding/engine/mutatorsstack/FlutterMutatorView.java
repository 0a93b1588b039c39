// Stand-in for the Flutter engine's platform-view host view: a FrameLayout placed at the bounds
// and with the mutations the engine gives.
package io.flutter.embedding.engine.mutatorsstack;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Ignores the touch processor, so intercepted touches reach no engine, and unlike Flutter's view
 * it applies only the stack's final matrix when drawing, never its clip paths.
 */
public class FlutterMutatorView extends FrameLayout {
    private final float screenDensity;
    private FlutterMutatorsStack mutatorsStack;
    private int left;
    private int top;

    public FlutterMutatorView(Context context, float screenDensity, Object touchProcessor) {
        super(context, null);
        this.screenDensity = screenDensity;
    }

    public FlutterMutatorView(Context context) {
        this(context, 1, null);
    }

    public void readyToDisplay(FlutterMutatorsStack mutatorsStack, int left, int top, int width, int height) {
        this.mutatorsStack = mutatorsStack;
        this.left = left;
        this.top = top;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.leftMargin = left;
        params.topMargin = top;
        setLayoutParams(params);
        setWillNotDraw(false);
    }

    public FlutterMutatorsStack getMutatorsStack() {
        return mutatorsStack;
    }

    public float getScreenDensity() {
        return screenDensity;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        if (mutatorsStack != null) {
            canvas.translate(-left, -top);
            canvas.concat(mutatorsStack.getFinalMatrix());
            canvas.translate(left, top);
        }
        super.draw(canvas);
        canvas.restore();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }
}
