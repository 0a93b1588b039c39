/*
 * Keeps at most one overlay View in the static field a, inserted into the FrameLayout that holds a
 * given view, with its drawing handed to FlutterFPS.b. a(View, String) replaces the overlay, b()
 * requests a redraw and c() removes it, all through that shared field.
 */
package io.flutter.embedding.android;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

class FlutterViewOverlay extends View {
    /**
     * The single overlay instance; it is null before the first a(View, String), after c(), or when
     * the last target view had no FrameLayout parent.
     */
    @Nullable private static FlutterViewOverlay a;

    private FlutterViewOverlay(Context context) {
        super(context);
    }

    // Replaces any existing overlay with a new one placed in the view's FrameLayout parent
    static void a(@NonNull View context, @NonNull String refreshRateType) {
        if (!FlutterFPS.a) {
            return;
        }

        // Removing the previous overlay first keeps at most one attached, even when a is called
        // again for a different view.
        c();

        ViewParent parent = context.getParent();
        // With a missing or non-FrameLayout parent no overlay is created, yet FlutterFPS.h below
        // still runs.
        if (parent != null && parent instanceof FrameLayout) {
            FlutterViewOverlay overlay = a = new FlutterViewOverlay(context.getContext());
            ((FrameLayout) parent).addView(overlay);
        }
        FlutterFPS.h(refreshRateType);
    }

    static void b() {
        // Does nothing when no overlay exists or when FlutterFPS.a() returns false.
        if (a != null && FlutterFPS.a()) {
            a.invalidate();
        }
    }

    static void c() {
        View overlay = a;
        if (overlay != null) {
            ViewParent parent = overlay.getParent();
            // The field is cleared even when the parent is not a FrameLayout, in which case the
            // view is left where it is.
            if (parent != null && parent instanceof FrameLayout) {
                ((FrameLayout) parent).removeView(a);
            }
            a = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        FlutterFPS.b(canvas, this, false);
    }
}
