/*
 * Extends the Themis manifest so the SDK is given this app's own adapter implementations.
 * Abilities pass through unchanged from the base manifest. The adapter list the base returns is
 * extended with seven registrations, each pairing a Themis interface with a constructor reference
 * for its Wow implementation. No adapter is constructed in this class; only the factories are
 * recorded.
 */
package com.alibaba.wow.webview.themis;

import androidx.annotation.Keep;

import com.alibaba.wow.webview.themis.adapter.WowAccountAdapter;
import com.alibaba.wow.webview.themis.adapter.WowDBAdapter;
import com.alibaba.wow.webview.themis.adapter.WowRouterAdapter;
import com.alibaba.wow.webview.themis.adapter.WowShareAdapter;
import com.alibaba.wow.webview.themis.adapter.WowWebAdapter;
import com.alibaba.wow.webview.themis.factory.WowContainerViewFactory;
import com.alibaba.wow.webview.themis.service.WowEnvironmentService;
import com.alibaba.wow.webview.util.WebLog;
import com.taobao.themis.container.app.page.IContainerViewFactory;
import com.taobao.themis.inside.TMSManifest;
import com.taobao.themis.kernel.adapter.IAccountAdapter;
import com.taobao.themis.kernel.adapter.IEnvironmentService;
import com.taobao.themis.kernel.adapter.INavigatorAdapter;
import com.taobao.themis.kernel.adapter.IShareAdapter;
import com.taobao.themis.kernel.db.TMSDBAdapter;
import com.taobao.themis.kernel.initializer.ITMSManifest;
import com.taobao.themis.web.runtime.IWebAdapter;

import java.util.List;

/**
 * Keep stops code shrinking from removing or renaming this class.
 */
@Keep
public class WowTMSManifest extends TMSManifest {

    @Override
    public List<IAbilityRegister> getAbilities() {
        return super.getAbilities();
    }

    @Override
    public List<IAdapterRegister> getAdapters() {
        WebLog.logDebug("WowTMSManifest", "start inject adapters");

        // The registrations below are appended to the list the base returns, so its default
        // entries stay in it ahead of them.
        List<IAdapterRegister> adapters = super.getAdapters();

        // Each register pairs an interface class with a factory; the Wow constructor runs only
        // when that factory is invoked, not here.
        AdapterFactoryRegister<IWebAdapter> wowWebAdapter = new ITMSManifest.AdapterFactoryRegister<>(IWebAdapter.class, WowWebAdapter::new);
        adapters.add(wowWebAdapter);

        AdapterFactoryRegister<IAccountAdapter> wowAccountAdapter = new ITMSManifest.AdapterFactoryRegister<>(IAccountAdapter.class, WowAccountAdapter::new);
        adapters.add(wowAccountAdapter);

        AdapterFactoryRegister<IShareAdapter> wowShareAdapter = new ITMSManifest.AdapterFactoryRegister<>(IShareAdapter.class, WowShareAdapter::new);
        adapters.add(wowShareAdapter);

        AdapterFactoryRegister<INavigatorAdapter> wowNavigatorAdapter = new ITMSManifest.AdapterFactoryRegister<>(INavigatorAdapter.class, WowRouterAdapter::new);
        adapters.add(wowNavigatorAdapter);

        AdapterFactoryRegister<IEnvironmentService> environmentService = new ITMSManifest.AdapterFactoryRegister<>(IEnvironmentService.class, WowEnvironmentService::new);
        adapters.add(environmentService);

        // The container view factory and the environment service are registered through the same
        // adapter list as the plain adapters.
        AdapterFactoryRegister<IContainerViewFactory> containerViewFactory = new ITMSManifest.AdapterFactoryRegister<>(IContainerViewFactory.class, WowContainerViewFactory::new);
        adapters.add(containerViewFactory);

        AdapterFactoryRegister<TMSDBAdapter> dbAdapter = new ITMSManifest.AdapterFactoryRegister<>(TMSDBAdapter.class, WowDBAdapter::new);
        adapters.add(dbAdapter);

        return adapters;
    }
}
