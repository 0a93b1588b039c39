/*
 * Hosts a test screen that starts the capture screen, runs two consult calls against the scan SDK,
 * opens a fixed scheme URI, and dumps frames that failed to decode. onCreate asks for camera and
 * storage permissions, routes only error and warning SDK logs to Logcat, registers a broadcast
 * receiver and wires the buttons to onClick. The receiver sets the static testServerUrl and goV1
 * fields from intent extras. Network tests run on new threads because CodeConsultCall.execute
 * refuses the main thread.
 */
package com.alipay.scansdkdemo.as.tool;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.Image;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import com.alipay.android.glasspay.R;
import com.alipay.scansdk.ScanSdkService;
import com.alipay.scansdk.comm.AlipayScanSdkLogger;
import com.alipay.scansdk.consult.CodeConsultRequest;
import com.alipay.scansdk.consult.CodeConsultResult;
import com.alipay.scansdk.consult.CodeConsultService;

import java.io.File;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;

public class MainActivity extends Activity implements View.OnClickListener {
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Set by TestBroadcastReceiver; true only when the goV1 extra equals "true" ignoring case.
     */
    public static boolean goV1;
    /**
     * Counts dump attempts; dumpDecodeFailImage stops once it passes 20.
     */
    public static int sImageIndex;
    /**
     * Keeps its last non-empty value from TestBroadcastReceiver.
     */
    public static String testServerUrl;
    private boolean checkNativeMemLeak = false;
    private Button collectFrames;
    private TextView des;
    private Button endMemMonitor;
    private Button jumpSdkDemo;
    private Button memLeakButton;
    private Button startMemMonitor;
    private Button testRouter1;
    private Button testRouter2;
    private Button testSchemeJump;

    /**
     * A result of 0 means granted; otherwise a long warning toast is posted through runOnUiThread
     * so this can be called from any thread.
     */
    private boolean hasStoragePermission() {
        int checkPermission = checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
        if (checkPermission != 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MainActivity.this, "没有存储读写权限，去打开再操作吧", Toast.LENGTH_LONG).show();
                }
            });
            return false;
        }
        return true;
    }

    /**
     * Runs on a new thread because execute throws an IllegalStateException on the main looper; any
     * failure, including newCall rejecting the request, is only logged.
     */
    private void testHttpConnect1() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ScanSdkService.getInstance().initScanSdk(MainActivity.this.getApplicationContext(), "123");
                    // "BarCode" maps to paiType barCode because the type match ignores case, so
                    // this request skips the local cache.
                    CodeConsultService.CodeConsultCall call = CodeConsultService.newCall(new CodeConsultRequest.Builder().setMaText("123").setMaType("BarCode").build());
                    CodeConsultResult result = call.execute();
                    AlipayScanSdkLogger.d("testHttpConnect", result.toString());
                    // An empty scheme, for example from an ALIPAY_RPC_ERROR result, ends the test
                    // without launching anything.
                    if (TextUtils.isEmpty(result.alipayScheme)) {
                        return;
                    }
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(result.alipayScheme));
                    intent.setPackage("com.eg.android.AlipayGphone");
                    // The new-task flag is set because startActivity is called from a background
                    // thread through the activity reference.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MainActivity.this.startActivity(intent);
                } catch (Exception e) {
                    Log.e(MainActivity.TAG, e.getMessage());
                }
            }
        }).start();
    }

    private void testHttpConnect2() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An initialisation failure is logged but does not stop the call, so newCall
                    // then runs its checks without a completed init.
                    try {
                        ScanSdkService.getInstance().initScanSdk(MainActivity.this.getApplicationContext(), "123");
                    } catch (Throwable th) {
                        Log.e(MainActivity.TAG, "testHttpConnect2 error: " + th.getMessage());
                    }
                    // A QR type maps to qrCode, so this request may be answered from the local
                    // cache while a background refresh runs.
                    CodeConsultResult execute = CodeConsultService.newCall(new CodeConsultRequest.Builder().setMaText("https://qr.alipay.com/tsx09530q77nf0crzvyfa76").setMaType("QR").build()).execute();
                    AlipayScanSdkLogger.d("testHttpConnect", execute.toString());
                    if (TextUtils.isEmpty(execute.alipayScheme)) {
                        return;
                    }
                    ScanSdkService.getInstance().openAlipayScheme(MainActivity.this, execute.alipayScheme);
                } catch (Exception e) {
                    Log.e(MainActivity.TAG, "testHttpConnect2 error:" + e.getMessage());
                }
            }
        }).start();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.jump_scan_demo) {
            Intent intent = new Intent(this, ToolsCaptureActivity.class);
            intent.putExtra("isCollectFrame", "no");
            startActivity(intent);
        } else if (id == R.id.test_route_http1) {
            testHttpConnect1();
        } else if (id == R.id.test_route_http2) {
            testHttpConnect2();
        } else if (id == R.id.test_scheme_jump) {
            // Sends a VIEW intent for a fixed URI to one fixed package; if that package is not
            // installed, startActivity throws ActivityNotFoundException.
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("alipays://platformapi/startApp?appId=10000007&actionType=route&codeContent=123456&skipSplash=YES&skipSplashOpt=YES"));
            intent.setPackage("com.eg.android.AlipayGphone");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Synchronized at class level so concurrent callers cannot interleave counter updates or share
     * an index.
     */
    public static synchronized void dumpDecodeFailImage(Image image) {
        // Starting from 0, each call raises the index by two and names files 1, 3 and so on up to
        // 21; at 22 the check returns, so at most 11 files are written.
        if (sImageIndex > 20) {
            return;
        }
        sImageIndex++;
        // the index is advanced once more while building the file name
        String path = Environment.getExternalStorageDirectory().toPath() + "/" + sImageIndex++ + "_" + image.getWidth() + "x" + image.getHeight() + ".yuv";
        File file = new File(path);
        new StringBuilder("dump DecodeFail image: path=").append(path);
        OutputStream outputStream = null;
        try {
            // The file goes to the external storage root, which needs the storage permission
            // requested in onCreate.
            outputStream = Files.newOutputStream(file.toPath());
            // write the three YUV planes one after another
            for (int i = 0; i < 3; i++) {
                Image.Plane plane = image.getPlanes()[i];
                ByteBuffer buffer = plane.getBuffer();
                // Each plane is copied from its buffer's current position to its limit; reading
                // advances that position, so a second dump of the same Image writes fewer bytes.
                byte[] bytes = new byte[buffer.remaining()];
                buffer.get(bytes);
                outputStream.write(bytes, 0, bytes.length);
            }
            outputStream.flush();
        } catch (Throwable th) {
            Log.e(TAG, "fail to dump DecodeFail image", th);
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Throwable unused) {
                }
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.main);
        // 0 means granted; both permissions are requested only when the camera is not granted, so
        // a granted camera with missing storage access asks for nothing.
        if (PermissionChecker.checkSelfPermission(this, "android.permission.CAMERA") != 0) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"}, 1);
        }
        // Only the error and warning levels reach Logcat; verbose, info and debug SDK messages are
        // dropped, including the receiver's debug lines.
        AlipayScanSdkLogger.registerLogger(new AlipayScanSdkLogger.Logger() {
            @Override
            public void v(String tag, String msg) {
            }

            @Override
            public void e(String tag, String msg) {
                Log.e(tag, msg);
            }

            @Override
            public void i(String tag, String msg) {
            }

            @Override
            public void d(String tag, String msg) {
            }

            @Override
            public void w(String tag, String msg) {
                Log.w(tag, msg);
            }
        });
        // A new receiver is registered on each onCreate, so every recreated activity adds another
        // one.
        registerReceiver(new TestBroadcastReceiver(), new IntentFilter("com.alipay.sdkdemo.test.trigger"));
        this.jumpSdkDemo = (Button) findViewById(R.id.jump_scan_demo);
        this.testRouter1 = (Button) findViewById(R.id.test_route_http1);
        this.testRouter2 = (Button) findViewById(R.id.test_route_http2);
        this.memLeakButton = (Button) findViewById(R.id.dump_mem_leak);
        this.startMemMonitor = (Button) findViewById(R.id.start_monitor);
        this.endMemMonitor = (Button) findViewById(R.id.end_monitor);
        this.testSchemeJump = (Button) findViewById(R.id.test_scheme_jump);
        this.jumpSdkDemo.setOnClickListener(this);
        this.testRouter1.setOnClickListener(this);
        this.testRouter2.setOnClickListener(this);
        this.memLeakButton.setOnClickListener(this);
        this.startMemMonitor.setOnClickListener(this);
        this.endMemMonitor.setOnClickListener(this);
        this.testSchemeJump.setOnClickListener(this);
        // checkNativeMemLeak starts false and nothing shown here sets it, so the three memory
        // buttons stay hidden.
        if (!this.checkNativeMemLeak) {
            this.memLeakButton.setVisibility(View.GONE);
            this.startMemMonitor.setVisibility(View.GONE);
            this.endMemMonitor.setVisibility(View.GONE);
        }
    }

    /**
     * A null context or intent is ignored; each field changes only when its extra is present and
     * non-empty, and otherwise keeps its previous value.
     */
    public static class TestBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context != null && intent != null) {
                String serverUrl = intent.getStringExtra("testServerUrl");
                if (!TextUtils.isEmpty(serverUrl)) {
                    MainActivity.testServerUrl = serverUrl;
                    AlipayScanSdkLogger.d("TestBroadcastReceiver", "got testServerUrl=" + MainActivity.testServerUrl);
                }
                String goV1Value = intent.getStringExtra("goV1");
                if (!TextUtils.isEmpty(goV1Value)) {
                    // Any non-empty value other than "true" in any case, such as "yes", sets goV1
                    // to false.
                    MainActivity.goV1 = "true".equalsIgnoreCase(goV1Value);
                    AlipayScanSdkLogger.d("TestBroadcastReceiver", "got goV1=" + MainActivity.goV1);
                }
            }
        }
    }
}
