/*
 * A vertical list of result rows: each call to setContent clears the existing rows and inflates
 * one row per title/info pair from the diagnosis result layout. Each row gets a two-digit sequence
 * number starting at "01", followed by the pair's first string as title and its second as detail.
 */
package com.network.diagnosis.product;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.taobao.networkdiagnosis.R;

import java.util.List;

public class ContentView extends LinearLayout {

    private Context context;

    public ContentView(Context context) {
        super(context);
        this.context = context;
    }

    public ContentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setContent(List<Pair<String, String>> contentList) {
        removeAllViews();
        for (int index = 0; index < contentList.size(); index++) {
            // Inflated with no parent, so the row is attached only by the addView call below.
            View layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.network_diagnosis_result, null);
            TextView content_seq = (TextView) layout.findViewById(R.id.content_seq);
            TextView content_title = (TextView) layout.findViewById(R.id.content_title);
            TextView content_info = (TextView) layout.findViewById(R.id.content_info);
            content_seq.setText(String.format("%02d", index + 1));
            Pair<String, String> value = contentList.get(index);
            content_title.setText(value.first);
            content_info.setText(value.second);
            addView(layout);
        }
        invalidate();
    }

}
