/*
 * Checks the AGIS content provider under Robolectric: a query to its authority returns a cursor
 * that carries a binder, and that binder, read as an IMultiRouter, hands out a server for each
 * registered assistant service name and null for an unknown name.
 */
package com.alibaba.ailabs.geniesdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;

import com.alibaba.ailabs.ipc.IMultiRouter;
import com.alibaba.ailabs.ipc.bean.BinderCursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Other apps reach the assistant's servers through the AGIS provider's router binder. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AgisProviderTest {

    @Test
    public void routerHandsOutTheRegisteredServers() throws Exception {
        // The provider must be registered under AGIS_SERVER before the query, or the resolver
        // finds no provider for that authority.
        Robolectric.setupContentProvider(AgisProvider.class, AgisProvider.AGIS_SERVER);
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(Uri.parse("content://" + AgisProvider.AGIS_SERVER), null, null, null, null);
        IMultiRouter router = IMultiRouter.Stub.asInterface(BinderCursor.getBinder(c));
        assertNotNull(router.getServer("com.alibaba.ailabs.genie.assistant.userinfo"));
        assertNotNull(router.getServer("com.alibaba.ailabs.genie.assistant.task"));
        assertNull(router.getServer("com.alibaba.ailabs.genie.assistant.none"));
    }
}
