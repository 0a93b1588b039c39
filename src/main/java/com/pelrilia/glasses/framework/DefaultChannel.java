/*
 * Resolves the channel for this build. It reads the asset file "channelId.dev", strips all
 * whitespace and parses the result with CHANNEL.fromString. A missing context, a read failure,
 * empty text, a parse exception or a null result all fall back to PHONE_MAINLY_PHONE.
 */
package com.pelrilia.glasses.framework;

import android.content.Context;
import android.content.res.AssetManager;

import com.pelrilia.glasses.framework.channel.CHANNEL;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class DefaultChannel {

    private static String TAG = "DefaultChannel";
    public static CHANNEL getChannelId() {
        CHANNEL channelId= null;
        if(ApplicationAgent.getInstance().getApplicationContext()!=null) {
            DefaultChannel channel = new DefaultChannel();
            String channelIdStr = channel.readChannelId(ApplicationAgent.getInstance().getApplicationContext());
            if(channelIdStr!=null && !channelIdStr.isEmpty()){
                try {
                    channelId = CHANNEL.fromString(channelIdStr);
                }catch (Exception e){}
                if(channelId!=null){
                    return channelId;
                }
            }
        }
        // Reached on any failure above. It tries to parse the default by name first, then uses the
        // enum constant directly if the parse gives null.
        channelId = CHANNEL.fromString("PHONE_MAINLY_PHONE");
        if(channelId == null) channelId = CHANNEL.PHONE_MAINLY_PHONE;
        return channelId;
    }

    private String readChannelId(Context context) {
        if (context == null) {
            return null;
        }

        AssetManager assetManager = context.getAssets();
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open("channelId.dev");
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                // Lines are joined with no separator, so the lines "PHONE_MAINLY" and "_PHONE"
                // become "PHONE_MAINLY_PHONE".
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                // 移除所有空格
                return stringBuilder.toString().replaceAll("\\s+", "");
            }finally {
                if(inputStream != null) {
                    inputStream.close();
                }
            }
        } catch (IOException e) {
            return null;
        }
    }
}
