/*
 * Receives media button intents, copies the KeyEvent into a new MEDIA_BUTTON_INNER_MUSICMEDIA
 * intent and sends that within the package using the media control service's context. Intents with
 * no KeyEvent, or arriving before the service has set its context, are dropped.
 */
package com.tencent.qqmusiccar.mediacontrol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.tencent.config.BroadcastAction;
import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusicsdk.utils.BroadcastUtils;

public class QQMusicMediaButtonReceiver extends BroadcastReceiver {

    private static final String TAG = "QQMusicMediaButtonReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == intent) {
            return;
        }
        final String action = intent.getAction();
        final KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        MLog.record(TAG, "onReceive action:" + action + " event: " + (null == event ? "null"
                : (event.getAction() + " | " + event.getKeyCode())));
        if (null == event) {
            return;
        }

        // Only the KeyEvent is copied; other extras and the incoming action are not forwarded.
        Intent intentNew = new Intent(BroadcastAction.MEDIA_BUTTON_INNER_MUSICMEDIA);
        Bundle bundle = new Bundle();
        bundle.putParcelable(Intent.EXTRA_KEY_EVENT, event);
        intentNew.putExtras(bundle);

        Context service = QQMusicMediaControlService.getContext();
        if (service == null) {
            return;
        }
        BroadcastUtils.INSTANCE.sendPackageBroadcast(
                QQMusicMediaControlService.getContext(), intentNew);
        // abortBroadcast is valid only for ordered broadcasts, which is why it is checked first;
        // aborting stops lower-priority receivers from also handling the button.
        if (isOrderedBroadcast()) {
            abortBroadcast();
        }
    }

}
