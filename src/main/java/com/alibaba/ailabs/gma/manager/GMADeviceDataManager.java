/*
 * Tracks which Bluetooth MAC addresses the user has bound. It combines a persisted MAC set in the
 * gma_self_device_list preferences with in-memory maps of device cards by MAC and of MACs by
 * devId. Bind and unbind events update the set and the maps and write the set back at once.
 * refreshDeviceList reloads the persisted set and then reconciles everything against a server
 * device list, writing per-MAC entries into the wow_data preferences and blanking the entries of
 * MACs that are gone. A device may have a peer, reached through its card's GmaExtend MAC, and
 * unbinding removes both the device and its peer.
 */
package com.alibaba.ailabs.gma.manager;

import android.annotation.SuppressLint;
import android.companion.CompanionDeviceManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.ailabs.genie.gma.business.R;
import com.alibaba.ailabs.gma.mtop.model.DeviceCard;
import com.alibaba.ailabs.gma.mtop.model.DeviceExtraInfo;
import com.alibaba.ailabs.gma.scan.mtop.GuideImageMap;
import com.alibaba.ailabs.gma.service.NotificationCenter;
import com.alibaba.ailabs.gma.utils.GmaUtils;
import com.alibaba.ailabs.iot.gmasdk.GmaBluetoothDevice;
import com.alibaba.fastjson.JSON;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.baseutil.utils.ToastUtils;
import com.alibaba.wow.commonservice.gma.ConnectState;
import com.tencent.mmkv.MMKV;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GMADeviceDataManager {
    private static final String TAG = "GMA." + GMADeviceDataManager.class.getSimpleName();
    private static GMADeviceDataManager instance = null;
    /**
     * wow_data holds the device name under the bare MAC, the devId under "GMA_" + MAC, and the
     * guide image URL under "GMA_STUDY_BG_" + MAC, plus the flags that preserveWowPrefs keeps.
     */
    private SharedPreferences wowPrefs;
    private SharedPreferences selfDevicePrefs;
    private GmaDeviceAddressListener addressListener;
    /**
     * Set from the context given to the first getInstance call; later calls to getInstance ignore
     * their argument.
     */
    private static Context appContext;
    private static final String SELF_DEVICE_LIST_PREF = "gma_self_device_list";
    private static final String MAC_LIST_KEY = "mac_list";
    private String bindingDevId; // current binding devId
    /**
     * Mirrors the string set stored under MAC_LIST_KEY. Each write of this set to preferences
     * stores its current contents.
     */
    private Set<String> selfBindMacs; // self manager mac list, one device has two mac address

    /**
     * Keyed by the formatted address from updateFromDeviceList. Entries are added there and
     * removed only by onDeviceUnbound.
     */
    private Map<String, DeviceCard> deviceCards;
    /**
     * Filled by onDeviceBound with the raw device address and by updateFromDeviceList with the
     * formatted one.
     */
    private Map<String, String> devIdToMac;

    @SuppressLint("InvalidWakeLockTag")
    private GMADeviceDataManager(Context context) {
        selfBindMacs = new HashSet<>();
        deviceCards = new HashMap<>();
        devIdToMac = new HashMap<>();
        appContext = context;
        wowPrefs = appContext.getSharedPreferences("wow_data", Context.MODE_PRIVATE);
        selfDevicePrefs = appContext.getSharedPreferences(SELF_DEVICE_LIST_PREF, Context.MODE_PRIVATE);
        selfBindMacs.clear();
        // Seeds the in-memory set from what earlier runs persisted.
        loadSelfBindMacs();
    }

    /**
     * Wipes wow_data except six keys, which are read first and written back. A key that was absent
     * comes back written as "" or 0, and commit writes synchronously.
     */
    private void preserveWowPrefs() {
        if (wowPrefs != null) {
            String testmac = wowPrefs.getString("test_gma_mac", "");
            int l2cap = wowPrefs.getInt("GMA_USE_SECURE_L2CAP", 0);
            int l2capSpeed = wowPrefs.getInt("GMA_L2CAP_TEST_SPEED", 0);
            int notUseCdm = wowPrefs.getInt("GMA_NOT_USE_CDM", 0);
            int l2capV2 = wowPrefs.getInt("GMA_L2CAP_V2", 0);
            String lastGmaDeviceName = wowPrefs.getString("gma_last_success_bind_device", "");
            SharedPreferences.Editor editor = wowPrefs.edit();
            editor.clear();
            editor.putString("test_gma_mac", testmac);
            editor.putInt("GMA_USE_SECURE_L2CAP", l2cap);
            editor.putInt("GMA_L2CAP_TEST_SPEED", l2capSpeed);
            editor.putInt("GMA_NOT_USE_CDM", notUseCdm);
            editor.putInt("GMA_L2CAP_V2", l2capV2);
            editor.putString("gma_last_success_bind_device", lastGmaDeviceName);
            editor.commit();
        }
    }

    private String joinMacs(Set<String> macs) {
        return TextUtils.join(",", macs);
    }

    /**
     * Finds the card by upper-cased MAC, reads the peer MAC from extra.gmaExtend and returns the
     * peer card's devId. The peer MAC is looked up exactly as stored. Example: card "AA" with
     * gmaExtend mac "BB", and card "BB" with devId "d2", gives "d2". Any missing link gives null.
     */
    private String getGmaExtendDevId(String mac) {
        if (deviceCards.get(mac.toUpperCase()) != null && deviceCards.get(mac.toUpperCase()).getExtra() != null &&
                deviceCards.get(mac.toUpperCase()).getExtra().getGmaExtend() != null) {
            String macString = deviceCards.get(mac.toUpperCase()).getExtra().getGmaExtend().getMac();
            return deviceCards.get(macString) != null ? deviceCards.get(macString).getDevId() : null;
        }
        return null;
    }

    /**
     * Same lookup as getGmaExtendDevId, but it stops at the peer MAC and does not require the
     * peer's card to be cached.
     */
    private String getGmaExtendMac(String mac) {
        if (deviceCards.get(mac.toUpperCase()) != null && deviceCards.get(mac.toUpperCase()).getExtra() != null) {
            DeviceExtraInfo.GmaExtend gmaExtend =
                    deviceCards.get(mac.toUpperCase()).getExtra().getGmaExtend();
            return gmaExtend != null ? gmaExtend.getMac() : null;
        }

        return null;
    }

    /**
     * Double-checked creation of the singleton; after the first call the context argument has no
     * effect.
     */
    public static GMADeviceDataManager getInstance(Context context) {
        if (instance == null) {
            synchronized (GMADeviceDataManager.class) {
                if (instance == null) {
                    instance = new GMADeviceDataManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Adds to the in-memory set and never removes from it, so MACs already held in memory stay
     * even if the stored set lacks them. An absent or empty stored set leaves memory unchanged.
     */
    private void loadSelfBindMacs() {
        Set<String> maclist = selfDevicePrefs.getStringSet(MAC_LIST_KEY, null);
        if (maclist == null || maclist.isEmpty()) {
            LogUtils.d(TAG, "Local maclist is empty");
            return;
        }
        selfBindMacs.addAll(maclist);
    }

    private void notifyDeviceAddress(String address) {
        if (addressListener != null) {
            addressListener.onAddressChanged(address);
        }
    }

    /**
     * A null device is ignored. The raw address is stored unformatted and the whole set is
     * persisted with a synchronous commit.
     */
    public void onDeviceBound(String devId, GmaBluetoothDevice device) {
        if (device == null) {
            return;
        }
        bindingDevId = devId;
        selfBindMacs.add(device.getAddress());
        devIdToMac.put(devId, device.getAddress());
        if (selfDevicePrefs != null) {
            selfDevicePrefs.edit().putStringSet(MAC_LIST_KEY, selfBindMacs).commit();
            LogUtils.i(TAG, "After binding: local self bind device list: [" + joinMacs(selfBindMacs) + "]");
        }
        // save last success bind device
        if (device.getAisManufactureDataADV() != null && device.getAisManufactureDataADV().getPId() != null) {
            MMKV.defaultMMKV().putString("gma_last_success_bind_device",
                    device.getAddress()); // not device name, used address
            MMKV.defaultMMKV().I0("gma_last_success_bind_device_pid", device.getAisManufactureDataADV().getPId());
        }
    }

    /**
     * Empties only the persisted set; selfBindMacs in memory keeps its entries until the next
     * reload or reconciliation.
     */
    public void clearSelfBindMacs() {
        if (selfDevicePrefs != null) {
            Set<String> emptySet = new HashSet<>();
            selfDevicePrefs.edit().putStringSet(MAC_LIST_KEY, emptySet).commit();
        }
    }

    /**
     * Resolves devId to a MAC, then to the peer's devId through the card cache. It returns null
     * when the devId has no known MAC or no peer card.
     */
    public String getPeerDevId(String devId) {
        String mac = getMacByDevId(devId);
        if (TextUtils.isEmpty(mac)) {
            return null;
        }
        return getGmaExtendDevId(mac);
    }

    public String getMacByDevId(String devId) {
        return devIdToMac.get(devId);
    }

    /**
     * Exact key match on the cached cards. It returns "" rather than null when no card is found.
     */
    public String getDevIdByMac(String mac) {
        DeviceCard card = deviceCards.get(mac);
        return card != null ? card.getDevId() : "";
    }

    /**
     * Returns the internal set itself, so callers that modify it change this manager's state.
     */
    public Set<String> getSelfBindMacs() {
        return selfBindMacs;
    }

    /**
     * Reconciles local state with the server list. Any exception is logged and swallowed; writes
     * not yet committed are then dropped, while in-memory changes already made remain.
     */
    public void updateFromDeviceList(List<DeviceCard> deviceList) {
        try {
            if (deviceList == null || deviceList.isEmpty()) {
                // all unbinding
                // if local bind mac list only one and request device list is empty, unbinding
                if (selfBindMacs.size() == 1) {
                    LogUtils.d(TAG, "Local maclist has only one device, need send notification to runtime.");
                    String macAddress = selfBindMacs.iterator().next();
                    String devId = getDevIdByMac(macAddress);
                    // Sent when either value is non-empty. devId is "" when no card is cached for
                    // that MAC.
                    if (!TextUtils.isEmpty(macAddress) || !TextUtils.isEmpty(devId)) {
                        NotificationCenter.getInstance()
                                .sendWowDeviceStateChange(
                                        WowApp.getApplication(),
                                        "",
                                        devId,
                                        macAddress,
                                        ConnectState.DISCONNECTED,
                                        WowApp.getApplication().getPackageName(),
                                        false,
                                        true,
                                        null,
                                        "");
                    }
                }

                // An empty server list means nothing is bound: wow_data is reset to its preserved
                // keys, and both the stored and in-memory MAC sets are emptied.
                preserveWowPrefs();
                SharedPreferences.Editor selfDevicePrefsEditor =
                        selfDevicePrefs.edit();
                selfDevicePrefsEditor.clear();
                selfDevicePrefsEditor.commit();
                selfBindMacs.clear();
                return;
            }
            LogUtils.i(TAG, "initWithDeviceSource: " + JSON.toJSONString(deviceList));
            // Snapshot of the previous MACs. Each MAC seen in the server list is removed from it,
            // so what remains afterwards is the MACs that are no longer bound.
            Set<String> macSet = new HashSet<>();
            macSet.addAll(selfBindMacs);
            LogUtils.i(TAG, "before macSet: [" + joinMacs(macSet) + "]");
            selfBindMacs.clear();
            SharedPreferences.Editor editor = wowPrefs.edit();
            for (DeviceCard deviceResult : deviceList) {
                String name = deviceResult.getName();
                String uuid = deviceResult.getDevId();
                GuideImageMap guideImageMap = deviceResult.getGuideImageMap();
                String startImgUrl = "";
                if (guideImageMap != null) {
                    startImgUrl = guideImageMap.getStartImgUrl();
                }

                LogUtils.d(TAG, "initWithDeviceSource name:" + name + ", uuid:" + uuid + ", startImgUrl:" + startImgUrl);
                // fall back to the mac address in extra.bluetooth
                String macs = deviceResult.getMac();
                // Uses the card's own MAC, or else the formatted extra.bluetooth MAC. A card with
                // neither is skipped and leaves no trace.
                if (macs == null || TextUtils.isEmpty(macs)) {
                    LogUtils.d(TAG, "getMac is empty, get inner info macAddress.");
                    DeviceExtraInfo extra = deviceResult.getExtra();
                    if (extra != null && extra.getBluetooth() != null && extra.getBluetooth().getMacAddress() != null) {
                        macs = GmaUtils.formatMac(extra.getBluetooth().getMacAddress());
                    }
                }
                if (macs == null || TextUtils.isEmpty(macs)) {
                    continue;
                }
                // This formatted address is the key for every map and preference entry below, so
                // later lookups must use the same form.
                String address = GmaUtils.formatMac(macs);
                LogUtils.d(TAG, "initWithDeviceSource validAddress:" + address);
                LogUtils.d(TAG, "macSet contains:" + macSet.contains(address));
                selfBindMacs.add(address);
                if (macSet.contains(address)) {
                    macSet.remove(address);
                }
                deviceCards.put(address, deviceResult);
                devIdToMac.put(deviceResult.getDevId(), address);
                // Records this address as the last bound device only if MMKV has none yet, so when
                // nothing was recorded the first card with a MAC wins.
                if (MMKV.defaultMMKV().getString("gma_last_success_bind_device", "").isEmpty()) {
                    MMKV.defaultMMKV().putString("gma_last_success_bind_device", address);
                }
                editor.putString(address, name);
                editor.putString("GMA_" + address, uuid);
                editor.putString("GMA_STUDY_BG_" + address, startImgUrl);
            }
            LogUtils.i(TAG, "after macSet: [" + joinMacs(macSet) + "]");
            // Leftovers are MACs no longer bound. Presence observation is stopped only on API 31+
            // and only while GMA_NOT_USE_CDM is not 1. A failure to stop observation is logged and
            // does not skip the commits below.
            for (String mac : macSet) {
                // Upper-cased for the CompanionDeviceManager call and for the preference keys that
                // are blanked.
                String address = mac.toUpperCase();
                int notUseCdm = wowPrefs.getInt("GMA_NOT_USE_CDM", 0);
                if (notUseCdm != 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    try {
                        CompanionDeviceManager deviceManager = (CompanionDeviceManager)
                                appContext.getSystemService(Context.COMPANION_DEVICE_SERVICE);
                        deviceManager.stopObservingDevicePresence(address);
                        LogUtils.d("GMA", "GMA CDM stopObservingDevicePresence, mac=" + address);
                    } catch (Exception e) {
                        LogUtils.d(TAG, "stopObservingDevicePresence error:" + e.getMessage());
                    }
                }
                editor.putString(address, "");
                // Compares against the copy in wow_data, not the MMKV value that the loop above
                // may have set.
                String lastGmaDevice = wowPrefs.getString("gma_last_success_bind_device", "");
                if (address.equalsIgnoreCase(lastGmaDevice)) {
                    // delete last success bind device
                    editor.putString("gma_last_success_bind_device", "");
                }
                // Entries are blanked to "" rather than removed. The GMA_STUDY_BG_ entry for this
                // MAC is left as it is.
                editor.putString("GMA_" + address, "");
            }
            // wow_data is committed synchronously, while the MAC set is saved with apply, which
            // writes in the background.
            editor.commit();
            selfDevicePrefs.edit().putStringSet(MAC_LIST_KEY, selfBindMacs).apply();
            LogUtils.i(TAG, "self bind device list: [" + joinMacs(selfBindMacs) + "]");
        } catch (Exception ex) {
            LogUtils.d(TAG, "initWithDeviceSource error:" + ex.getMessage());
        }
    }

    /**
     * The query is upper-cased before matching. It returns true if either the in-memory set or the
     * stored set contains it; an empty or null input returns false.
     */
    public boolean isSelfDevice(String macAddress) {
        if (TextUtils.isEmpty(macAddress)) {
            return false;
        }
        LogUtils.d(TAG, "Check self device: " + macAddress + ", self bind device list: [" + joinMacs(selfBindMacs)
                + "]");
        Set<String> stringSet = null;
        if (selfDevicePrefs != null && selfDevicePrefs.getStringSet(MAC_LIST_KEY, null) != null) {
            stringSet = selfDevicePrefs.getStringSet(MAC_LIST_KEY, null);
        }
        return selfBindMacs.contains(macAddress.toUpperCase())
                || (stringSet != null && stringSet.contains(macAddress.toUpperCase()));
    }

    /**
     * A null listener is ignored, so only removeAddressListener can clear the single listener
     * slot. A new listener replaces the old one.
     */
    public void setAddressListener(GmaDeviceAddressListener addressListener) {
        if (addressListener != null) {
            this.addressListener = addressListener;
        }
    }

    /**
     * Reloading first merges the stored MACs into memory, so they enter the snapshot in
     * updateFromDeviceList and are cleaned up if the server no longer lists them.
     */
    public void refreshDeviceList(List<DeviceCard> deviceCardList) {
        loadSelfBindMacs(); // fresh local device mac list
        updateFromDeviceList(deviceCardList);
    }

    /**
     * The call is ignored when the devId is empty or has no known MAC. The toast appears only when
     * this devId is the one most recently bound in this session.
     */
    public void onDeviceUnbound(String devId) {
        if (TextUtils.isEmpty(devId)) {
            return;
        }

        String mac = getMacByDevId(devId);
        if (TextUtils.isEmpty(mac)) {
            return;
        }

        // if current binding device is not empty and devId is same.
        if (!TextUtils.isEmpty(bindingDevId) && bindingDevId.equals(devId)) {
            ToastUtils.show(appContext.getString(R.string.screen_bluetooth_device_unbind));
        }

        String peerDevId = getPeerDevId(devId);
        // A null peerDevId finds no entry, so the MAC falls back to the peer MAC named in this
        // device's card.
        String peerMac = getMacByDevId(peerDevId);
        if (peerMac == null) {
            peerMac = getGmaExtendMac(mac);
        }

        // Example: devId "d1" maps to "AA" and its peer "d2" to "BB"; both MACs leave the set and
        // the card cache, and both devIds leave devIdToMac. A null peer is skipped.
        String[] macs = {mac, peerMac};
        for (int i = 0; i < macs.length; i++) {
            String address = macs[i];
            LogUtils.i(TAG, "Remove mac: " + address + " from K-V");
            if (address != null) {
                selfBindMacs.remove(address);
                deviceCards.remove(address);
            }
        }
        LogUtils.i(TAG, "onGmaDeviceUnBinding devId: " + devId + ",ScanDeviceHelper.deleteDevice=" + macs);
        String[] devIds = {devId, peerDevId};
        for (int i = 0; i < devIds.length; i++) {
            String id = devIds[i];
            LogUtils.i(TAG, "Remove devId: " + id + " from K-V");
            devIdToMac.remove(id);
        }
        LogUtils.i(TAG, "After unbinding: self bind device list: [" + joinMacs(selfBindMacs) + "]");
        if (selfDevicePrefs != null) {
            selfDevicePrefs.edit().putStringSet(MAC_LIST_KEY, selfBindMacs).commit();
        }
        if (wowPrefs != null) {
            // Only the name of this device's own MAC is blanked here, not the peer's.
            wowPrefs.edit().putString(mac, "").commit(); // clear stored device name
        }
        // The listener receives the device's own MAC, after the MAC set has been persisted.
        notifyDeviceAddress(mac); // notify listener of the unbound address
    }

    /**
     * Clears the slot only when the given listener equals the current one, so a stale listener
     * cannot remove its replacement.
     */
    public void removeAddressListener(GmaDeviceAddressListener addressListener) {
        if (addressListener != null) {
            if (addressListener.equals(this.addressListener)) {
                this.addressListener = null;
            }
        }
    }
}
