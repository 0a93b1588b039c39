/*
 * Static helpers for the downloader: URL validation and host, authority and port parsing; Java
 * object serialization to and from Base64 text; Parcel marshalling; and small string checks.
 * Parse, serialization and Parcel failures are caught and turned into null, -1, an empty host or
 * false, so none of them throw. serialize and deserialize are inverses: one writes an object
 * stream and Base64-encodes it, the other decodes it and reads it back. Downloader.submitRequest
 * returns false for any url that isValidUrl rejects.
 */
package com.tencent.qqmusic.qzdownloader.downloader.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.qqmusic.qzdownloader.module.base.QDLog;
import com.tencent.qqmusic.qzdownloader.utils.Base64;
import com.tencent.qqmusic.qzdownloader.utils.NetworkUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * common utils
 */
public class Utils {
    private static final String TAG = "Utils";

    /**
     * 判断URL合法性
     *
     * @param url 地址
     * @return
     */
    public static boolean isValidUrl(String url) {
        return (!TextUtils.isEmpty(url) && NetworkUtils.isNetworkUrl(url));
    }

   /**
    * 反序列化
    *
    * @param string string
    * @return 若发生异常，则返回<b>null</b>。
    */
   public static Object deserialize(String string) {
       if (TextUtils.isEmpty(string))
           return null;
       Object obj = null;
       // Takes the string's bytes in the platform default charset and Base64-decodes them, so the
       // text is expected to be output from serialize.
       byte[] bty = string.getBytes();
       ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
               Base64.decode(bty, 0));
       try {
           ObjectInputStream objectInputStream = new ObjectInputStream(
                   byteArrayInputStream);
           // Reads exactly one object; a corrupt stream, an I/O error or a missing class is logged
           // and null is returned.
           obj = objectInputStream.readObject();
       } catch (StreamCorruptedException e) {
          QDLog.d(TAG, "", e);
       } catch (IOException e) {
          QDLog.d(TAG, "", e);
       } catch (ClassNotFoundException e) {
          QDLog.d(TAG, "", e);
       }

       return obj;
   }

   /**
    * 序列化对象
    *
    * @param obj
    * @return 发生异常时返回<b>null</b>
    */
   public static String serialize(Object obj) {
       if (obj == null)
           return null;
       String string = null;
       ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
       try {
           ObjectOutputStream objectOutputStream = null;
           objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
           objectOutputStream.writeObject(obj);
           // Encoding stays inside the try, so an object that cannot be serialized
           // (NotSerializableException is an IOException) yields null and never partial text.
           byte[] buff = Base64.encode(
                   byteArrayOutputStream.toByteArray(), 0);
           string = new String(buff);
       } catch (IOException e) {
           QDLog.d(TAG, "", e);
       }
      return string;
   }

   /**
    * 统计字符出现次数。<p>
    *
    * @param src
    * @param destc
    * @return 若<b>src==null</b>，返回0。
    */
   public static int countChar(String src, char destc) {
       // For example, countChar("a.b.c", '.') walks all five chars and returns 2.
       if (src == null)
           return 0;
       int count = 0;
       int len = src.length();
       for (int i = 0; i < len; ++i) {
           if (destc == src.charAt(i))
               ++count;
       }
       return count;
   }

   static private Pattern hostPattern = null;

   /**
    * http模式的host解析。<p>
    *
    * @param url
    * @return
    */
   public static String extractHost(String url) {
       String host = "";
       // The pattern is compiled on first use and reused by later calls.
       if (hostPattern == null)
           hostPattern = Pattern
                   .compile("http[s]?://([A-z0-9-]+(\\.[A-z0-9-]+)+)");

       Matcher matcher = hostPattern.matcher(url.trim());
       if (matcher.find()) {
           host = matcher.group(1);
       }

       if (TextUtils.isEmpty(host)) {
           try {
               // The fallback returns URL.getHost(); a malformed url prints the trace and the
               // empty host is returned.
               return new URL(url).getHost();
           } catch (MalformedURLException e) {
               e.printStackTrace();
           }
       }
       return host;
   }

   /**
    * http模式的authority解析。<p>
    *
    * @param url
    * @return
    */
   public static String getAuthority(String url) {
       if (TextUtils.isEmpty(url)) {
           return null;
       }
       try {
           return new URL(url).getAuthority();
       } catch (MalformedURLException e) {
       }
       return null;
   }

   /**
    * get port
    *
    * @param url
    * @return
    */
   public static int getPort(String url) {
       if (TextUtils.isEmpty(url)) {
           return -1;
       }
       try {
           return new URL(url).getPort();
       } catch (MalformedURLException e) {
       }
       return -1;
   }

   /**
    * 判断端口合法性
    *
    * @param port
    * @return
    */
   public static boolean isValidPort(int port) {
       // 0 and the -1 returned by getPort are both invalid.
       return (port > 0 && port <= 65535);
   }

   /**
    * Utility method to ensure a Parcelable is safely persisted.
    *
    * @param parcelable the Parcelable to persist.
    *
    * @return a byte array that is the marshalled representation of the
    *         parcelable.
    */
   public static byte[] marshallParcelable(Parcelable parcelable) {
       if (parcelable == null) {
           return null;
       }

       byte[] bytes = null;
       try {
           // The pooled Parcel is recycled after marshalling; an exception from writeToParcel or
           // marshall leaves bytes null.
           Parcel parcel = Parcel.obtain();
           parcelable.writeToParcel(parcel, 0);
           bytes = parcel.marshall();
           parcel.recycle();
       } catch (Exception e) {
       }
       return bytes;
   }

   public static boolean matchesPattern(Pattern pattern, String value) {
       boolean matches = false;

       if (pattern != null && !TextUtils.isEmpty(value)) {
           try {
               // matches() needs the whole value to match, not a substring; a null pattern or
               // empty value returns false without matching.
               matches = pattern.matcher(value).matches();
           } catch (Exception e) {
              QDLog.d(TAG, "", e);
           }
       }

       return matches;
   }

   /**
    * 反序列化Parcel
    *
    * @param bytes
    * @return
    */
   public static Parcel unmarshallParcel(byte[] bytes) {
       // A Parcel is returned even for null or unreadable bytes, so callers never get null here.
       Parcel parcel = Parcel.obtain();

       if (null == bytes) {
           return parcel;
       }

       try {
           parcel.unmarshall(bytes, 0, bytes.length);
           // Rewinds to the start, because unmarshall leaves the read position at the end of the
           // data.
           parcel.setDataPosition(0);
       } catch (Exception e) {
           return parcel;
       }
       return parcel;
   }
}
