package com.alibaba.wow.oneservice.impl.system;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.wow.baseutil.app.AppUtils;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.permission.Permission;
import com.alibaba.wow.permission.api.PermissionCallback;
import com.alibaba.wow.oneservice.protocol.proto.WowServiceCallback;
import com.alibaba.wow.oneservice.protocol.proto.WowServiceResponse;
import com.alibaba.wow.oneservice.protocol.system.WowSystemServiceProtocol;

import java.io.File;
import java.util.List;

/**
 * System services for JS/Flutter, bound by the callers to these protocol methods:
 * settings pages (gotoAppSetting app settings, gotoBluetoothSetting bluetooth, gotoNotificationSetting
 * notifications, gotoStorageSetting storage, gotoSystemSetting system; the Flutter types Video
 * gotoCameraSetting and Audio gotoMicrophoneSetting app settings, Asset gotoAssetSetting storage, Location
 * gotoLocationSetting, Network gotoNetworkSetting), market (gotoMarket own package, gotoMarketWithPkgName
 * given package), getAvailableStorageSpace(path) free bytes at path (null: app data), installApp(path)
 * installs the APK at path, exitApp exits the app, showNotification(channelId, channelName, title, text,
 * url) shows a notification, and the authorization checks isCameraAuthorized camera,
 * isMicrophoneAuthorized microphone, isAssetAuthorized media, isLocationAuthorized location,
 * isNotificationEnabled notifications.
 */
@Route(path = "/service/system")
public class WowSystemServiceImpl implements WowSystemServiceProtocol {

    private volatile String marketPackageName;

    private Context context() {
        return WowApp.getApplication();
    }

    private void open(Intent intent) {
        Context context = context();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            context.startActivity(new Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    private void openMarket(String packageName) {
        open(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }

    private boolean granted(String permission) {
        return ContextCompat.checkSelfPermission(context(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Opens the wireless and network settings. */
    @Override
    public void gotoNetworkSetting() {
        open(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }

    /** Opens the storage settings. */
    @Override
    public void gotoStorageSetting() {
        open(new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS));
    }

    /** Opens the system settings. */
    @Override
    public void gotoSystemSetting() {
        open(new Intent(Settings.ACTION_SETTINGS));
    }

    /** Opens the app's notification settings. */
    @Override
    public void gotoNotificationSetting() {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context().getPackageName());
        open(intent);
    }

    /** Opens the bluetooth settings. */
    @Override
    public void gotoBluetoothSetting() {
        open(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
    }

    /** Exits the app. */
    @Override
    public void exitApp() {
        AppUtils.exitApp(WowApp.getCurrentActivity());
    }

    /** Opens this app in the market. */
    @Override
    public void gotoMarket() {
        openMarket(context().getPackageName());
    }

    /** Opens the app's details settings, where the microphone permission is set. */
    @Override
    public void gotoMicrophoneSetting() {
        gotoAppSetting();
    }

    /** Opens the app's details settings. */
    @Override
    public void gotoAppSetting() {
        open(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context().getPackageName(), null)));
    }

    /** Opens the storage settings. */
    @Override
    public void gotoAssetSetting() {
        gotoStorageSetting();
    }

    /** Starts the package installer for the APK at the given path. */
    @Override
    public void installApp(String path) {
        Context context = context();
        Uri apk = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        open(new Intent(Intent.ACTION_VIEW).setDataAndType(apk, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }

    /** Opens the given package in the market. */
    @Override
    public void gotoMarketWithPkgName(String packageName) {
        this.marketPackageName = packageName;
        if (!TextUtils.isEmpty(packageName)) {
            openMarket(packageName);
        }
    }

    /** Location permission granted. */
    @Override
    public boolean isLocationAuthorized() {
        return granted(Manifest.permission.ACCESS_FINE_LOCATION) || granted(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Override
    public boolean isDebug() {
        return (context().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** Microphone permission granted. */
    @Override
    public boolean isMicrophoneAuthorized() {
        return granted(Manifest.permission.RECORD_AUDIO);
    }

    @Override
    public boolean hasPermissions(String... permissions) {
        if (permissions == null || permissions.length == 0) {
            return false;
        }
        for (String permission : permissions) {
            if (!granted(permission)) {
                return false;
            }
        }
        return true;
    }

    /** Media (photo) read permission granted. */
    @Override
    public boolean isAssetAuthorized() {
        if (Build.VERSION.SDK_INT >= 33) {
            return granted(Manifest.permission.READ_MEDIA_IMAGES);
        }
        return granted(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Shows a notification that opens targetUrl; false when notifications are off. */
    @Override
    public boolean showNotification(@NonNull String channelId, @NonNull String channelName, @NonNull String contentTitle,
                                   @NonNull String contentText, @NonNull String targetUrl) {
        Context context = context();
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        if (!manager.areNotificationsEnabled()) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.createNotificationChannel(new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl)).setPackage(context.getPackageName());
        PendingIntent pendingIntent = PendingIntent.getActivity(context, targetUrl.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.ic_dialog_info)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        try {
            manager.notify(targetUrl.hashCode(), builder.build());
            return true;
        } catch (SecurityException e) {
            return false;
        }
    }

    /** Notifications enabled. */
    @Override
    public boolean isNotificationEnabled() {
        return NotificationManagerCompat.from(context()).areNotificationsEnabled();
    }

    /** Camera permission granted. */
    @Override
    public boolean isCameraAuthorized() {
        return granted(Manifest.permission.CAMERA);
    }

    /** Opens the app's details settings, where the camera permission is set. */
    @Override
    public void gotoCameraSetting() {
        gotoAppSetting();
    }

    /** Free bytes of the storage holding path (null or missing: the app's data directory). */
    @Override
    public long getAvailableStorageSpace(String path) {
        File dir = TextUtils.isEmpty(path) ? Environment.getDataDirectory() : new File(path);
        while (dir != null && !dir.exists()) {
            dir = dir.getParentFile();
        }
        if (dir == null) {
            dir = Environment.getDataDirectory();
        }
        StatFs statFs = new StatFs(dir.getPath());
        return statFs.getAvailableBytes();
    }

    /** Opens the location source settings. */
    @Override
    public void gotoLocationSetting() {
        open(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /** Requests the given runtime permissions from the current page; success means all are granted. */
    @Override
    public void requestPermissions(List<String> permissions, WowServiceCallback callback) {
        Context activity = WowApp.getCurrentActivity();
        Permission.with(activity != null ? activity : WowApp.getApplication())
                .request(permissions == null ? new String[0] : permissions.toArray(new String[0]))
                .setListener(new PermissionCallback() {
                    @Override
                    public void onSuccess() {
                        answer(true);
                    }

                    @Override
                    public void onDenied(List<String> deniedPermissions, Context context) {
                        answer(false);
                    }

                    @Override
                    public void onError(int code) {
                        answer(false);
                    }

                    private void answer(boolean granted) {
                        WowServiceResponse response = new WowServiceResponse();
                        response.setSuccess(granted);
                        callback.onResponse(response);
                    }
                }).start();
    }
}
