/*
 * Singleton that passes each gateway command to every registered CommandListener, adding the
 * traceId to the payload. When the payload holds a gmaData object, it also turns that object into
 * a GMA NOTIFY message, sends it through GMAServiceImpl and then sends a trace to AiLabsCore. The
 * listener list is guarded by locking on itself, and dispatch walks a copy, so listeners may
 * register or remove themselves during a callback.
 */
package com.alibaba.ailabs.tg.agismaster.agis.command;

import android.text.TextUtils;

import com.alibaba.ailabs.geniesdk.AiLabsCore;
import com.alibaba.ailabs.gma.service.GMAServiceImpl;
import com.alibaba.ailabs.tg.agismaster.agis.gma.GMAAgent;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.commonservice.gma.GMAMessageData;
import com.alibaba.wow.commonservice.gma.GMARawData;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;

public class CommandBridge {

    private CommandBridge(){

    }

    private static class SingletonHolder{
        private static final CommandBridge INSTANCE = new CommandBridge();
    }

    /**
     * 单例对象实例
     *
     * @return CommandBridge instance
     */
    public static CommandBridge getInstance() {
        // The holder class is loaded on the first call, so the instance is created lazily and
        // once, with thread safety from class initialization.
        return CommandBridge.SingletonHolder.INSTANCE;
    }

    private static GMAAgent instance;

    private ArrayList<CommandListener> commandListeners = new ArrayList<>();


    /**
     * Drops the first "0x", parses base 16, then truncates to a byte: "0x1a" gives 26, and "0xff"
     * gives 255, which casts to -1. Text that is not hex throws NumberFormatException.
     */
    private byte parseHexToByte(String hexStr){
        return (byte)Integer.parseInt(hexStr.replaceFirst("0x", ""), 16);
    }

    public void onCommand(int sessionId, String domain, String command, String payLoad, String traceId) throws JSONException {
        ArrayList<CommandListener> snapshot;
        synchronized (commandListeners) {
            // The copy is taken under the lock so dispatch runs without holding it.
            snapshot = new ArrayList<>(commandListeners);
        }
        Iterator<CommandListener> iterator = snapshot.iterator();
        while (iterator.hasNext()) {
            CommandListener commandListener = iterator.next();
            JSONObject payloadObj = null;
            if(!TextUtils.isEmpty(payLoad)){
                payloadObj = JSON.parseObject(payLoad);
            }
            if(payloadObj == null){
                payloadObj = new JSONObject();
            }

            payloadObj.put("traceId", traceId);
            // payLoad is replaced by the re-serialized object, so the traceId reaches every later
            // listener and the gmaData check below; with no listeners the raw string is used
            // unchanged.
            payLoad = payloadObj.toString();
            commandListener.onCommandReceiver(domain, command, payLoad);
        }

        LogUtils.d("GMA", "receive gateway command, domain="+domain+"; command="+command+"; payload="+payLoad+"; traceId = "+traceId);

        JSONObject payLoadObj = JSON.parseObject(payLoad);
        // Without gmaData the command ends after the listeners.
        if(payLoadObj == null || !payLoadObj.containsKey("gmaData")){
            return;
        }
        LogUtils.d("GMA", "receive gateway command, must trans to gma command");

        // Any failure in the conversion, such as missing keys or bad hex, is printed and
        // swallowed; the listeners have already run.
        try{
            JSONObject gameData = payLoadObj.getJSONObject("gmaData");

            byte gmaNamespace = parseHexToByte(gameData.getString("gmaNamespace"));
            byte gmaCmdName = parseHexToByte(gameData.getString("gmaCmdName"));

            JSONObject gmaPayLoad = gameData.getJSONObject("payload");
            // sessionId and traceId are written into the inner payload before it is serialized
            // into the message.
            gmaPayLoad.put("sessionId", sessionId);
            gmaPayLoad.put("traceId", traceId);

            LogUtils.d("GMA", "receive gateway command, sessionId="+sessionId+"gmaNamespace="+gmaNamespace+
                    "; gmaCmdName="+gmaCmdName+"; gmaPayload="+gmaPayLoad.toJSONString());
            GMAMessageData data = new GMAMessageData(GMAMessageData.GMAPDURequestType.NOTIFY,
                    GMAMessageData.GMAPDUNameSpace.from(gmaNamespace), gmaCmdName, gmaPayLoad.toJSONString());
            // Optional hex channel string such as "0x05"; if parsing or lookup throws, the message
            // keeps the channel its constructor set.
            String os_channel_dst_id = gmaPayLoad.getString("os_channel_dst_id");
            if(!TextUtils.isEmpty(os_channel_dst_id)){
                LogUtils.d("GMA", "receive gateway command, channel="+os_channel_dst_id);
                try{
                    data.channelId = GMARawData.GMAPDUChannelId.from(parseHexToByte(os_channel_dst_id));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            GMAServiceImpl.getInstance().sendCommand(data, null);

            JSONObject trace = new JSONObject();
            trace.put("domain", domain);
            trace.put("command", command);
            trace.put("payLoad", payLoad);
            trace.put("traceId", traceId);
            AiLabsCore.getInstance().sendTrace("GMA", "sendGateWayCommand", "WowApp", trace.toJSONString(), null);
        }catch (Throwable e){
            e.printStackTrace();
        }


    }

    /**
     * Duplicates are allowed, so a listener added twice is called twice; removeListener drops only
     * one occurrence.
     */
    public void registerCommandReceiver(CommandListener commandListener){
        synchronized (commandListeners) {
            commandListeners.add(commandListener);
        }
    }

    public void removeListener(CommandListener commandListener){
        synchronized (commandListeners) {
            commandListeners.remove(commandListener);
        }
    }
}
