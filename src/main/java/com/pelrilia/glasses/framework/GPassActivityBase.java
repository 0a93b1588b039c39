/*
 * Activity base that gets a random UUID sessionId when constructed and registers as the top
 * activity on create, unregistering on destroy, so ApplicationAgent can match this exact instance.
 */
package com.pelrilia.glasses.framework;

import android.app.Activity;
import android.os.Bundle;

import java.util.UUID;

public class GPassActivityBase extends Activity {
    public final String sessionId;
    public GPassActivityBase(){
        sessionId = UUID.randomUUID().toString();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApplicationAgent.getInstance().registerTopActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ApplicationAgent.getInstance().unregisterTopActivity(this);
    }
}
