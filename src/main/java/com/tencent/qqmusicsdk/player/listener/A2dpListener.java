/*
 * Answers player-settings requests that arrive as broadcasts, covering only the repeat and shuffle
 * attributes. registerReceiver installs a receiver that handles two commands. For "get", it picks
 * a reply by the commandExtra code: the attribute list, valid value ids, attribute names, value
 * names or current values. For "set", it applies attribute/value byte pairs to the player's play
 * mode and replies with the resulting values. Every reply is broadcast with the settings-response
 * action. Values are translated between byte codes and the play mode of
 * QQMusicServiceHelper.sService, where 101 is single repeat, 103 is repeat all and 105 is shuffle.
 * The service is read again at each use.
 */
package com.tencent.qqmusicsdk.player.listener;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.alibaba.wow.advice.proxy.fix.PrivacyAdditionalProxy;
import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.innovation.playback.R;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusicplayerprocess.service.QQMusicServiceHelper;
import com.tencent.qqmusicsdk.utils.BroadcastUtils;

import java.util.Arrays;

final class A2dpListener {
    static final String TAG = "A2dpListener";
    private static final String ACTION_PLAY_STATUS_REQUEST = "org.codeaurora.android.music.playstatusrequest";
    private static final String ACTION_PLAYER_SETTINGS_REQUEST = "org.codeaurora.music.playersettingsrequest";

    private static final String ACTION_PLAY_STATUS_RESPONSE = "org.codeaurora.music.playstatusresponse";
    private static final String ACTION_PLAYER_SETTINGS_RESPONSE = "org.codeaurora.music.playersettingsresponse";
    private static final String ACTION_SET_ADDRESSED_PLAYER = "org.codeaurora.music.setaddressedplayer";


    // Request types
    private static final int RESPONSE_ATTRIBUTES = 0;
    /**
     * Each code serves both as the commandExtra of a get request and as the Response extra of its
     * reply. Code 5 has no handler and falls to the invalid branch; code 6 marks the reply to a
     * set.
     */
    private static final int RESPONSE_VALUE_IDS = 1;
    private static final int RESPONSE_ATTRIBUTE_TEXTS = 2;
    private static final int RESPONSE_VALUE_TEXTS = 3;
    private static final int RESPONSE_ATTRIBUTE_VALUES = 4;
    private static final int RESPONSE_CODE_5 = 5;
    private static final int RESPONSE_SET_VALUES = 6;

    /**
     * IDs for attributes of PlayerApplicationSetting
     */
    private static final byte ATTR_REPEAT = 0x2;
    /**
     * Attribute ids double as indices into attributeNames: id 2 gives "Repeat Mode" and id 3 gives
     * "Shuffle Mode".
     */
    private static final byte ATTR_SHUFFLE = 0x3;

    /**
     * A2DP Profile: We support only 2 attributes: Shuffle and Repeat
     */
    private static final byte[] SUPPORTED_ATTRIBUTE_IDS = {
            ATTR_REPEAT,
            ATTR_SHUFFLE
    };

    private static final String KEY_COMMAND_EXTRA = "commandExtra";
    private static final String KEY_RESPONSE = "Response";
    private static final String KEY_ATTRIBUTE = "Attribute";

    private static final String KEY_VALUE_STRINGS = "ValueStrings";
    private static final int CMD_EXTRA_DEFAULT = 0xFF;
    /**
     * Used when a request has no byte Attribute extra. 0x7F matches neither attribute, so it
     * yields the unsupported value list or empty value texts.
     */
    private static final byte ATTRIBUTE_DEFAULT = 0x7F;
    private static final String KEY_ATTRIB_VALUE_PAIRS = "AttribValuePairs";

    private static final String KEY_ATTRIBUTE_STRINGS = "AttributeStrings";
    private static final String KEY_VALUES = "Values";
    private static final String KEY_ATTRIBUTES = "Attributes";
    private static final String CMD_GET = "get";
    private static final String CMD_SET = "set";

    /**
     * Used to resolve value strings and to register, unregister and broadcast.
     */
    private final Context context;

    /**
     * Null until registerReceiver runs and again after unregisterReceiver; the null check makes a
     * second unregister do nothing.
     */
    private BroadcastReceiver receiver;

    public A2dpListener(final Context context) {
        this.context = context;
    }

    /*
     * Values of the repeat attribute
     */
    public static final byte REPEAT_OFF = 0x1;
    /**
     * Only SINGLE and ALL are advertised in REPEAT_VALUE_IDS. When set, OFF, GROUP and any unknown
     * byte all become play mode 103.
     */
    public static final byte REPEAT_SINGLE = 0x2;
    public static final byte REPEAT_ALL = 0x3;
    public static final byte REPEAT_GROUP = 0x4;

    /**
     * List of names of the attributes
     */
    private static final String[] attributeNames = {
            "",
            "Equalizer",
            "Repeat Mode",
            "Shuffle Mode",
            "Scan Mode"
    };

    /**
     * Values of the shuffle attribute
     */
    private static final byte SHUFFLE_OFF = 0x1;
    private static final byte SHUFFLE_ON = 0x2;


    /**
     * List of value ids for the repeat attribute
     */
    private static final byte[] REPEAT_VALUE_IDS = {
            REPEAT_SINGLE,
            REPEAT_ALL
    };

    /**
     * Indexed by value id, so slots 0 and 1 hold no string: id 2 gives the repeat-current text and
     * id 3 the repeat-all text. Id 1 (off) gets an empty text, and id 4 is past the table and also
     * gets "".
     */
    private static final int[] REPEAT_VALUE_STRING_IDS = {
            0,
            0,
            R.string.repeat_current_notif,
            R.string.repeat_all_notif
    };

    private static final byte[] SHUFFLE_VALUE_IDS = {
            SHUFFLE_OFF,
            SHUFFLE_ON
    };

    /**
     * Indexed by value id: id 2 (on) gives the shuffle-on text, while id 1 (off) has no string and
     * gets "".
     */
    private static final int[] SHUFFLE_VALUE_STRING_IDS = {
            0,
            0,
            R.string.shuffle_on_notif
    };

    /**
     * Reply for an unknown attribute: a single value id of 0.
     */
    private static final byte[] UNSUPPORTED_VALUE_IDS = {
            0
    };


    /**
     * Translation from a Repeat attribute value to the player's play mode
     * (101 for single repeat, 103 otherwise).
     */
    private int toRepeatPlayMode(final byte repeatValue) {
        int playMode = 103;
        switch (repeatValue) {
            case REPEAT_SINGLE:
                playMode = 101;
                break;
            case REPEAT_ALL:
                playMode = 103;
                break;
            default:
                break;

        }
        return playMode;
    }

    /**
     * Translation from the player's play mode to the value for the Repeat attribute
     */
    private byte toRepeatValue(final int playMode) {
        // Any play mode other than 101 and 103, including shuffle 105, reports REPEAT_ALL.
        byte repeatVal = REPEAT_ALL;
        switch (playMode) {
            case 101:
                repeatVal = REPEAT_SINGLE;
                break;
            case 103:
                repeatVal = REPEAT_ALL;
                break;
            default:
                break;

        }
        return repeatVal;
    }


    /**
     * Translation from a Shuffle attribute value to the player's play mode
     * (105 for shuffle, 103 otherwise).
     */
    private int toShufflePlayMode(final byte shuffleValue) {
        int playMode = 103;
        switch (shuffleValue) {
            case SHUFFLE_ON:
                playMode = 105;
                break;
            default:
                break;
        }
        return playMode;
    }

    /**
     * Translation from the player's play mode to the value for the Shuffle attribute
     */
    private byte toShuffleValue(final int playMode) {
        // Every mode except 105, repeat modes included, reports shuffle off.
        byte shuffleVal = SHUFFLE_OFF;
        switch (playMode) {
            case 105:
                shuffleVal = SHUFFLE_ON;
                break;
            default:
                break;
        }
        return shuffleVal;
    }

    /**
     * Send out list of supported attributes
     */
    private void notifyAttributes(final String what) {
        MLog.debug(TAG, "notifying attributes, what=" + what);
        final Intent intent = new Intent(what);
        intent.putExtra(KEY_RESPONSE, RESPONSE_ATTRIBUTES);
        intent.putExtra(KEY_ATTRIBUTES, SUPPORTED_ATTRIBUTE_IDS);
        sendResponse(intent);
    }

    /**
     * Send out correct attribute value pairs
     */
    private void notifyAttributeValues(final String what, final byte[] attrIds, final int requestType) {
        MLog.info(TAG, "notifyAttributeValues, what=" + what + ", extra=" + requestType);
        MLog.debug(TAG, "notifyAttributeValues attrIds " + Arrays.asList(attrIds));

        final Intent intent = new Intent(what);
        intent.putExtra(KEY_RESPONSE, requestType);

        // Two bytes per requested id, all zero. j advances only for known ids, so the slots left
        // by unknown ids collect at the end as 0,0 pairs. Example: ids {3, 9, 2} with play mode
        // 101 give {3,1,2,2,0,0}.
        final byte[] retValArray = new byte[attrIds.length * 2];

        for (int i = 0; i < attrIds.length * 2; i++) {
            retValArray[i] = 0;
        }
        // If the service call throws, the pairs filled so far are still sent, and the rest stay
        // zero.
        try {
            // Only known attributes take a slot in the pair array
            for (int i = 0, j = 0; i < attrIds.length; ++i) {
                switch (attrIds[i]) {
                    case ATTR_SHUFFLE: {
                        retValArray[j] = attrIds[i];
                        // Each known attribute reads the current play mode from the service again.
                        retValArray[j + 1] = toShuffleValue(QQMusicServiceHelper.sService.getPlayMode());
                        MLog.debug(TAG, "retValarray[j] = " + retValArray[j] + ", retValarray[j + 1] = " + retValArray[j + 1]);
                        j += 2;
                    }
                    break;
                    case ATTR_REPEAT: {
                        retValArray[j] = attrIds[i];
                        retValArray[j + 1] = toRepeatValue(QQMusicServiceHelper.sService.getPlayMode());
                        MLog.debug(TAG, "retValarray[j] = " + retValArray[j] + ", retValarray[j + 1] = " + retValArray[j + 1]);
                        j += 2;
                    }
                    break;
                    default:
                        MLog.warn(TAG, "Unknown attribute" + attrIds[i]);
                        break;

                }
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/A2dpListener", "notifyAttributeValues");
            MLog.errorException(TAG, e);
        }
        intent.putExtra(KEY_ATTRIB_VALUE_PAIRS, retValArray);
        MLog.debug(TAG, "notifyAttributeValues retValarray " + Arrays.asList(retValArray));
        sendResponse(intent);
    }

    /**
     * Send out current possible values of all possible attributes
     */
    private void notifyAttributeValuesText(final String what, final int attrib, final byte[] valIds) {
        MLog.info(TAG, "notifyAttributeValuesText, what=" + what + ", attribute=" + attrib);
        MLog.debug(TAG, "notifyAttributeValuesText valIds " + Arrays.asList(valIds));
        final Intent intent = new Intent(what);
        // valIds must be non-null; its length sets the size of the reply array.
        String[] valueStrings = new String[valIds.length];

        intent.putExtra(KEY_RESPONSE, RESPONSE_VALUE_TEXTS);
        intent.putExtra(KEY_ATTRIBUTE, attrib);

        MLog.warn(TAG, "attrib is " + attrib);
        int[] resources = null;
        switch (attrib) {
            case ATTR_REPEAT:
                resources = REPEAT_VALUE_STRING_IDS;
                break;
            case ATTR_SHUFFLE:
                resources = SHUFFLE_VALUE_STRING_IDS;
                break;
            default:
                break;
        }
        for (int i = 0; i < valIds.length; ++i) {
            String valueString = "";
            // Example: attribute 2 with ids {2, 4} gives the repeat-current text and then "",
            // since 4 is past the four-entry table.
            if (resources != null && valIds[i] < resources.length) {
                final int stringId = resources[valIds[i]];
                if (stringId != 0) {
                    valueString = context.getString(stringId);
                }

                valueStrings[i] = valueString;
            } else {
                MLog.warn(TAG, "value id is" + valIds[i] + "which is not supported");
                valueStrings[i] = "";
            }
        }
        MLog.debug(TAG, "notifyAttributeValuesText valueStrings " + Arrays.asList(valueStrings));
        intent.putExtra(KEY_VALUE_STRINGS, valueStrings);
        sendResponse(intent);
    }

    /**
     * Notify user of display names which can be used to show the attribute names on
     * user interface
     */
    private void notifyAttributeTexts(final String what, final byte[] attrIds) {
        MLog.info(TAG, "notifying attributes text, what=" + what);
        MLog.debug(TAG, "notifying attributes " + Arrays.asList(attrIds));
        String[] attribText = new String[attrIds.length];
        final Intent intent = new Intent(what);
        intent.putExtra(KEY_RESPONSE, RESPONSE_ATTRIBUTE_TEXTS);
        for (int i = 0; i < attrIds.length; ++i) {
            // Ids past the five names get "", and id 0 maps to the empty first name. Example: {2,
            // 3} gives "Repeat Mode" and "Shuffle Mode".
            if (attrIds[i] >= attributeNames.length) {
                MLog.warn(TAG, "attrib id is" + attrIds[i] + "which is not supported");
                attribText[i] = "";
            } else {
                attribText[i] = attributeNames[attrIds[i]];
            }
        }
        MLog.debug(TAG, "notifying attribute texts " + Arrays.asList(attrIds));
        intent.putExtra(KEY_ATTRIBUTE_STRINGS, attribText);
        sendResponse(intent);
    }

    /**
     * Notify valid repeat and shuffle values
     */
    private void notifyValueIds(final String what, final byte attribId) {
        MLog.debug(TAG, "notifying valueIDs, what=" + what + ", attribute=" + attribId);
        final Intent intent = new Intent(what);
        intent.putExtra(KEY_RESPONSE, RESPONSE_VALUE_IDS);
        intent.putExtra(KEY_ATTRIBUTE, attribId);
        // The reply echoes the requested attribute and lists the ids a controller may set for it.
        switch (attribId) {
            case ATTR_SHUFFLE:
                intent.putExtra(KEY_VALUES, SHUFFLE_VALUE_IDS);
                break;
            case ATTR_REPEAT:
                intent.putExtra(KEY_VALUES, REPEAT_VALUE_IDS);
                break;
            default:
                MLog.warn(TAG, "unsupported attribute" + attribId);
                intent.putExtra(KEY_VALUES, UNSUPPORTED_VALUE_IDS);
                break;
        }
        sendResponse(intent);
    }


    /**
     * Sends the response as a broadcast
     */
    private void sendResponse(final Intent intent) {
        BroadcastUtils.INSTANCE.sendBroadcast(context, intent);
    }

    /**
     * Set valid attributes and values
     */
    private void setValidAttributes(final byte[] attrValPairs) {
        try {
            // The length - 1 bound drops a trailing unpaired byte: {3, 2, 2} applies only shuffle
            // on.
            for (int i = 0; i < attrValPairs.length - 1; i += 2) {
                byte attrib = attrValPairs[i];
                byte val = attrValPairs[i + 1];
                MLog.debug(TAG, "attrib = " + attrib + ", value = " + val);
                int playmode;
                // Pairs apply in order, and each one replaces the whole play mode. {3, 2, 2, 3}
                // ends at 103: shuffle on sets 105, then repeat all overwrites it.
                switch (attrib) {
                    case ATTR_SHUFFLE:
                        playmode = toShufflePlayMode(val);
                        QQMusicServiceHelper.sService.setPlayMode(playmode);
                        break;
                    case ATTR_REPEAT:
                        playmode = toRepeatPlayMode(val);
                        QQMusicServiceHelper.sService.setPlayMode(playmode);
                        break;
                    default:
                        MLog.warn(TAG, "Unknown attribute" + attrib);
                        break;

                }
            }
        } catch (Exception e) {
            // An exception stops the remaining pairs, while the earlier ones stay applied.
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/A2dpListener", "setValidAttributes");
            MLog.errorException(TAG, e);
        }
    }

    /**
     * Each call builds a new receiver and overwrites the field, so unregisterReceiver must run
     * before registering again. Otherwise the earlier receiver can no longer be unregistered here.
     */
    @SuppressLint("WrongConstant")
    public void registerReceiver() {

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                final String action = intent.getAction();
                final String command = intent.getStringExtra("command");
                MLog.info(TAG, "onReceive: action=" + action + ", cmd=" + command);

                if (ACTION_PLAYER_SETTINGS_REQUEST.equals(action)) {
                    if (CMD_GET.equals(command)) {
                        // A missing commandExtra becomes 0xFF, which matches no case and is logged
                        // as invalid.
                        int getCommand = intent.getIntExtra(KEY_COMMAND_EXTRA, 0xFF);
                        MLog.info(TAG, "onReceive: getCommand=" + getCommand);
                        switch (getCommand) {
                            case RESPONSE_ATTRIBUTES: {
                                notifyAttributes(ACTION_PLAYER_SETTINGS_RESPONSE);
                            }
                            break;
                            case RESPONSE_VALUE_IDS: {
                                // The Attribute extra must be a byte; a missing or differently
                                // typed extra yields 0x7F.
                                byte attrId = intent.getByteExtra(KEY_ATTRIBUTE, ATTRIBUTE_DEFAULT);
                                notifyValueIds(ACTION_PLAYER_SETTINGS_RESPONSE, attrId);
                            }
                            break;
                            case RESPONSE_VALUE_TEXTS: {
                                byte attr = intent.getByteExtra(KEY_ATTRIBUTE, ATTRIBUTE_DEFAULT);
                                // The byte-array extras are used without a null check, so each
                                // request must carry them.
                                byte[] valIds = intent.getByteArrayExtra(KEY_VALUES);
                                notifyAttributeValuesText(ACTION_PLAYER_SETTINGS_RESPONSE, attr, valIds);
                            }
                            break;
                            case RESPONSE_ATTRIBUTE_TEXTS: {
                                byte[] attrIds = intent.getByteArrayExtra(KEY_ATTRIBUTES);
                                notifyAttributeTexts(ACTION_PLAYER_SETTINGS_RESPONSE, attrIds);
                            }
                            break;
                            case RESPONSE_ATTRIBUTE_VALUES: {
                                // Current values are requested by attribute ids under the
                                // Attributes key and answered with code 4.
                                byte[] values = intent.getByteArrayExtra(KEY_ATTRIBUTES);
                                notifyAttributeValues(ACTION_PLAYER_SETTINGS_RESPONSE, values, RESPONSE_ATTRIBUTE_VALUES);
                            }
                            break;
                            default: {
                                MLog.warn(TAG, "invalid getCommand" + getCommand);
                            }
                            break;
                        }
                    } else if (CMD_SET.equals(command)) {
                        // The pairs are applied first. The reply then lists each pair's attribute
                        // id with a value read back from the service's current play mode, under
                        // code 6. Example: {2, 2} sets mode 101 and answers {2, 2}.
                        byte[] attrValPairs = intent.getByteArrayExtra(KEY_ATTRIB_VALUE_PAIRS);
                        byte[] respVals;
                        setValidAttributes(attrValPairs);
                        // length / 2 counts only whole pairs, so a trailing odd byte is left out
                        // of the reply as well.
                        respVals = new byte[attrValPairs.length / 2];
                        for (int i = 0; i < attrValPairs.length / 2; ++i) {
                            respVals[i] = attrValPairs[i * 2];
                        }
                        notifyAttributeValues(ACTION_PLAYER_SETTINGS_RESPONSE, respVals, RESPONSE_SET_VALUES);
                    }
                }
            }
        };
        final IntentFilter intentFilter = new IntentFilter();
        // Only the settings-request action passes the filter, and the receiver is registered as
        // not exported.
        PrivacyAdditionalProxy.addAction(intentFilter, ACTION_PLAYER_SETTINGS_REQUEST);

        BroadcastUtils.INSTANCE.registerReceiver(context, receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Unregisters the player settings receiver.
     */
    public void unregisterReceiver() {

        if (receiver != null) {

            BroadcastUtils.INSTANCE.unregisterReceiver(context, receiver);

            receiver = null;
        }

    }
}
