/*
 * Loads the short URL format configuration and hands it to XmlParseUtil.parseConfig. Text cached
 * in private SharedPreferences is preferred over the bundled asset file. saveFormat writes the
 * text under the same preferences name and key that getCachedFormat reads, so a saved string is
 * what parseCachedFormat parses on its next call. All methods are static and keep no state of
 * their own.
 */
package com.taobao.wireless.tbShortUrl.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.taobao.wireless.tbShortUrl.entity.Constant;
import com.taobao.wireless.tbShortUrl.util.XmlParseUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class CacheManager {
    
    
    /**
     * Parses the asset directly from its stream instead of returning its text, and returns null on
     * every path; an IOException is only logged.
     */
    public static String loadDefaultXml(Context context){
        final String file = Constant.SHORT_URL_FILE;
        if(context == null){
            return null;
        }
        InputStream is = null;;
        try {
            is = context.getResources().getAssets().open(file);
            
            XmlParseUtil.parseConfig(is);
            
        } catch (IOException e) {
            Log.e(Constant.XML_PARSE_TAG, "loadDefaultXml error;detail:", e);
            e.printStackTrace();
        }
        return null;
    }
    
    
    public static String getCachedFormat(Context context){
        if(context == null){
            return null;
        }
        final SharedPreferences prefs = context.getSharedPreferences(Constant.PREFS_NAME, Context.MODE_PRIVATE);
        // A missing key yields an empty string rather than null; only a null context gives null.
        return prefs.getString(Constant.SUFC_KEY, "");
    }
    
    public static boolean parseCachedFormat(Context context){
        if(context == null){
            return false;
        }
        String content = getCachedFormat(context);
        if(content == null || content == ""){
            // Falls back to the bundled asset, which loadDefaultXml parses itself; because it
            // returns null, this method then returns false on that path.
            content = loadDefaultXml(context);
        }
        if(content == null || content == ""){
            return false;
        }
        try {
            byte[] bytes = content.getBytes(Constant.CHARSET_UTF8);
            InputStream is = new ByteArrayInputStream(bytes);
            XmlParseUtil.parseConfig(is);
        } catch (UnsupportedEncodingException e) {
            Log.e(Constant.XML_PARSE_TAG, "content(String).getBytes error,detail:", e);
            e.printStackTrace();
            return false;
        }
        return true;
    }
    

    
    /**
     * commit writes synchronously before true is returned.
     */
    public static boolean saveFormat(Context context, String sufc){
        if(sufc == null || sufc == ""){
            return false;
        }
        final SharedPreferences prefs = context.getSharedPreferences(Constant.PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Constant.SUFC_KEY, sufc);
        editor.commit();
        return true;
    }
    
   


}
