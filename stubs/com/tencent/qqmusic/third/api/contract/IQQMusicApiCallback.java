// Stand-in for the QQ Music app's remote API contract (com.tencent.qqmusic.third.api.contract): the
// callback of an asynchronous call, delivered in process.
package com.tencent.qqmusic.third.api.contract;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

public interface IQQMusicApiCallback extends IInterface {
    void onReturn(Bundle result);

    abstract class Stub extends Binder implements IQQMusicApiCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
