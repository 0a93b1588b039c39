/*
 * Runs the app's whole glasses binding flow under Robolectric: a signed-in account, a Bluetooth
 * adapter that reports one advertising device, and a GATT interceptor that plays the glasses' side
 * of the link. The app's own launch tasks, service and home activity run against them. runSystem
 * advances time, idling the main looper and forwarding started-service intents to the one
 * BluetoothDeviceService controller. bindWithATap carries each test to the success page; the tests
 * then check connection state, the OneService device info, a battery round trip and relinking
 * after a drop. The @After method clears the binding so later tests start unbound.
 */
package com.alibaba.ailabs.gma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.companion.CompanionDeviceManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.ailabs.genie.gma.business.R;
import com.alibaba.ailabs.gma.manager.GMADeviceDataManager;
import com.alibaba.ailabs.gma.scan.ScanDeviceHelper;
import com.alibaba.ailabs.gma.service.BluetoothDeviceService;
import com.alibaba.ailabs.gma.ui.BindGlassesSuccessActivity;
import com.alibaba.ailabs.gma.ui.FindAndBindFragment;
import com.alibaba.ailabs.iot.aisbase.Constants;
import com.alibaba.ailabs.iot.aisbase.spec.AISCommand;
import com.alibaba.ailabs.iot.gmasdk.GmaBluetoothManager;
import com.alibaba.wow.agentRuntime.RuntimeContext;
import com.alibaba.wow.agentRuntime.api.RuntimeAPI;
import com.alibaba.wow.agentRuntime.status.DeviceInfo;
import com.alibaba.wow.audioplay.AudioPlayEnv;
import com.alibaba.wow.commonservice.gma.GMAClient;
import com.alibaba.wow.commonservice.gma.GMAMessageData;
import com.alibaba.wow.commonservice.gma.GMARawData;
import com.alibaba.wow.commonservice.gma.ResponseDataCallback;
import com.alibaba.wow.homeproxy.HomeActivity;
import com.alibaba.wow.launcher.task.AGUITask;
import com.alibaba.wow.launcher.task.GMATask;
import com.alibaba.wow.launcher.task.LoginTask;
import com.alibaba.wow.oneservice.core.PluginCall;
import com.alibaba.wow.wowmaintab.business.DeviceStatus;
import com.alibaba.wow.wowmaintab.ui.HomeMainTabFragment;
import com.alibaba.wow.wowmaintab.ui.viewmodel.HomeMainTabViewModel;
import com.tencent.mmkv.MMKV;
import com.uc.account.sdk.data.AccountInfo;
import com.uc.account.sdk.data.AccountModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowCompanionDeviceManager;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Glasses that advertise near a signed-in user's phone (Robolectric's Bluetooth plays the glasses' radio): found on
 * the home card, bound with a tap, connected; the device page (OneService DeviceInfo) then reads them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GlassesBindTest {

    /**
     * The expected id dev-C0FFEE000001 is this address with its colons removed behind "dev-", as
     * the engine shadow builds it, so a new address changes those assertions too.
     */
    private static final String MAC = "C0:FF:EE:00:00:01";
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<BluetoothDeviceService> service;
    private ActivityController<HomeActivity> home;
    private BluetoothDevice glasses;

    /** Advertising data as AISManufacturerADData documents it: company id, "WoW", pairing flag, pid, reversed mac. */
    private static byte[] advertisement(boolean pairing) {
        // Only the pairing flag byte varies: true sets it and false leaves zero, which the relink
        // test uses for glasses that are already bound.
        byte[] manufacturer = {(byte) 0xA8, 0x01, 'W', 'o', 'W', (byte) (pairing ? 0x10 : 0), 0x46, 0x21, 0, 0,
                0x01, 0x00, 0x00, (byte) 0xEE, (byte) 0xFF, (byte) 0xC0, 0x0A, 0x03};
        // The length byte in front of the manufacturer bytes is their count plus one: 18 bytes
        // give 19.
        byte[] head = {2, 0x01, 0x06, 3, 0x03, (byte) 0xB3, (byte) 0xFE, (byte) (manufacturer.length + 1), (byte) 0xFF};
        // The result is head then manufacturer bytes, 9 + 18 = 27 bytes, for
        // ScanRecord.parseFromBytes.
        byte[] out = new byte[head.length + manufacturer.length];
        System.arraycopy(head, 0, out, 0, head.length);
        System.arraycopy(manufacturer, 0, out, head.length, manufacturer.length);
        return out;
    }

    /** The glasses' GATT side: the GMA service, and the answer to the signature query. */
    private static void glassesAccept(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        // One service with a write characteristic and a notify characteristic that carries a
        // descriptor, registered so that discovery on this GATT finds it.
        BluetoothGattService gma = new BluetoothGattService(Constants.SERVICE_FEB3_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(Constants.SERVICE_FED7_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, 0);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(Constants.SERVICE_FED8_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE, 0);
        notify.addDescriptor(new BluetoothGattDescriptor(java.util.UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), 0));
        gma.addCharacteristic(write);
        gma.addCharacteristic(notify);
        shadow.addDiscoverableService(gma);
        shadow.allowCharacteristicNotification(notify);
        // Keeps the app's callback and wraps it: every event is passed on, and writes are also
        // answered as the glasses would answer them.
        BluetoothGattCallback phone = shadow.getGattCallback();
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override public void onConnectionStateChange(BluetoothGatt g, int status, int state) { phone.onConnectionStateChange(g, status, state); }
            @Override public void onServicesDiscovered(BluetoothGatt g, int status) { phone.onServicesDiscovered(g, status); }
            @Override public void onMtuChanged(BluetoothGatt g, int mtu, int status) { phone.onMtuChanged(g, mtu, status); }
            @Override public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) { phone.onDescriptorWrite(g, d, status); }
            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                phone.onCharacteristicWrite(g, c, status);
                try {
                    // Each written value is parsed as a full command; a value that does not parse
                    // throws and is ignored below.
                    AISCommand request = AISCommand.parseFullCommand(c.getValue());
                    // Namespace 0 with command 3 is answered with the signature reply, which
                    // carries the request's message id back.
                    if (request.getCommandHeader().getNameSpace() == 0 && request.getCommandHeader().getCommandId() == 3) {
                        byte[] signature = "{\"active_data\":\"00112233445566778899aabbccddeeff\",\"reset\":false}"
                                .getBytes(StandardCharsets.UTF_8);
                        notify.setValue(new AISCommand(GMARawData.GMAPDUChannelId.MESSAGE.value(), (byte) 0, (byte) 1, (byte) 0,
                                (byte) 0, (byte) 0, request.getCommandHeader().getMsgId(), (byte) 0, (byte) 4,
                                (short) signature.length, signature, (byte) 0).toBytes());
                        // Posted to the main looper rather than called inside the write callback,
                        // so the reply reaches the app after the write and only when the test
                        // idles the looper.
                        new Handler(Looper.getMainLooper()).post(() -> phone.onCharacteristicChanged(g, notify));
                    } else if (request.getCommandHeader().getNameSpace() == 13) { // the battery, asked by an app on the phone
                        byte[] battery = "{\"battery\":87}".getBytes(StandardCharsets.UTF_8);
                        // Echoes the request's command id and message id; askTheBattery expects
                        // exactly this JSON text back.
                        notify.setValue(new AISCommand(GMARawData.GMAPDUChannelId.MESSAGE.value(), (byte) 0, (byte) 1, (byte) 1,
                                (byte) 0, (byte) 0, request.getCommandHeader().getMsgId(), (byte) 13,
                                request.getCommandHeader().getCommandId(), (short) battery.length, battery, (byte) 0).toBytes());
                        new Handler(Looper.getMainLooper()).post(() -> phone.onCharacteristicChanged(g, notify));
                    }
                } catch (Exception e) {
                    // not a command frame
                }
            }
        });
        // Also posted, and only after the callback was replaced, so the app sees the link come up
        // through the wrapper.
        new Handler(Looper.getMainLooper()).post(() -> shadow.notifyConnection(MAC));
    }

    /** Android hands the app's service starts to the one service instance. */
    private void runSystem(Duration time) {
        // Steps in 100 ms of simulated time; any positive duration under 100 ms still runs one
        // step, and each step ends with a short real sleep.
        for (long t = 0; t < time.toMillis(); t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent start;
            // Drains started-service intents after each step and delivers only
            // BluetoothDeviceService ones, all to the same controller, so the service keeps its
            // state across starts.
            while ((start = shadowOf(app).getNextStartedService()) != null) {
                if (BluetoothDeviceService.class.getName().equals(start.getComponent().getClassName())) {
                    service.withIntent(start).startCommand(0, 1);
                }
            }
            try {
                Thread.sleep(5); // background pools hand results back to the main looper
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Test
    public void glassesAreFoundOnTheHomeCardBoundWithATapAndConnected() throws Exception {
        // After a bind with companion pairing, the same connection is read from the runtime, the
        // home tab's view model and the OneService plugin.
        HomeMainTabFragment tab = bindWithATap(true);
        assertEquals(DeviceInfo.CONNECT_STATE.CONNECTED.value, RuntimeAPI.getDeviceInfo().state);
        assertEquals(DeviceStatus.CONNECTED, new ViewModelProvider(tab).get(HomeMainTabViewModel.class).getDeviceStatus().getValue());
        // Returns JSON once a device is bound; bindWithATap checks that it returned "error" before
        // binding.
        org.json.JSONObject info = new org.json.JSONObject(PluginCall.call("OneService", "getActiveDeviceInfo", Collections.emptyList()));
        assertEquals("dev-C0FFEE000001", info.getString("UUID"));
        assertEquals(MAC, info.getString("btMac"));
    }

    /** The link drops and the glasses come back: the app links them again, and they answer on the new link. */
    @Test
    public void glassesThatComeBackAfterALinkDropAnswerAgain() throws Exception {
        ShadowBuild.setManufacturer("HUAWEI"); // no companion pairing: the link bonds the glasses, and their return asks nothing
        bindWithATap(false);
        assertEquals("{\"battery\":87}", askTheBattery());
        // Drops the first link from the glasses' side; the next scan result is the same device
        // advertising with the pairing flag clear.
        shadowOf(shadowOf(glasses).getBluetoothGatts().get(0)).notifyDisconnection(MAC);
        shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).addScanResult(new ScanResult(glasses,
                ScanRecord.parseFromBytes(advertisement(false)), -50, SystemClock.elapsedRealtimeNanos())); // back, and bound
        // A second GATT on the device afterwards shows that a new link was opened rather than the
        // old one reused.
        runSystem(Duration.ofSeconds(8));
        assertEquals(2, shadowOf(glasses).getBluetoothGatts().size());
        assertEquals(DeviceInfo.CONNECT_STATE.CONNECTED.value, RuntimeAPI.getDeviceInfo().state);
        assertEquals("{\"battery\":87}", askTheBattery());
    }

    /**
     * Waits up to 40 rounds of 100 ms simulated plus 20 ms real time; returns null if nothing
     * answered, or "failed" and the code on failure.
     */
    private String askTheBattery() throws Exception {
        String[] answer = {null};
        GMAClient.getInstance().sendCommand(new GMAMessageData(GMAMessageData.GMAPDURequestType.REQUEST,
                GMAMessageData.GMAPDUNameSpace.AGDS_TRANS_NAMESPACE, (byte) 1, "battery"), new ResponseDataCallback() {
            @Override public void onDeviceResponse(GMAMessageData.GMACommandDataType type, byte[] response) { answer[0] = new String(response, StandardCharsets.UTF_8); }
            @Override public void onFailure(int errorCode, String errorMsg) { answer[0] = "failed " + errorCode; }
        });
        for (int i = 0; i < 40 && answer[0] == null; i++) {
            runSystem(Duration.ofMillis(100));
            Thread.sleep(20); // the link's threads answer in real time, well before the command's 10 s timeout
        }
        return answer[0];
    }

    /** A Huawei phone, whose companion pairing the app does not use: the link bonds the glasses, and they are attached. */
    @Test
    public void glassesAreBoundOnAPhoneWithoutCompanionPairing() throws Exception {
        ShadowBuild.setManufacturer("HUAWEI");
        bindWithATap(false);
    }

    /** Finds the glasses on the home card, taps them and lets the bind run to the success page; returns the home tab. */
    private HomeMainTabFragment bindWithATap(boolean companionPairing) throws Exception {
        AudioPlayEnv.start(); // the main process's launch, up to the music SDK that the home card asks
        new LoginTask().start(app);
        // This account is cleared again by the @After method.
        AccountInfo account = new AccountInfo();
        account.setUid("u1");
        account.setServiceTicket("st");
        AccountModel.getInstance().getAccountInfo();
        AccountModel.getInstance().setAccountInfo(account);
        new AGUITask().start(app);
        // Grants the scan, connect and network permissions, then reports the active network as
        // having internet.
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT",
                "android.permission.NEARBY_WIFI_DEVICES", "android.permission.ACCESS_FINE_LOCATION", "android.permission.INTERNET");
        ConnectivityManager net = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(net).setNetworkCapabilities(net.getActiveNetwork(), online);
        // The BluetoothManager's adapter is enabled as well as the default adapter below.
        shadowOf(app.getSystemService(BluetoothManager.class).getAdapter()).setEnabled(true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter(); // the one the scanner listens on
        shadowOf(adapter).setEnabled(true);
        glasses = adapter.getRemoteDevice(MAC); // switched on near the phone: advertising, and accepting a link
        // Every GATT the app opens to this device goes through glassesAccept, so the relink test's
        // second link is answered the same way.
        shadowOf(glasses).setGattConnectionInterceptor(GlassesBindTest::glassesAccept);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(
                new ScanResult(glasses, ScanRecord.parseFromBytes(advertisement(true)), -50, SystemClock.elapsedRealtimeNanos()));
        // Created once and bound through the shadow, so binds and the starts forwarded by
        // runSystem all reach this single instance.
        service = Robolectric.buildService(BluetoothDeviceService.class).create();
        Intent bind = new Intent(app, BluetoothDeviceService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothDeviceService.class),
                service.get().onBind(bind));
        assertEquals("error", PluginCall.call("OneService", "getActiveDeviceInfo", Collections.emptyList())); // none bound yet
        new GMATask().start(app); // signed in: the scan starts
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Lets the scan find the glasses and the home card show them before the fragments are
        // searched.
        runSystem(Duration.ofSeconds(2));

        FindAndBindFragment card = null;
        HomeMainTabFragment tab = null;
        // The card can sit inside child fragments, so each top-level fragment is searched and the
        // first card kept; the tab comes from the top level only.
        for (Fragment f : home.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeMainTabFragment) tab = (HomeMainTabFragment) f;
            if (card == null) card = find(f);
        }
        // If no card was found, card is null and the test fails here with a NullPointerException.
        TextView name = card.requireView().findViewById(R.id.tv_device_name);
        assertEquals(View.VISIBLE, name.getVisibility());
        assertTrue(name.getText().toString(), name.getText().toString().endsWith(" 0001")); // the model and the mac's end

        // The tap starts the bind; one second lets it reach the pairing step.
        card.requireView().findViewById(R.id.cl_connect).performClick();
        runSystem(Duration.ofSeconds(1));
        if (companionPairing) {
            CompanionDeviceManager cdm = app.getSystemService(CompanionDeviceManager.class);
            ShadowCompanionDeviceManager pairing = shadowOf(cdm);
            // Waits up to 100 steps of 100 ms for the app to ask for the association before the
            // user's confirmation is simulated.
            for (int i = 0; i < 100 && pairing.getLastAssociationCallback() == null; i++) runSystem(Duration.ofMillis(100));
            pairing.addAssociation(MAC); // the user confirms the system's companion pairing sheet
            pairing.getLastAssociationCallback().onAssociationCreated(cdm.getMyAssociations().get(0));
        }
        runSystem(Duration.ofSeconds(3));

        // the device cloud accepted the attach: the success page opens
        boolean successPage = false;
        // Drains started activities each round, stopping at BindGlassesSuccessActivity or after
        // 100 rounds.
        for (int t = 0; t < 100 && !successPage; t++, runSystem(Duration.ofMillis(100))) { // a loaded machine gets up to 10 s more
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                successPage |= i.getComponent() != null && BindGlassesSuccessActivity.class.getName().equals(i.getComponent().getClassName());
            }
        }
        assertTrue(successPage);
        assertEquals("dev-C0FFEE000001", RuntimeAPI.getDeviceInfo().UUID);
        return tab;
    }

    @After
    public void switchTheGlassesOffAndLeave() throws Exception { // no connected glasses or scan stay behind
        if (glasses != null) {
            // Disconnects every GATT the device holds, one or two depending on the test, then
            // gives the app a second to handle the drops.
            for (BluetoothGatt gatt : shadowOf(glasses).getBluetoothGatts()) shadowOf(gatt).notifyDisconnection(MAC);
            runSystem(Duration.ofSeconds(1));
        }
        if (home != null) home.pause().stop().destroy();
        if (service != null) service.destroy();
        ScanDeviceHelper.getInstance(app).forceStopScan(app);
        // the glasses are unbound for later tests: the cloud's device list comes back empty, and the runtime forgets them
        GMADeviceDataManager.getInstance(app).updateFromDeviceList(null);
        GmaBluetoothManager.recycleDeviceByAddress(MAC);
        MMKV.defaultMMKV().removeValueForKey("gma_last_success_bind_device");
        Map<String, Object> unbound = new HashMap<>();
        unbound.put("mac", MAC);
        unbound.put("state", "disconnected");
        unbound.put("isDelete", true);
        RuntimeContext.getInstance().getStatusManager().updateDeviceInfo(unbound);
        // Undoes the sign-in and the audio start that bindWithATap began with.
        AccountModel.getInstance().setAccountInfo(null);
        AudioPlayEnv.stop();
    }

    /**
     * Depth-first search of the fragment tree for the first FindAndBindFragment, or null if there
     * is none.
     */
    private static FindAndBindFragment find(Fragment f) {
        if (f instanceof FindAndBindFragment) return (FindAndBindFragment) f;
        for (Fragment c : f.getChildFragmentManager().getFragments()) {
            FindAndBindFragment r = find(c);
            if (r != null) return r;
        }
        return null;
    }
}
