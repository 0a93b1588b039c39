/*
 * Shows text read from NFC tags in a TextView and vibrates on each read. The reader is started
 * through NfcManager on every resume and stopped on pause, so tags are only read while the
 * activity is in the foreground.
 */
package com.example.glasspay;

import android.os.Bundle;
import android.os.Vibrator;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alipay.android.glasspay.R;

public class MainActivity extends AppCompatActivity {

    private NfcManager nfcManager;

    private void vibrateDevice() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(500L);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (nfcManager != null) {
            nfcManager.stopReader(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        startNfcReader();
    }

    public void startNfcReader() {
        // When NFC is off, checkNfcEnabled opens the NFC settings screen; coming back from it runs
        // onResume again, which retries.
        if (!NfcManager.checkNfcEnabled(this)) {
            return;
        }

        nfcManager = NfcManager.create(this);
        if (nfcManager == null) {
            return;
        }

        NfcManager.MessageListener listener = new NfcManager.MessageListener() {
            @Override
            public void onMessage(final String message) {
                // Reader callbacks arrive off the main thread, so the vibration and the view
                // update are posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        vibrateDevice(); // 接收到消息时震动
                        ((TextView)findViewById(R.id.text)).setText(message);
                    }
                });
            }
        };

        nfcManager.startReader(this, listener);
    }
}
