/*
 * Groups the status code constants and plain data holders that describe device state such as
 * Wi-Fi, Bluetooth, power, speaker, GPS, foreground and media playback. Most holders are bare
 * field containers. WifiStatusData adds equality and validity checks, and MediaStatusData converts
 * its content fields to and from a JSONObject using the same fourteen keys in both directions.
 */
package com.alibaba.ailabs.geniesdk.status;

import android.text.TextUtils;

import org.json.JSONObject;

public class StatusModel {

    /**
     * At -1, this value stays apart from every other code in this class, all of which are 0 or
     * greater.
     */
    public static final int STATUS_UNKNOW = -1;

    /**
     * BLUETOOTH STATUS
     */
    public static final int BLUE_CONNECTED = 1;
    public static final int BLUE_DISCONNECTED = 2;
    public static final int BLUE_PAIR_START = 0;
    public static final int BLUE_PAIR_FAIL = 3;

    /**
     * DISCONNECT_STATUS is 1 and CONNECT_STATUS is 0, the reverse of BLUE_CONNECTED and
     * BLUE_DISCONNECTED, so the two sets must not be mixed.
     */
    public static final int DISCONNECT_STATUS = 1;
    public static final int CONNECT_STATUS = 0;

    public static final int MEDIA_TYPE_MUSIC = 0;
    public static final int MEDIA_TYPE_VIDEO = 1;

    /**
     * Playback event codes run contiguously from 0 to 13.
     */
    public static final int MEDIA_PLAYBACK_STARTED = 0;
    public static final int MEDIA_PLAYBACK_FINISHED = 1;
    public static final int MEDIA_PLAYBACK_NEARLY_FINISHED = 2;
    public static final int MEDIA_PLAYBACK_FAILED = 3;
    public static final int MEDIA_PLAYBACK_REPROT_DELAY_ELAPSED = 4;
    public static final int MEDIA_PLAYBACK_REPROT_INTERVAL_ELAPSED = 5;
    public static final int MEDIA_PLAYBACK_STUTTER_STARTED = 6;
    public static final int MEDIA_PLAYBACK_STUTTER_FINISHED = 7;
    public static final int MEDIA_PLAYBACK_STOPPED = 8;
    public static final int MEDIA_PLAYBACK_PAUSED = 9;
    public static final int MEDIA_PLAYBACK_RESUMED = 10;
    public static final int MEDIA_PLAYBACK_QUEUE_CLEARED = 11;
    public static final int MEDIA_PLAYBACK_INIT = 12;
    public static final int MEDIA_PLAYBACK_UNINIT = 13;

    /**
     * POWER
     */
    public static final int POWER_CHAREG = 0;
    public static final int POWER_BATTERY = 1;
    public static final int POWER_ELECTRITY = 2;

    /**
     * Fields are package-private, so they can only be filled from within this package.
     */
    public static class WifiStatusData {
        int status;
        String name;
        int quantity;
        String macAddress;
        String ip;

        /**
         * Two snapshots match only when all five fields agree. TextUtils.equals treats two nulls
         * as equal, so a null name on both sides still matches, while null against an empty string
         * does not.
         */
        public boolean isSame(WifiStatusData d) {
            if (d == null) {
                return false;
            }
            boolean ret = false;
            ret = status == d.status && quantity == d.quantity;
            ret = ret && TextUtils.equals(name, d.name) && TextUtils.equals(macAddress, d.macAddress)
                    && TextUtils.equals(ip, d.ip);
            return ret;
        }

        /**
         * A snapshot counts as valid only when ip is non-null and non-empty; status, name and the
         * other fields are not checked.
         */
        public boolean isValid() {
            return !TextUtils.isEmpty(ip);
        }

        @Override
        public String toString() {
            return "WifiStatusData{" +
                    "status=" + status +
                    ", name='" + name + '\'' +
                    ", quantity=" + quantity +
                    ", macAddress='" + macAddress + '\'' +
                    ", ip='" + ip + '\'' +
                    '}';
        }
    }

    public static class BluetoothStatusData {
        public int status;
        public String macAddress;
        public String name;
        public String pairName;
    }

    public static class SystemStatusData {
        public String status;
        public String version;
        public String sn;
        public String cfgVersion;
    }

    public static class PowerStatusData {
        public int status;
        public int quantity;
    }

    public static class SpeakerStatusData {
        public int volume;
        public boolean isMute;
        int alarmVolume;
    }

    public static class GpsStatus {
        public String longitude;
        public String latitude;
        public String city;
        public boolean needSession;
    }

    public static class AudioPlayerStatusData {
        public String status;
        public String source;
        public String audioSource;
        public String audioAnchor;
        public String audioId;
        public String audioName;
        public String audioAlbum;
        public String progress;
        public String audioExt;
        public String audioUid;
        public String reason;
    }

    public static class ForegroundStatusData {
        public boolean status;
    }

    /**
     * Only the fourteen content fields take part in JSON conversion; pkg, source, pkgAlias, type
     * and status are neither parsed nor written and keep whatever value they were given directly.
     */
    public static class MediaStatusData {
        public String pkg;
        public String source;
        public String pkgAlias;
        public int type;
        public int status;
        public String audioId;
        public String albumId;
        public String categoryId;
        public String tagId;
        public String searchId;
        public String audioSource;
        public String audioName;
        public String audioAnchor;
        public String audioAlbum;
        public String progress;
        public String playerType;
        public String audioExt;
        public String audioLength;
        public String extendInfo;

        public MediaStatusData() {
        };
        /**
         * Reads a key as a string and round-trips it through UTF-8 bytes; any exception along the
         * way is logged and yields an empty string instead.
         */
        private String getSafeString(JSONObject json,String key){
            String resString = "";
            try {
                resString = json.optString(key);
                if(resString != null) {
                    // For well-formed text, encoding and then decoding with UTF-8 gives back an
                    // equal string.
                    byte[] value = resString.getBytes("UTF-8");
                    resString = new String(value,"UTF-8");
                }
            } catch (Exception e){
                e.printStackTrace();
                resString = "";
            }
            return resString;
        }
        /**
         * If str is not valid JSON the constructor throws before any assignment, so every field
         * keeps its previous value. If it parses, optString reads each absent key as an empty
         * string, e.g. {"audioId":"7"} sets audioId to "7" and the other thirteen fields to "".
         */
        public void paserJson(String str) {
            try {
                JSONObject mediaJson = new JSONObject(str);
                audioId = getSafeString(mediaJson,"audioId");
                albumId = getSafeString(mediaJson,"albumId");
                categoryId = getSafeString(mediaJson,"categoryId");
                tagId = getSafeString(mediaJson,"tagId");
                searchId = getSafeString(mediaJson,"searchId");
                audioSource = getSafeString(mediaJson,"audioSource");
                audioAnchor = getSafeString(mediaJson,"audioAnchor");
                audioName = getSafeString(mediaJson,"audioName");
                audioAlbum = getSafeString(mediaJson,"audioAlbum");
                progress = getSafeString(mediaJson,"progress");
                audioExt = getSafeString(mediaJson,"audioExt");
                playerType = getSafeString(mediaJson,"playerType");
                audioLength = getSafeString(mediaJson,"audioLength");
                extendInfo = getSafeString(mediaJson,"extendInfo");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Builds a new object on each call. Because JSONObject.put with a null value removes the
         * key, null fields are omitted, and parsing the result back with paserJson turns them into
         * empty strings rather than null.
         */
        public JSONObject getJson() {
            JSONObject mediaJson = new JSONObject();
            try {
                mediaJson.put("audioId", audioId);
                mediaJson.put("albumId", albumId);
                mediaJson.put("categoryId", categoryId);
                mediaJson.put("tagId", tagId);
                mediaJson.put("searchId", searchId);
                mediaJson.put("audioSource", audioSource);
                mediaJson.put("audioAnchor", audioAnchor);
                mediaJson.put("audioExt", audioExt);
                mediaJson.put("audioName", audioName);
                mediaJson.put("audioAlbum", audioAlbum);
                mediaJson.put("progress", progress);
                mediaJson.put("playerType", playerType);
                mediaJson.put("audioLength", audioLength);
                mediaJson.put("extendInfo", extendInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return mediaJson;
        }
        /**
         * Lists all nineteen fields for logging, including those left out of JSON conversion.
         */
        @Override
        public String toString() {
            return "MediaStatusData{" +
                    "pkg='" + pkg + '\'' +
                    ", source='" + source + '\'' +
                    ", pkgAlias='" + pkgAlias + '\'' +
                    ", type=" + type +
                    ", status=" + status +
                    ", audioId='" + audioId + '\'' +
                    ", albumId='" + albumId + '\'' +
                    ", categoryId='" + categoryId + '\'' +
                    ", tagId='" + tagId + '\'' +
                    ", searchId='" + searchId + '\'' +
                    ", audioSource='" + audioSource + '\'' +
                    ", audioName='" + audioName + '\'' +
                    ", audioAnchor='" + audioAnchor + '\'' +
                    ", audioAlbum='" + audioAlbum + '\'' +
                    ", progress='" + progress + '\'' +
                    ", playerType='" + playerType + '\'' +
                    ", audioExt='" + audioExt + '\'' +
                    ", audioLength='" + audioLength + '\'' +
                    ", extendInfo='" + extendInfo + '\'' +
                    '}';
        }
    }
}
