/*
 * Calls ARangerProvider.call directly, passing each Call and Reply through a Parcel so both must
 * survive marshalling. One service is addressed by class name three times: getInstance with
 * service type 1, add with type 4 sent twice, and name with type 3 and a timestamp, which must
 * come back as error code 21.
 */
package com.taobao.aranger;

import static org.junit.Assert.*;

import android.app.Application;
import android.os.Bundle;
import android.os.Parcel;

import com.taobao.aranger.core.entity.Call;
import com.taobao.aranger.core.entity.Reply;
import com.taobao.aranger.core.entity.wrapper.MethodWrapper;
import com.taobao.aranger.core.entity.wrapper.ParameterWrapper;
import com.taobao.aranger.core.entity.wrapper.ServiceWrapper;
import com.taobao.aranger.core.provider.ARangerProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A service served through ARanger's provider: calls and replies cross a Parcel, as between processes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ARangerProviderTest {
    public interface Counter { int add(int n); String name(); }
    public static class CounterImpl implements Counter {
        /**
         * One shared instance; total is never reset, so the expected 5 and then 10 rely on this
         * test being its only user.
         */
        private static final CounterImpl I = new CounterImpl();
        int total;
        public static CounterImpl getInstance() { return I; }
        public int add(int n) { total += n; return total; }
        public String name() { return "counter"; }
    }

    private static Call roundTrip(Call call) {
        Parcel p = Parcel.obtain();
        call.writeToParcel(p, 0);
        // Rewinds to the start after writing; without it createFromParcel would read from the end
        // of the data.
        p.setDataPosition(0);
        // The copy is read out before recycle hands the parcel back.
        Call back = Call.CREATOR.createFromParcel(p);
        p.recycle();
        return back;
    }

    private static Reply roundTrip(Reply reply) {
        Parcel p = Parcel.obtain();
        reply.writeToParcel(p, 0);
        p.setDataPosition(0);
        Reply back = Reply.CREATOR.createFromParcel(p);
        p.recycle();
        return back;
    }

    private static Reply send(ARangerProvider provider, Call call) {
        Bundle extras = new Bundle();
        // The outgoing call and the incoming reply are both round-tripped, so the provider sees
        // only what a Parcel carries, as from another process.
        extras.putParcelable("call", roundTrip(call));
        Bundle result = provider.call("call", "", extras);
        return roundTrip((Reply) result.getParcelable("reply"));
    }

    @Test
    public void getInstanceThenInvoke() {
        ARanger.init(RuntimeEnvironment.getApplication());
        ARangerProvider provider = Robolectric.setupContentProvider(ARangerProvider.class, "test.aranger");
        String name = CounterImpl.class.getName();
        Call get = Call.obtain().setServiceWrapper(ServiceWrapper.obtain().setServiceName(name).setType(1))
                .setMethodWrapper(MethodWrapper.obtain().setMethodName("getInstance").setVoid(true))
                .setParameterWrappers(new ParameterWrapper[0]);
        Reply r1 = send(provider, get);
        assertNull(r1.getIPCException());

        ParameterWrapper arg = ParameterWrapper.obtain().setData(5);
        arg.setName("int");
        Call add = Call.obtain().setServiceWrapper(ServiceWrapper.obtain().setServiceName(name).setType(4))
                .setMethodWrapper(MethodWrapper.obtain().setMethodName("add").setReturnType("int"))
                .setParameterWrappers(new ParameterWrapper[]{arg});
        Reply r2 = send(provider, add);
        // The exception's text is the failure message, so a failing run shows what the provider
        // reported.
        assertNull(String.valueOf(r2.getIPCException()), r2.getIPCException());
        assertEquals(5, r2.getResult());
        Reply r3 = send(provider, add);
        // A total of 10 after two adds of 5 shows both calls reached the same CounterImpl object.
        assertEquals(10, r3.getResult());

        Call missing = Call.obtain().setServiceWrapper(ServiceWrapper.obtain().setServiceName(name).setType(3).setTimeStamp(42))
                .setMethodWrapper(MethodWrapper.obtain().setMethodName("name").setReturnType("java.lang.String"))
                .setParameterWrappers(new ParameterWrapper[0]);
        Reply r4 = send(provider, missing);
        assertNotNull(r4.getIPCException());
        assertEquals(21, r4.getIPCException().getErrorCode());
    }
}
