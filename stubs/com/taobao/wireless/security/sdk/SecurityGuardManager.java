// Stand-in for the legacy security guard SDK (com.taobao.wireless.security.sdk). It has no security
// image: the data store holds no app keys or extra data (answers null), and "encryption" is the
// keystream of the open SDK stand-in, derived from the key name and mode the caller gives
// (decrypting gives the data back). Dynamic decryption of data that it did not encrypt itself (made
// with a key it does not hold) fails.
package com.taobao.wireless.security.sdk;

import android.content.Context;
import android.util.Base64;

import com.alibaba.wireless.security.open.SecurityCrypto;
import com.taobao.wireless.security.sdk.dynamicdataencrypt.IDynamicDataEncryptComponent;
import com.taobao.wireless.security.sdk.initialize.IInitializeComponent;
import com.taobao.wireless.security.sdk.staticdataencrypt.IStaticDataEncryptComponent;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SecurityGuardManager {
    private static volatile SecurityGuardManager instance;
    private static final Initializer INITIALIZER = new Initializer();

    private final Context context;

    private SecurityGuardManager(Context context) {
        this.context = context;
    }

    public static SecurityGuardManager getInstance(Context context) {
        if (context == null) {
            return null;
        }
        if (instance == null) {
            synchronized (SecurityGuardManager.class) {
                if (instance == null) {
                    Context app = context.getApplicationContext();
                    instance = new SecurityGuardManager(app == null ? context : app);
                }
            }
        }
        return instance;
    }

    public static IInitializeComponent getInitializer() {
        return INITIALIZER;
    }

    public IDynamicDataEncryptComponent getDynamicDataEncryptComp() {
        final String key = "ddp|" + context.getPackageName();
        return new IDynamicDataEncryptComponent() {
            @Override
            public String dynamicEncryptDDp(String data) {
                byte[] out = SecurityCrypto.seal(key, data.getBytes(StandardCharsets.UTF_8));
                return Base64.encodeToString(out, Base64.NO_WRAP);
            }

            @Override
            public String dynamicDecryptDDp(String data) {
                byte[] out = SecurityCrypto.unseal(key, Base64.decode(data, Base64.NO_WRAP));
                if (out == null) {
                    throw new IllegalArgumentException("no key for this data");
                }
                return new String(out, StandardCharsets.UTF_8);
            }
        };
    }

    public IStaticDataEncryptComponent getStaticDataEncryptComp() {
        return new IStaticDataEncryptComponent() {
            @Override
            public String staticSafeEncrypt(int mode, String key, String data) {
                byte[] out = SecurityCrypto.xorStream(key + "|" + mode, data.getBytes(StandardCharsets.UTF_8));
                return Base64.encodeToString(out, Base64.NO_WRAP);
            }

            @Override
            public String staticSafeDecrypt(int mode, String key, String data) {
                byte[] in = Base64.decode(data, Base64.NO_WRAP);
                return new String(SecurityCrypto.xorStream(key + "|" + mode, in), StandardCharsets.UTF_8);
            }

            @Override
            public byte[] staticBinarySafeEncryptNoB64(int mode, String key, byte[] data) {
                return SecurityCrypto.xorStream(key + "|" + mode, data);
            }

            @Override
            public byte[] staticBinarySafeDecryptNoB64(int mode, String key, byte[] data) {
                return SecurityCrypto.xorStream(key + "|" + mode, data);
            }
        };
    }

    public IStaticDataStoreComponent getStaticDataStoreComp() {
        return new IStaticDataStoreComponent() {
            @Override
            public String getExtraData(String key) {
                return null;
            }

            @Override
            public String getAppKeyByIndex(int index) {
                return null;
            }
        };
    }

    private static final class Initializer implements IInitializeComponent {
        private final List<IInitFinishListener> listeners = new CopyOnWriteArrayList<>();

        @Override
        public int initialize(Context context) {
            if (context == null) {
                return -1;
            }
            getInstance(context);
            for (IInitFinishListener l : listeners) {
                listeners.remove(l);
                l.onSuccess();
            }
            return 0;
        }

        @Override
        public void initializeAsync(Context context) {
            new Thread(() -> {
                if (initialize(context) != 0) {
                    for (IInitFinishListener l : listeners) {
                        listeners.remove(l);
                        l.onError();
                    }
                }
            }, "SecurityGuardInit").start();
        }

        @Override
        public void registerInitFinishListener(IInitFinishListener listener) {
            if (listener != null) {
                listeners.add(listener);
            }
        }
    }
}
