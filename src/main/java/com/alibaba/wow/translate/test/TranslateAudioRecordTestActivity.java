/*
 * Test screen for push-to-talk recording. Holding the button starts a recording, and releasing or
 * cancelling the touch stops it, with the result shown in a status line and in toasts. onCreate
 * builds the layout in code, gets the recorder from TranslateAudioRecord.getInstance() and then
 * attaches the touch listener. The activity passes itself to startRecording as the
 * AudioRecordCallback. onDestroy stops a recording that is still running when the screen is
 * destroyed.
 */
package com.alibaba.wow.translate.test;

import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.wow.translate.AudioRecordCallback;
import com.alibaba.wow.translate.TranslateAudioRecord;

/**
 * 翻译录音测试Activity
 * 提供一个可视化的测试界面来测试录音功能
 */
public class TranslateAudioRecordTestActivity extends AppCompatActivity implements AudioRecordCallback {
    
    private static final String TAG = "AudioRecordTest";
    private static final int REQUEST_CODE = 1001;
    
    private TranslateAudioRecord audioRecord;
    private Button recordButton;
    private TextView statusText;
    
    /**
     * Builds the view tree in code: a vertical, centred LinearLayout with the status text above a
     * full-width button. It assigns statusText and recordButton, which setupTouchListener and the
     * recording methods use afterwards, so it must run first.
     */
    private void createLayout() {
        // 创建简单的布局
        android.widget.LinearLayout layout = new android.widget.LinearLayout(this);
        layout.setOrientation(android.widget.LinearLayout.VERTICAL);
        layout.setGravity(android.view.Gravity.CENTER);
        layout.setPadding(50, 50, 50, 50);
        
        // 状态文本
        statusText = new TextView(this);
        statusText.setText("按住按钮开始录音");
        statusText.setTextSize(18);
        statusText.setGravity(android.view.Gravity.CENTER);
        android.widget.LinearLayout.LayoutParams textParams = new android.widget.LinearLayout.LayoutParams(
            android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
            android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.bottomMargin = 50;
        layout.addView(statusText, textParams);
        
        // 录音按钮
        recordButton = new Button(this);
        recordButton.setText("按住录音");
        recordButton.setTextSize(16);
        android.widget.LinearLayout.LayoutParams buttonParams = new android.widget.LinearLayout.LayoutParams(
            android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
            android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(recordButton, buttonParams);
        
        setContentView(layout);
    }
    
    /**
     * Returning true for ACTION_DOWN makes the view keep delivering the rest of the gesture to
     * this listener, so the UP or CANCEL that stops recording arrives. CANCEL is handled as well
     * so that a touch taken over elsewhere still ends the recording. Every other action returns
     * false.
     */
    private void setupTouchListener() {
        recordButton.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startRecording();
                    return true;
                    
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    stopRecording();
                    return true;
                    
                default:
                    return false;
            }
        });
    }
    
    private void initState() {
    }
    
    private void startRecording() {
        // A null path from startRecording is treated as a failed start. In that case the button
        // label stays at its idle text.
        String filePath = audioRecord.startRecording(this);
        if (filePath != null) {
            statusText.setText("正在录音...");
            recordButton.setText("松开停止");
        } else {
            Log.e(TAG, "Failed to start recording");
            statusText.setText("录音启动失败");
            Toast.makeText(this, "录音启动失败", Toast.LENGTH_SHORT).show();
        }
    }
    
    private void stopRecording() {
        // stopRecording is called only while the recorder reports that it is recording, so a
        // release after a failed start just resets the label. A non-null path is then shown in the
        // status text.
        if (audioRecord.isRecording()) {
            String filePath = audioRecord.stopRecording();
            if (filePath != null) {
                statusText.setText("录音已保存: " + filePath);
                Toast.makeText(this, "录音已保存", Toast.LENGTH_SHORT).show();
            } else {
                Log.e(TAG, "Failed to stop recording");
                statusText.setText("录音停止失败");
            }
        }
        recordButton.setText("按住录音");
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 创建布局
        createLayout();
        // 获取录音实例
        audioRecord = TranslateAudioRecord.getInstance();
        // 初始化状态
        initState();
        // Attached after audioRecord is assigned, because the listener calls startRecording and
        // stopRecording, and both read that field.
        setupTouchListener();
    }
    
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers the activity being destroyed while the button is still held. The path that
        // stopRecording returns is ignored here.
        if (audioRecord != null && audioRecord.isRecording()) {
            audioRecord.stopRecording();
        }
    }
    
    // AudioRecordCallback 实现
    @Override
    public void onRecordComplete(String filePath) {
    }

    @Override
    public void onRecordError(String filePath, String errorMsg) {
    }
}
