// Stand-in for the security guard SDK (com.alibaba.wireless.security.open.SecurityGuardManager).
// It holds no keys: signatures are SHA-256 digests of the caller's inputs, "encryption" is a
// keystream derived from the key name the caller gives (decrypting gives the data back; dynamic
// decryption of data it did not encrypt fails, as with a key it does not hold), and the
// device token is a digest of the package name and the Android id.
package com.alibaba.wireless.security.open;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import com.alibaba.wireless.security.open.avmp.IAVMPGenericComponent;
import com.alibaba.wireless.security.open.dynamicdataencrypt.IDynamicDataEncryptComponent;
import com.alibaba.wireless.security.open.initialize.IInitializeComponent;
import com.alibaba.wireless.security.open.middletier.IUnifiedSecurityComponent;
import com.alibaba.wireless.security.open.securesignature.ISecureSignatureComponent;
import com.alibaba.wireless.security.open.staticdataencrypt.IStaticDataEncryptComponent;
import com.alibaba.wireless.security.open.umid.IUMIDComponent;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class SecurityGuardManager {
    public static final int ERROR_CONTEXT_NULL = 101;
    public static final int ERROR_PARAM = 301;
    public static final int ERROR_NO_INTERFACE = 102;

    private static volatile SecurityGuardManager instance;
    private static volatile boolean initialized;

    private final Context context;

    private SecurityGuardManager(Context context) {
        this.context = context;
    }

    public static SecurityGuardManager getInstance(Context context) throws SecException {
        if (context == null) throw new SecException("context is null", ERROR_CONTEXT_NULL);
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
        return new IInitializeComponent() {
            @Override
            public int initialize(Context ctx) throws SecException {
                getInstance(ctx);
                initialized = true;
                return 0;
            }

            @Override
            public boolean isSoValid(Context ctx) {
                return true;
            }
        };
    }

    public IUMIDComponent getUMIDComp() {
        return new IUMIDComponent() {
            @Override
            public int initUMIDSync(int env) {
                return 200;
            }

            @Override
            public String getSecurityToken(int env) {
                String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                String seed = context.getPackageName() + "|" + androidId + "|" + env;
                return SecurityCrypto.hex(SecurityCrypto.sha256(seed.getBytes(StandardCharsets.UTF_8)));
            }
        };
    }

    public ISecureSignatureComponent getSecureSignatureComp() {
        return (ctx, authCode) -> {
            if (ctx == null || ctx.paramMap == null) throw new SecException("param context is null", ERROR_PARAM);
            StringBuilder sb = new StringBuilder().append(ctx.appKey).append('|').append(ctx.requestType)
                    .append('|').append(authCode);
            for (Map.Entry<String, String> e : new TreeMap<>(ctx.paramMap).entrySet()) {
                sb.append('|').append(e.getKey()).append('=').append(e.getValue());
            }
            return SecurityCrypto.hex(SecurityCrypto.sha256(sb.toString().getBytes(StandardCharsets.UTF_8)));
        };
    }

    public IStaticDataEncryptComponent getStaticDataEncryptComp() {
        return new IStaticDataEncryptComponent() {
            @Override
            public byte[] staticBinarySafeEncryptNoB64(int mode, String key, byte[] data, String authCode) throws SecException {
                if (data == null || key == null) throw new SecException("data or key is null", ERROR_PARAM);
                return SecurityCrypto.xorStream(key + "|" + mode, data);
            }

            @Override
            public byte[] staticBinarySafeDecryptNoB64(int mode, String key, byte[] data, String authCode) throws SecException {
                if (data == null || key == null) throw new SecException("data or key is null", ERROR_PARAM);
                return SecurityCrypto.xorStream(key + "|" + mode, data);
            }
        };
    }

    public IDynamicDataEncryptComponent getDynamicDataEncryptComp() {
        final String key = "ddp|" + context.getPackageName();
        return new IDynamicDataEncryptComponent() {
            @Override
            public String dynamicEncryptDDp(String data) throws SecException {
                if (data == null) throw new SecException("data is null", ERROR_PARAM);
                byte[] out = SecurityCrypto.seal(key, data.getBytes(StandardCharsets.UTF_8));
                return Base64.encodeToString(out, Base64.NO_WRAP);
            }

            @Override
            public String dynamicDecryptDDp(String data) throws SecException {
                if (data == null) throw new SecException("data is null", ERROR_PARAM);
                byte[] out = SecurityCrypto.unseal(key, Base64.decode(data, Base64.NO_WRAP));
                if (out == null) throw new SecException("no key for this data", ERROR_PARAM);
                return new String(out, StandardCharsets.UTF_8);
            }
        };
    }

    @SuppressWarnings("unchecked")
    public <T> T getInterface(Class<T> type) throws SecException {
        if (type == IAVMPGenericComponent.class) {
            return (T) (IAVMPGenericComponent) (blockName, authCode) -> new AvmpInstance(blockName);
        }
        if (type == IUnifiedSecurityComponent.class) {
            return (T) new UnifiedSecurity();
        }
        throw new SecException("no interface " + (type == null ? null : type.getName()), ERROR_NO_INTERFACE);
    }

    public boolean isInitialized() {
        return initialized;
    }

    /** "sign": the hex SHA-256 of the input bytes (args[1]) and the salt (args[3]), as bytes. */
    private static final class AvmpInstance implements IAVMPGenericComponent.IAVMPGenericInstance {
        private final String blockName;

        AvmpInstance(String blockName) {
            this.blockName = blockName;
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> T invokeAVMP(String function, Class<T> returnType, Object... args) throws SecException {
            if (!"sign".equals(function) || args == null || args.length < 2 || !(args[1] instanceof byte[])) {
                throw new SecException("unsupported avmp call " + function, ERROR_PARAM);
            }
            byte[] input = (byte[]) args[1];
            String salt = args.length > 3 ? String.valueOf(args[3]) : "";
            byte[] saltBytes = (blockName + "|" + salt).getBytes(StandardCharsets.UTF_8);
            byte[] all = new byte[input.length + saltBytes.length];
            System.arraycopy(input, 0, all, 0, input.length);
            System.arraycopy(saltBytes, 0, all, input.length, saltBytes.length);
            return (T) SecurityCrypto.hex(SecurityCrypto.sha256(all)).getBytes(StandardCharsets.UTF_8);
        }

        @Override
        public boolean reloadByteCode() {
            return true;
        }
    }

    /** Security factors: a digest of the given api, data and app key. */
    private static final class UnifiedSecurity implements IUnifiedSecurityComponent {
        private volatile boolean inited;

        @Override
        public void init(HashMap<String, Object> params) {
            inited = true;
        }

        @Override
        public HashMap<String, String> getSecurityFactors(HashMap<String, Object> params) throws SecException {
            if (!inited) throw new SecException("not initialized", ERROR_PARAM);
            if (params == null) throw new SecException("params is null", ERROR_PARAM);
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, Object> e : new TreeMap<>(params).entrySet()) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('|');
            }
            HashMap<String, String> out = new HashMap<>();
            out.put("x-mini-wua", SecurityCrypto.hex(SecurityCrypto.sha256(sb.toString().getBytes(StandardCharsets.UTF_8))));
            return out;
        }
    }
}
