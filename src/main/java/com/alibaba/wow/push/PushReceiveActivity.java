/*
 * Handles a tapped push notification. It parses the JSON in the intent's "body" extra into a
 * PushMsg, opens the message URL through an ACTION_VIEW intent limited to this app's package, and
 * finishes itself one second later. If the intent is missing, the body cannot be parsed, or the
 * message has no exts/data section, it opens the welcome route with the task cleared instead.
 */
package com.alibaba.wow.push;

import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.wow.baseutil.utils.MainTaskHandler;
import com.alibaba.wow.push.bean.PushMsg;
import com.alibaba.wow.push.utils.PushLog;
import com.alibaba.wow.router.ORouter;
import com.alibaba.wow.router.config.PageConfig;
import com.taobao.agoo.BaseNotifyClickActivity;

public class PushReceiveActivity extends BaseNotifyClickActivity {
    private static final String TAG = "PushReceiveActivity";

    private void finishActivityDelayed() {
        PushLog.logDebug(TAG, "finishActivityDelay!");
        MainTaskHandler.postDelayed(this::finish, 1000L);
    }

    private void finishAndOpenWelcome() {
        finishActivityDelayed();
        // NEW_TASK together with CLEAR_TASK discards the existing task before the welcome page
        // opens.
        ORouter.with(this)
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .navigate("/launcher/welcome");
    }

    private void triggerIntent(String title, String url, String messageId, String extMsgId, PushMsg pushMsg) {
        PushLog.logDebug(TAG, "triggerIntent:" + title + " url:" + url + " extMsgId" + extMsgId);
        // The URL passes through PageConfig.buildInvokeUrl, and setPackage means only this app's
        // activities can receive the view intent.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(PageConfig.buildInvokeUrl(url)));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(getPackageName());
        startActivity(intent);
    }

    @Override
    public void onMessage(Intent intent) {
        // The base class's handling runs before any parsing here.
        super.onMessage(intent);
        PushLog.logDebug(TAG, "onMessage begin!");
        if (intent == null) {
            finishAndOpenWelcome();
            return;
        }
        String body = intent.getStringExtra("body");
        String messageId = intent.getStringExtra("id");
        PushMsg pushMsg = null;
        PushLog.logDebug(TAG, "onMessage parse message begin! messageId: " + messageId + " -->" + body);
        try {
            pushMsg = JSON.parseObject(body, PushMsg.class);
        } catch (Exception e) {
            PushLog.logError(TAG, "parseObject Exception:" + e.getMessage());
        }
        if (pushMsg == null) {
            finishAndOpenWelcome();
            return;
        }
        PushLog.logDebug(TAG, "onMessage parse message done!");
        String title = pushMsg.getTitle();
        String url = pushMsg.getUrl();
        String extMsgId;
        try {
            // A null exts or data object throws here and falls back to the welcome page; a null
            // msgId itself passes through.
            extMsgId = pushMsg.getExts().getData().getMsgId();
        } catch (Exception e) {
            finishAndOpenWelcome();
            return;
        }
        PushLog.logDebug(TAG, "onMessage extMsgId: " + extMsgId);
        triggerIntent(title, url, messageId, extMsgId, pushMsg);
        finishActivityDelayed();
    }
}
