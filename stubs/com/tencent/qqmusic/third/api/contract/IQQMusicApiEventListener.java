// Stand-in for the QQ Music app's remote API contract (com.tencent.qqmusic.third.api.contract): the
// event listener registered with the app, delivered in process.
package com.tencent.qqmusic.third.api.contract;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

public interface IQQMusicApiEventListener extends IInterface {
    void onEvent(String event, Bundle extra);

    abstract class Stub extends Binder implements IQQMusicApiEventListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
