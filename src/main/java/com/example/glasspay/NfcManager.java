/*
 * Wraps the device NFC adapter to run reader mode for NFC-A tags and passes the text of the first
 * NDEF record to a listener. create returns null when there is no adapter. startReader enables
 * reader mode and records the activity and listener, and stopReader undoes that only for the same
 * activity. Tag callbacks flow through readerCallback into readNdefMessage, which reads the
 * listener field that startReader set.
 */
package com.example.glasspay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.provider.Settings;

import java.lang.ref.WeakReference;
import java.util.Arrays;

public class NfcManager {

    public interface MessageListener {
        void onMessage(String message);
    }

    private NfcAdapter adapter;
    private MessageListener listener;
    /**
     * Guards start and stop: startReader does nothing while this is true, and stopReader does
     * nothing while it is false.
     */
    private boolean readerEnabled;
    /**
     * Held weakly so the manager does not keep the activity alive; stopReader compares its
     * argument against it.
     */
    private WeakReference<Activity> activityRef;

    private NfcAdapter.ReaderCallback readerCallback = new NfcAdapter.ReaderCallback() {
        @Override
        public void onTagDiscovered(Tag tag) {
            readNdefMessage(tag);
        }
    };

    private NfcManager(NfcAdapter nfcAdapter) {
        adapter = nfcAdapter;
    }

    public static NfcManager create(Context context) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);
        if (adapter != null) {
            return new NfcManager(adapter);
        }
        return null;
    }

    public static boolean isNfcEnabled(Context context) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);
        if (adapter == null) {
            return false;
        }
        if (!adapter.isEnabled()) {
            return false;
        }
        return true;
    }

    private void readNdefMessage(Tag tag) {
        // Any failure, such as a tag without a cached NDEF message, ends the read without
        // notifying the listener.
        try {
            String[] techList = tag.getTechList();
            if (!Arrays.asList(techList).contains("android.nfc.tech.Ndef")) {
                return;
            }
            Ndef ndef = Ndef.get(tag);
            NdefRecord[] records = ndef.getCachedNdefMessage().getRecords();
            if (records == null || records.length == 0) {
                return;
            }
            NdefRecord record = records[0];
            if (listener == null) {
                return;
            }
            byte[] payload = record.getPayload();
            // Drops the first payload byte and keeps the rest, so a 5-byte payload yields bytes 1
            // to 4. A zero-length payload makes copyOfRange throw, which the catch absorbs.
            byte[] textBytes = Arrays.copyOfRange(payload, 1, payload.length);
            // Decodes with the platform default charset.
            String text = new String(textBytes);
            listener.onMessage(text);
        } catch (Exception e) {
        }
    }

    public static boolean checkNfcEnabled(Context context) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);

        if (adapter == null) {
            return false;
        }

        if (!adapter.isEnabled()) {
            context.startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
            return false;
        }

        return true;
    }

    public synchronized boolean stopReader(Activity activity) {
        if (!readerEnabled) {
            return true;
        }

        // Only the activity that started reader mode may stop it; any other activity gets false
        // and the reader stays on.
        if (activity != activityRef.get()) {
            return false;
        }

        adapter.disableReaderMode(activity);
        activityRef.clear();
        activityRef = null;
        listener = null;
        readerEnabled = false;
        return true;
    }

    public boolean startReader(Activity activity, MessageListener listener) {
        synchronized (this) {
            if (readerEnabled) {
                return true;
            }

            // If NFC was switched off after create, reader mode is not enabled and false is
            // returned.
            if (!adapter.isEnabled()) {
                return false;
            }

            adapter.enableReaderMode(
                    activity,
                    readerCallback,
                    NfcAdapter.FLAG_READER_NFC_A,
                    null);
            activityRef = new WeakReference<>(activity);
            this.listener = listener;
            readerEnabled = true;
            return true;
        }
    }
}
