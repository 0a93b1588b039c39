/*
 * Builds a read-only diagnostics screen in code: onCreate wraps a selectable TextView in a
 * ScrollView and fills it once with the text that describe() assembles from RuntimeAPI and
 * RuntimeContext. The text is a snapshot taken at creation and is not refreshed while the page
 * stays open.
 */
package com.alibaba.wow.agentRuntime;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.wow.agentRuntime.api.RuntimeAPI;

/**
 * Runtime test page (wow://runtime_test): shows the agent runtime's gateway state, app uuid,
 * current device and the status of every task.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        // Converts 16 dp to pixels, so at density 2.0 the padding is 32 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextIsSelectable(true);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(textView);
        setContentView(scrollView);
        textView.setText(describe());
    }

    private String describe() {
        StringBuilder sb = new StringBuilder();
        sb.append("gateway connected: ").append(RuntimeAPI.isGateWayConnected()).append('\n');
        sb.append("app uuid: ").append(RuntimeAPI.getAppUUID()).append('\n');
        sb.append("device: ").append(RuntimeAPI.getDeviceInfo()).append('\n');
        // Without an interaction manager there is no task list to walk, so the report stops after
        // the three runtime lines.
        if (RuntimeContext.getInstance().getInteractionManager() == null) {
            return sb.append("runtime not started").toString();
        }
        sb.append("tasks:\n");
        // Adds one line for each entry of CODE_LIST, with the status that RuntimeAPI reports for
        // that task name.
        for (String task : RuntimeContext.getInstance().getInteractionManager().CODE_LIST) {
            sb.append("  ").append(task).append(": ").append(RuntimeAPI.getTaskStatus(task)).append('\n');
        }
        return sb.toString();
    }
}
