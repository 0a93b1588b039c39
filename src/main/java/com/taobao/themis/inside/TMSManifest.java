/*
 * Lists what TMSSDK.init registers by default. getAdapters pairs each kernel or web interface with
 * a factory for its default implementation, and init calls register on each entry in list order.
 */
package com.taobao.themis.inside;

import com.taobao.themis.container.app.page.IContainerViewFactory;
import com.taobao.themis.container.splash.ISplashViewFactory;
import com.taobao.themis.inside.adapter.DefaultApiInvokerChainFactory;
import com.taobao.themis.inside.adapter.DefaultContainerViewFactory;
import com.taobao.themis.inside.adapter.DefaultDBAdapter;
import com.taobao.themis.inside.adapter.DefaultSplashViewFactory;
import com.taobao.themis.inside.adapter.DefaultTraceAdapter;
import com.taobao.themis.inside.adapter.DefaultWebAdapter;
import com.taobao.themis.kernel.adapter.IApiInvokerChainFactory;
import com.taobao.themis.kernel.adapter.ITraceAdapter;
import com.taobao.themis.kernel.db.TMSDBAdapter;
import com.taobao.themis.kernel.initializer.ITMSManifest;
import com.taobao.themis.web.runtime.IWebAdapter;

import java.util.ArrayList;
import java.util.List;

/** The container's default abilities and adapters; a host extends it and adds its own after these. */
public class TMSManifest implements ITMSManifest {

    /**
     * The default ability list is empty. A new list is built on each call, so a subclass may add
     * to the result of super.
     */
    @Override
    public List<IAbilityRegister> getAbilities() {
        return new ArrayList<>();
    }

    @Override
    public List<IAdapterRegister> getAdapters() {
        // This is also a new list on each call. A subclass can append its own registers after
        // these six without touching shared state.
        List<IAdapterRegister> adapters = new ArrayList<>();
        // Each entry pairs an interface with a constructor reference, which the register uses as
        // the factory for that interface.
        adapters.add(new AdapterFactoryRegister<>(IWebAdapter.class, DefaultWebAdapter::new));
        adapters.add(new AdapterFactoryRegister<>(IContainerViewFactory.class, DefaultContainerViewFactory::new));
        adapters.add(new AdapterFactoryRegister<>(ISplashViewFactory.class, DefaultSplashViewFactory::new));
        adapters.add(new AdapterFactoryRegister<>(IApiInvokerChainFactory.class, DefaultApiInvokerChainFactory::new));
        adapters.add(new AdapterFactoryRegister<>(ITraceAdapter.class, DefaultTraceAdapter::new));
        adapters.add(new AdapterFactoryRegister<>(TMSDBAdapter.class, DefaultDBAdapter::new));
        return adapters;
    }
}
