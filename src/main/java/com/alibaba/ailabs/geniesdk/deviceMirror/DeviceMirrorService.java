/*
 * Serves device mirror values to other processes through the CommuSvr request hook, as one shared
 * instance. onCommu dispatches on a numeric method code: a set is forwarded to AiLabsCore, gets
 * and product gets are answered by the two private readers, and a refresh asks the core to reload.
 * Both readers choose their source by isInit: before it is set they parse JSON snapshots saved in
 * SharedPreferences and cache them in fields, and afterwards they ask AiLabsCore. onDataUpdate
 * drops the cached settings snapshot and switches reads to the core.
 */
package com.alibaba.ailabs.geniesdk.deviceMirror;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ailabs.geniesdk.AiLabsCore;
import com.alibaba.ailabs.ipc.remote.CommuSvr;

import org.json.JSONObject;

public class DeviceMirrorService extends CommuSvr implements IDeviceMirrorListener
{
    /**
     * Only returned by getServerName; nothing else in this class reads it.
     */
    private static final String DeviceMirror_SERVER_NAME = "com.alibaba.ailabs.genie.assistant.deviceMirror";
    private static final String TAG = "DeviceMirrorService";
    /**
     * Method codes matched in onCommu; any other code gets an empty Bundle back.
     */
    private static final  int METHOD_SET = 1;
    private static final  int METHOD_GET = 2;
    private static final int METHOD_GET_PRODUCT = 3;
    private static final int METHOD_REFRESH = 4;
    /**
     * Parsed snapshots, used only while isInit is false. Each is parsed on first need and then
     * kept; a failed parse leaves it null, so the next read tries again. Only mSettingJson is ever
     * cleared, by onDataUpdate.
     */
    private JSONObject mProductJson = null;
    private JSONObject mSettingJson = null;

    private static DeviceMirrorService sDeviceMirrorImpl;

    private Context mContext;
    private JSONObject mAttribtueJson = null;
    /**
     * Chooses the read source. A successful set or onDataUpdate turns it on, and the code shown
     * never turns it off.
     */
    private boolean isInit = false;


    /**
     * The context matters only on the first call, which builds the instance; later calls ignore
     * their argument.
     */
    public static DeviceMirrorService getInstance(Context context)
    {
        if (sDeviceMirrorImpl == null)
        {
            synchronized (DeviceMirrorService.class)
            {
                if (sDeviceMirrorImpl == null)
                {
                    sDeviceMirrorImpl = new DeviceMirrorService(context);
                }
            }
        }
        return sDeviceMirrorImpl;
    }


    private DeviceMirrorService(Context context, int port) {
        super(context, port);
    }


    private DeviceMirrorService(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Before isInit, reads the "value" field of the key's entry in the runtime_device_mirror
     * snapshot. For example, stored data {"vol":{"value":"5"}} with key "vol" gives "5". A missing
     * key or unparsable data give "" because each exception is caught. After isInit, returns the
     * core's value, or "" when that is empty or the call throws.
     */
    private String getMirrorValue(String key) {
        String value = "";
        if(!isInit) {
            if (mSettingJson == null) {
                SharedPreferences sharedPreferences = mContext.getSharedPreferences("runtime_device_mirror", Context.MODE_PRIVATE);
                String str = sharedPreferences.getString("data", "");
                Log.e(TAG, "str = " + str);
                try {
                    mSettingJson = new JSONObject(str);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            try {
                value = mSettingJson.getJSONObject(key).getString("value");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return value;
        }else {
            try {
                value = AiLabsCore.getInstance().getMirrorValue(key);
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            if (!TextUtils.isEmpty(value)) {
                return  value;
            }
        }

        return "";
    }

    /**
     * The local lookup tries product_device_mirror first. It falls back to
     * product_attribute_mirror only when that gives an empty value, so a key present in both takes
     * the product value. After isInit the core's answer is returned as is, even when empty.
     */
    private String getProductSetting(String key) {
        String value = "";
        if(isInit) {
            try {
                value = AiLabsCore.getInstance().getProductSetting(key);
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            TextUtils.isEmpty(value);
        }else {
            if (mProductJson == null) {
                SharedPreferences sharedPreferences = mContext.getSharedPreferences("product_device_mirror", Context.MODE_PRIVATE);
                String str = sharedPreferences.getString("data", "");
                Log.e(TAG, "str = " + str);
                try {
                    mProductJson = new JSONObject(str);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            try {
                value = mProductJson.getJSONObject(key).getString("value");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(value)) {
                return  value;
            }

            if (mAttribtueJson == null) {
                SharedPreferences sharedPreferences = mContext.getSharedPreferences("product_attribute_mirror", Context.MODE_PRIVATE);
                String str = sharedPreferences.getString("data", "");
                Log.e(TAG, "str = " + str);
                try {
                    mAttribtueJson = new JSONObject(str);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            try {
                value = mAttribtueJson.getJSONObject(key).getString("value");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        return value;
    }

    public static String getServerName()
    {
        return DeviceMirror_SERVER_NAME;
    }


    /**
     * Request and reply use one-letter Bundle keys: "k" is the key, "v" the value, "f" the
     * fromGenie flag and "r" the set result. Refresh and unknown codes reply with an empty Bundle.
     */
    @Override
    protected Bundle onCommu(int method, Bundle data){
        Bundle result = new Bundle();



        switch (method)
        {
            case METHOD_SET:
            {
                String key = data.getString("k");
                String value = data.getString("v");
                data.getBoolean("n");
                boolean fromGenie = data.getBoolean("f");

                boolean ret = AiLabsCore.getInstance().setMirrorValue(key,value,fromGenie);

                result.putBoolean("r", ret);
                // A successful set switches reads to the core. A failed set leaves them where they
                // were.
                isInit |= ret;

            }
            break;
            case METHOD_GET:
            {
                String mirror = data.getString("k");
                // getMirrorValue never returns null, so the reply always carries a string.
                String value = getMirrorValue(mirror);
                Log.e(TAG," value = " + value);
                result.putString("v",value);

            }
            break;
            case METHOD_GET_PRODUCT:
            {
                String key = data.getString("k");
                String value = getProductSetting(key);

                Log.e(TAG," value = " + value);
                result.putString("v",value);
            }
            break;
            case METHOD_REFRESH:
            {
                AiLabsCore.getInstance().refreshMirrorData();
            }
            break;

            default:
                break;
        }


        return result;
    }

    @Override
    public void onDataUpdate(String s) {

        Log.e(TAG," onDataUpdate key = " + s);
        Uri uri = Uri.parse("content://com.alibaba.ailabs.genie.assistant.wow.provider/deviceMirror");
        AiLabsCore.getInstance().getContext().getContentResolver().notifyChange(uri, null);
        mSettingJson = null;
        isInit = true;

    }
}
