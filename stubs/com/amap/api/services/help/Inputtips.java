// Stand-in for the AMap SDK (com.amap.api.services.help): a plain stand-in with no map/navigation engine behind it.
package com.amap.api.services.help;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** No search server is reachable: every request answers "not available" with no tips. */
public class Inputtips {
    /** Error code the SDK reports when the search service cannot be reached. */
    public static final int CODE_NOT_AVAILABLE = 1804;
    private final android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }

    private InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) { this.query = query; }

    public void setQuery(InputtipsQuery query) { this.query = query; }

    public void setInputtipsListener(InputtipsListener listener) { this.listener = listener; }

    public void requestInputtipsAsyn() {
        handler.post(() -> {
            InputtipsListener l = listener;
            if (l != null) l.onGetInputtips(new ArrayList<>(), CODE_NOT_AVAILABLE);
        });
    }
}
