package com.taobao.themis.external.embed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.themis.kernel.TMSContainerType;
import com.taobao.themis.kernel.TMSError;
import com.taobao.themis.kernel.TMSInstance;
import com.taobao.themis.kernel.solution.TMSSolutionType;

/**
 * A container embedded in a host's view: j sets what to open, w opens it, i is the view to add,
 * d closes it (w may open it again).
 */
public class TMSEmbed {
    private final Activity activity;
    private final FrameLayout view;
    private StartParams startParams;
    private TMSInstance instance;
    private IRenderListener renderListener;

    public TMSEmbed(Activity activity) {
        this.activity = activity;
        this.view = new FrameLayout(activity);
        this.view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Sets the start parameters. */
    public void j(StartParams params) {
        this.startParams = params;
    }

    /** Sets the listener of launch and rendering. */
    public void t(IRenderListener listener) {
        this.renderListener = listener;
    }

    /** The embed's view; it stays the same across d and w. */
    public View i() {
        return view;
    }

    public TMSInstance getInstance() {
        return instance;
    }

    /** Opens the start url, unless it is open already. */
    public void w() {
        if (instance != null) {
            return;
        }
        IRenderListener listener = renderListener;
        if (listener != null) {
            listener.d();
        }
        if (startParams == null || startParams.getUrl() == null || startParams.getUrl().isEmpty()) {
            if (listener != null) {
                listener.f("TMS_ERR_URL_EMPTY", "start url is empty");
            }
            return;
        }
        instance = new TMSInstance(activity, startParams.getUrl(), TMSContainerType.EMBEDDED, TMSSolutionType.WEB_SINGLE_PAGE);
        instance.putData(StartParams.class, startParams);
        if (startParams instanceof WebStartParams && ((WebStartParams) startParams).getSafeArea() != null) {
            SafeAreaConfig safeArea = ((WebStartParams) startParams).getSafeArea();
            view.setPadding(safeArea.getLeft(), safeArea.j(), safeArea.getRight(), safeArea.g());
        }
        instance.B0(new TMSInstance.IRenderListener() {
            @Override
            public void a() {
                if (renderListener != null) {
                    renderListener.h();
                }
            }

            @Override
            public void b() {
                if (renderListener != null) {
                    renderListener.c();
                }
            }

            @Override
            public void c() {
                if (renderListener != null) {
                    renderListener.g();
                }
            }

            @Override
            public void d(TMSError error) {
                if (renderListener != null) {
                    renderListener.f(error == null ? "" : error.a, error == null ? "" : error.b);
                }
            }
        });
        view.addView(instance.getView());
        instance.render();
    }

    /** Closes the open page. */
    public void d() {
        if (instance != null) {
            instance.destroy();
            view.removeAllViews();
            instance = null;
        }
    }

    /** Launch and render steps of an embed; each does nothing unless overridden. */
    public abstract static class IRenderListener {
        /** Launch finished. */
        public void c() {
        }

        /** Launch started. */
        public void d() {
        }

        /** Rendering failed. */
        public void f(String errorCode, String errorMsg) {
        }

        /** Rendering started. */
        public void g() {
        }

        /** Rendering succeeded. */
        public void h() {
        }
    }
}
