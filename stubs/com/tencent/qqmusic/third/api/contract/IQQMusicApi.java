// Stand-in for the QQ Music app's remote API contract (com.tencent.qqmusic.third.api.contract), an AIDL
// interface served by the separate QQ Music app. That app is not part of this build: only an in-process
// implementation handed in as a local binder is used; a remote binder gives no interface (not connected).
package com.tencent.qqmusic.third.api.contract;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import java.util.List;

public interface IQQMusicApi extends IInterface {
    Bundle execute(String action, Bundle params);

    void executeAsync(String action, Bundle params, IQQMusicApiCallback callback);

    Bundle registerEventListener(List<String> events, IQQMusicApiEventListener listener);

    Bundle unregisterEventListener(List<String> events, IQQMusicApiEventListener listener);

    abstract class Stub extends Binder implements IQQMusicApi {
        private static final String DESCRIPTOR = "com.tencent.qqmusic.third.api.contract.IQQMusicApi";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IQQMusicApi asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IQQMusicApi ? (IQQMusicApi) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
