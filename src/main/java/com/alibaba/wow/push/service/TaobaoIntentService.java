/*
 * Handles Agoo messages in three steps. onMessage reads the body and id extras, notify parses the
 * body into a PushMsg and pulls the nested message id, and sendBroadcast sends a
 * "notification_add" broadcast limited to this package, aimed at PushBroadcast and carrying both
 * ids and the PushMsg. A message with an empty body, an unparsable or null PushMsg, or an empty
 * title or nested id ends with a log and no broadcast. Registration callbacks only log.
 */
package com.alibaba.wow.push.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.alibaba.wow.push.bean.PushMsg;
import com.alibaba.wow.push.broadcast.PushBroadcast;
import com.alibaba.wow.push.utils.PushLog;
import com.taobao.agoo.TaobaoBaseIntentService;

/**
 * @ClassName: TaobaoIntentService
 * @Description: Agoo internal intent service.
 */
@Keep
public class TaobaoIntentService extends TaobaoBaseIntentService {

    private static final String TAG = "TaobaoIntentService";

    /**
     * Both title and wowMsgId must be non-empty. id may be null and is stored in the extra as it
     * is.
     */
    private void sendBroadcast(Context context, String title, String id, String wowMsgId, PushMsg pushMsg) {
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(wowMsgId)) {
            PushLog.logWarn(TAG, "title and extMsgId is empty,return and not show notification");
            return;
        }
        Intent actionIntent = new Intent(this, PushBroadcast.class);
        actionIntent.putExtra("msg_id", id);
        actionIntent.putExtra("wow_msg_id", wowMsgId);
        // This putExtra call resolves only if PushMsg is Serializable or Parcelable, and that is
        // how the whole parsed message reaches PushBroadcast.
        actionIntent.putExtra("wow_msg_content", pushMsg);
        actionIntent.setAction("notification_add");
        // setPackage restricts delivery to receivers inside this app.
        actionIntent.setPackage(context.getPackageName());
        sendBroadcast(actionIntent);
        PushLog.logDebug(TAG, "send broadcast and will show notification.");
    }

    private void notify(Context context, String body, String id) {
        PushLog.logDebug(TAG,"agoo receive msg :" + body + " msgId:" + id);
        // A body that is not valid JSON for PushMsg, or that parses to null, is logged and
        // dropped here.
        PushMsg pushMsg;
        try {
            pushMsg = JSON.parseObject(body, PushMsg.class);
        } catch (Exception exception) {
            PushLog.logError(TAG,"agoo parse msg throw exception:" + exception);
            return;
        }
        if (pushMsg == null) {
            PushLog.logWarn(TAG, "agoo parse msg is null, return and not show notification");
            return;
        }
        String title = pushMsg.getTitle();
        String extMsgId;
        try {
            // A null exts or data level throws NullPointerException. It is caught here and
            // extMsgId becomes "", which makes sendBroadcast drop the message.
            extMsgId = pushMsg.getExts().getData().getMsgId();
        } catch (Exception exception) {
            extMsgId = "";
            PushLog.logError(TAG,"agoo get extMsgId throw exception:" + exception);
        }
        sendBroadcast(context, title, id, extMsgId, pushMsg);
    }

    @Override
    protected void onRegistered(Context context, String value) {
        PushLog.logDebug(TAG, "onRegistered()"  + "[current-thread-name:" + Thread.currentThread().getName() + "]" + "[" + value + "]");
    }

    @Override
    protected void onError(Context context, String error) {

    }

    @Override
    protected void onUnregistered(Context context, String value) {
        PushLog.logDebug(TAG, "onUnregistered()"  + "[current-thread-name:" + Thread.currentThread().getName() + "]" + "[" + value + "]");
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        String body = intent.getStringExtra("body");
        String id = intent.getStringExtra("id");
        PushLog.logDebug(TAG,"agoo receive msg :" + body + " msgId:" + id);
        // TextUtils.isEmpty treats both a missing extra (null) and "" as empty, so such intents
        // are dropped before any parsing.
        if(TextUtils.isEmpty(body)){
            return;
        }
        notify(context, body, id);
    }
}
