/*
 * Builds and caches six fixed navigation processor chains, each chosen by an integer from 0 to 5.
 * Each build method wraps a newly constructed processor in its matching node type and passes the
 * nodes to ProcessorChain.create and add in the order listed, so the listing order is the order in
 * which the chain receives them. getChain builds a chain the first time its number is requested,
 * stores it in a static field and returns that same object on later calls. init, through
 * registerChains, requests all six numbers at once, so later lookups find every chain already
 * built.
 */
package com.taobao.android.nav;

import android.app.Application;

import anet.channel.session.dns.DnsNavProcessor;
import anet.channel.session.dns.DnsNavProcessorNode;

import com.alibaba.analytics.ABTestNavProcessor;
import com.alibaba.analytics.ABTestNavProcessorNode;
import com.alibaba.android.ultron.vfw.weex2.highPerformance.management.UltronTradeHybridNavProcessor;
import com.alibaba.android.ultron.vfw.weex2.highPerformance.management.UltronTradeHybridNavProcessorNode;
import com.alibaba.triver.bundle.nav.TriverNavProcessor;
import com.alibaba.triver.bundle.nav.TriverNavProcessorNode;
import com.alibaba.triver.triver_shop.adapter.ShopNavAdapter;
import com.alibaba.triver.triver_shop.adapter.ShopNavAdapterNode;
import com.taobao.allspark.GuangGuangNavProcessor;
import com.taobao.allspark.GuangGuangNavProcessorNode;
import com.taobao.android.autosize.TBAutoSizeNavProcessor;
import com.taobao.android.autosize.TBAutoSizeNavProcessorNode;
import com.taobao.android.detail.wrapper.nav.DetailNavProcessor;
import com.taobao.android.detail.wrapper.nav.DetailNavProcessorNode;
import com.taobao.android.detail.wrapper.nav.DetailPadNavProcessor;
import com.taobao.android.detail.wrapper.nav.DetailPadNavProcessorNode;
import com.taobao.android.detail2.core.framework.NewDetailInnerNavProcessor;
import com.taobao.android.detail2.core.framework.NewDetailInnerNavProcessorNode;
import com.taobao.android.detail2.core.framework.NewDetailShareNavProcessor;
import com.taobao.android.detail2.core.framework.NewDetailShareNavProcessorNode;
import com.taobao.android.dinamicx.DXRealTimeDebugProcessor;
import com.taobao.android.dinamicx.DXRealTimeDebugProcessorNode;
import com.taobao.android.dinamicx.subscribe.utils.TBSubscribeNavProcessor;
import com.taobao.android.dinamicx.subscribe.utils.TBSubscribeNavProcessorNode;
import com.taobao.android.hudong.TBHDNavProcessor;
import com.taobao.android.hudong.TBHDNavProcessorNode;
import com.taobao.android.interactive.VideoListBeforeNavProcessor;
import com.taobao.android.interactive.VideoListBeforeNavProcessorNode;
import com.taobao.android.interactive.VideoListNavProcessor;
import com.taobao.android.interactive.VideoListNavProcessorNode;
import com.taobao.android.launcher.bootstrap.tao.biz.nav.ColdStartNavigation;
import com.taobao.android.launcher.bootstrap.tao.biz.nav.ColdStartNavigationNode;
import com.taobao.android.litecreator.sdk.LiteCreatorNavProcessor;
import com.taobao.android.litecreator.sdk.LiteCreatorNavProcessorNode;
import com.taobao.android.order.bundle.nav.LogisticNotificationProcessor;
import com.taobao.android.order.bundle.nav.LogisticNotificationProcessorNode;
import com.taobao.android.pissarro.pad.TpPadFullscreenNavProcessor;
import com.taobao.android.pissarro.pad.TpPadFullscreenNavProcessorNode;
import com.taobao.android.processors.DebugNavInnerProcessor;
import com.taobao.android.processors.DebugNavInnerProcessorNode;
import com.taobao.android.processors.ExtraReferrerProcessor;
import com.taobao.android.processors.ExtraReferrerProcessorNode;
import com.taobao.android.processors.JumpAbilityProcessor;
import com.taobao.android.processors.JumpAbilityProcessorNode;
import com.taobao.android.processors.MainTabRedirectProcessor;
import com.taobao.android.processors.MainTabRedirectProcessorNode;
import com.taobao.android.processors.NavLogProcessor;
import com.taobao.android.processors.NavLogProcessorNode;
import com.taobao.android.processors.RootNavProcessor;
import com.taobao.android.processors.RootNavProcessorNode;
import com.taobao.android.processors.WelcomeProcessor;
import com.taobao.android.processors.WelcomeProcessorNode;
import com.taobao.android.purchase.TBBuyNavProcessor;
import com.taobao.android.purchase.TBBuyNavProcessorNode;
import com.taobao.android.tb3dspaceprocessor.TaoBaoLifeProcessor;
import com.taobao.android.tb3dspaceprocessor.TaoBaoLifeProcessorNode;
import com.taobao.android.tb3dspaceprocessor.XRNativeProcessor;
import com.taobao.android.tb3dspaceprocessor.XRNativeProcessorNode;
import com.taobao.android.tmgcontainer.router.TMGNavProcessor;
import com.taobao.android.tmgcontainer.router.TMGNavProcessorNode;
import com.taobao.android.trade.cart.processor.CartNavProcessor;
import com.taobao.android.trade.cart.processor.CartNavProcessorNode;
import com.taobao.android.tschedule.trigger.nav.TScheduleAfterNavProcessor;
import com.taobao.android.tschedule.trigger.nav.TScheduleAfterNavProcessorNode;
import com.taobao.android.tschedule.trigger.nav.TScheduleBeforeNavProcessor;
import com.taobao.android.tschedule.trigger.nav.TScheduleBeforeNavProcessorNode;
import com.taobao.android.waitpay.TBWaitPayNavProcessor;
import com.taobao.android.waitpay.TBWaitPayNavProcessorNode;
import com.taobao.appbundle.processor.NewFeatureNavProcessor;
import com.taobao.appbundle.processor.NewFeatureNavProcessorNode;
import com.taobao.ask.nav.AskPublishNavProcessor;
import com.taobao.ask.nav.AskPublishNavProcessorNode;
import com.taobao.browser.nav.BrowserActivityProcessor;
import com.taobao.browser.nav.BrowserActivityProcessorNode;
import com.taobao.browser.nav.BrowserFragmentProcessor;
import com.taobao.browser.nav.BrowserFragmentProcessorNode;
import com.taobao.family.globalbubble.NavFamilyBubbleProcessor;
import com.taobao.family.globalbubble.NavFamilyBubbleProcessorNode;
import com.taobao.fscrmid.nav.FullPageNavProcessor;
import com.taobao.fscrmid.nav.FullPageNavProcessorNode;
import com.taobao.live.search.nav.TaoLiveSearchProcessor;
import com.taobao.live.search.nav.TaoLiveSearchProcessorNode;
import com.taobao.message.util.MessageNavProcessorV2;
import com.taobao.message.util.MessageNavProcessorV2Node;
import com.taobao.mytaobao.newsetting.MTbSettingsNavProcessor;
import com.taobao.mytaobao.newsetting.MTbSettingsNavProcessorNode;
import com.taobao.order.downgrade.detail.OrderDetailNavProcessor;
import com.taobao.order.downgrade.detail.OrderDetailNavProcessorNode;
import com.taobao.order.downgrade.list.OrderListNavProcessor;
import com.taobao.order.downgrade.list.OrderListNavProcessorNode;
import com.taobao.performance.HomePageNavProcessor;
import com.taobao.performance.HomePageNavProcessorNode;
import com.taobao.pha.tb.H5NavProcess;
import com.taobao.pha.tb.H5NavProcessNode;
import com.taobao.pha.tb.PHANavProcessor;
import com.taobao.pha.tb.PHANavProcessorNode;
import com.taobao.pha.tb.PrefetchProcessor;
import com.taobao.pha.tb.PrefetchProcessorNode;
import com.taobao.schedule.ElasticScheduleProcessor;
import com.taobao.schedule.ElasticScheduleProcessorNode;
import com.taobao.search.common.PadFullscreenNavProcessor;
import com.taobao.search.common.PadFullscreenNavProcessorNode;
import com.taobao.search.filter.SearchDoorNavProcessor;
import com.taobao.search.filter.SearchDoorNavProcessorNode;
import com.taobao.search.filter.SearchResultNavProcessor;
import com.taobao.search.filter.SearchResultNavProcessorNode;
import com.taobao.search.musie.MUSPagePreprocessor;
import com.taobao.search.musie.MUSPagePreprocessorNode;
import com.taobao.search.searchdoor.CouponSRPNavPreProcessor;
import com.taobao.search.searchdoor.CouponSRPNavPreProcessorNode;
import com.taobao.search.searchdoor.MultipleSearchDoorNavProcessor;
import com.taobao.search.searchdoor.MultipleSearchDoorNavProcessorNode;
import com.taobao.share.copy.NavShareUrlBackFlowProcessor;
import com.taobao.share.copy.NavShareUrlBackFlowProcessorNode;
import com.taobao.tao.newprocessor.NewNavHyBridProcessor;
import com.taobao.tao.newprocessor.NewNavHyBridProcessorNode;
import com.taobao.tao.newprocessor.NewNavMunionAdProcessor;
import com.taobao.tao.newprocessor.NewNavMunionAdProcessorNode;
import com.taobao.tao.newprocessor.NewSettingProcessor;
import com.taobao.tao.newprocessor.NewSettingProcessorNode;
import com.taobao.tao.newprocessor.SubFragmentProcessor;
import com.taobao.tao.newprocessor.SubFragmentProcessorNode;
import com.taobao.tao.relation.NavRelationDaifuUrlProcessor;
import com.taobao.tao.relation.NavRelationDaifuUrlProcessorNode;
import com.taobao.tao.tbmainfragment.TBFragmentHookProcessor;
import com.taobao.tao.tbmainfragment.TBFragmentHookProcessorNode;
import com.taobao.taolive.nav.LiveRoomProcessor;
import com.taobao.taolive.nav.LiveRoomProcessorNode;
import com.taobao.taolivehome.nav.TaoLiveHomepageProcessor;
import com.taobao.taolivehome.nav.TaoLiveHomepageProcessorNode;
import com.taobao.tbpoplayer.adapter.PopLayerNavHooker;
import com.taobao.tbpoplayer.adapter.PopLayerNavHookerNode;
import com.taobao.tcc.TccNavProcessor;
import com.taobao.tcc.TccNavProcessorNode;
import com.taobao.themis.taobao.impl.TMSUniAppNavProcess;
import com.taobao.themis.taobao.impl.TMSUniAppNavProcessNode;
import com.taobao.tmcs.TmcsNavProcessor;
import com.taobao.tmcs.TmcsNavProcessorNode;
import com.taobao.ugc.imagecontent.detailpage.nav.ImageContentDetailFragmentNavProcessor;
import com.taobao.ugc.imagecontent.detailpage.nav.ImageContentDetailFragmentNavProcessorNode;
import com.taobao.vividsocial.upgrade.CommentDetailUpgradeNavProcessor;
import com.taobao.vividsocial.upgrade.CommentDetailUpgradeNavProcessorNode;
import com.taobao.vividsocial.upgrade.CommentDialogUpgradeNavProcessor;
import com.taobao.vividsocial.upgrade.CommentDialogUpgradeNavProcessorNode;
import com.taobao.vividsocial.upgrade.CommentReplyUpgradeNavProcessor;
import com.taobao.vividsocial.upgrade.CommentReplyUpgradeNavProcessorNode;
import com.taobao.weex.adapter.TBWXNavProcessor;
import com.taobao.weex.adapter.TBWXNavProcessorNode;
import com.tmall.wireless.membershop.core.MemberShopNavProcessor;
import com.tmall.wireless.membershop.core.MemberShopNavProcessorNode;
import com.tmall.wireless.membershop.core.PerfectDeliveryNavProcessor;
import com.tmall.wireless.membershop.core.PerfectDeliveryNavProcessorNode;

import java.util.HashMap;

import mtopsdk.ssrcore.SsrNavProcessor;
import mtopsdk.ssrcore.SsrNavProcessorNode;

/**
 * Has only static members. Once a chain is built it lives as long as the loaded class, and every
 * caller of getChain for that number shares the same chain object and the same processor instances
 * inside it.
 */
public class ProcessorChains {

    /**
     * These are the chain numbers getChain accepts, and any other value makes it return null. The
     * numbers do not follow the field order below: 1 selects the ad chain and 2 selects the chain
     * built by buildMainChain.
     */
    public static final int CHAIN_0 = 0;
    public static final int CHAIN_1 = 1;
    public static final int CHAIN_2 = 2;
    public static final int CHAIN_3 = 3;
    public static final int CHAIN_4 = 4;
    public static final int CHAIN_5 = 5;

    /**
     * Cache for chain 0, filled from buildStartChain on the first getChain(0). It stays null until
     * that call or registerChains runs.
     */
    private static ProcessorChain startChain;
    /**
     * Cache for chain 2. Despite its name it holds the result of buildMainChain.
     */
    private static ProcessorChain secondaryChain;
    /**
     * Cache for chain 3, filled from buildSearchDoorChain.
     */
    private static ProcessorChain searchDoorChain;
    /**
     * Cache for chain 1, filled from buildAdChain.
     */
    private static ProcessorChain adChain;
    /**
     * Cache for chain 4, filled from buildPadChain.
     */
    private static ProcessorChain padChain;

    /**
     * Returns the cached chain for chainNo and builds it on the first request. For example, the
     * first getChain(2) finds secondaryChain null, calls buildMainChain and stores the result. A
     * second getChain(2) skips the build and returns the same object, so its processor instances
     * are reused rather than recreated. Numbers outside 0 to 5 build nothing and return null, so
     * callers have to handle a null chain.
     */
    public static ProcessorChain getChain(int chainNo) {

        // Each case uses the same check-then-build pattern. Adding a chain number needs a
        // constant, a cache field, a build method and a case here, and the number also goes in
        // registerChains if the chain should be built during init.
        switch (chainNo) {
            case CHAIN_0:
                if (startChain == null) {
                    startChain = buildStartChain();
                }
                return startChain;
            // Chain 1 maps to adChain, not to the second field declared above.
            case CHAIN_1:
                if (adChain == null) {
                    adChain = buildAdChain();
                }
                return adChain;
            // Chain 2 maps to secondaryChain, which is filled by buildMainChain.
            case CHAIN_2:
                if (secondaryChain == null) {
                    secondaryChain = buildMainChain();
                }
                return secondaryChain;
            case CHAIN_3:
                if (searchDoorChain == null) {
                    searchDoorChain = buildSearchDoorChain();
                }
                return searchDoorChain;
            case CHAIN_4:
                if (padChain == null) {
                    padChain = buildPadChain();
                }
                return padChain;
            // Chain 5 uses debugChain, which is declared near the end of the class. Static fields
            // start as null wherever they are declared, so this null check works the same as the
            // others.
            case CHAIN_5:
                if (debugChain == null) {
                    debugChain = buildDebugChain();
                }
                return debugChain;
            // Unknown numbers, including negative ones, end here without touching any cache.
            default:
                return null;

        }
    }

    /**
     * Builds a new pad chain on every call. Calling it directly bypasses the padChain cache, so
     * only getChain(4) returns the shared instance. The chain holds 19 nodes, starting with
     * NewFeatureNavProcessorNode and ending with HomePageNavProcessorNode, and moving a line
     * changes where that processor sits relative to the others.
     */
    public static ProcessorChain buildPadChain() {
        // create takes the first node and returns the chain, and each add is called on the object
        // returned by the previous call. The method's return type shows that the last add yields
        // the ProcessorChain itself.
        return ProcessorChain.create(new NewFeatureNavProcessorNode(new NewFeatureNavProcessor()))
                .add(new CartNavProcessorNode(new CartNavProcessor()))
                .add(new TpPadFullscreenNavProcessorNode(new TpPadFullscreenNavProcessor()))
                .add(new TaoLiveHomepageProcessorNode(new TaoLiveHomepageProcessor()))
                .add(new PadFullscreenNavProcessorNode(new PadFullscreenNavProcessor()))
                .add(new TBWaitPayNavProcessorNode(new TBWaitPayNavProcessor()))
                .add(new MTbSettingsNavProcessorNode(new MTbSettingsNavProcessor()))
                .add(new DetailPadNavProcessorNode(new DetailPadNavProcessor()))
                .add(new VideoListNavProcessorNode(new VideoListNavProcessor()))
                .add(new WelcomeProcessorNode(new WelcomeProcessor()))
                .add(new LiveRoomProcessorNode(new LiveRoomProcessor()))
                .add(new TaoLiveSearchProcessorNode(new TaoLiveSearchProcessor()))
                .add(new SearchDoorNavProcessorNode(new SearchDoorNavProcessor()))
                .add(new SearchResultNavProcessorNode(new SearchResultNavProcessor()))
                .add(new TBBuyNavProcessorNode(new TBBuyNavProcessor()))
                .add(new H5NavProcessNode(new H5NavProcess()))
                .add(new BrowserActivityProcessorNode(new BrowserActivityProcessor()))
                .add(new TBAutoSizeNavProcessorNode(new TBAutoSizeNavProcessor()))
                .add(new HomePageNavProcessorNode(new HomePageNavProcessor()))
                ;
    }

    /**
     * Builds the chain cached as chain 2 (secondaryChain). At 42 nodes it is the longest listing
     * here, starting with ExtraReferrerProcessorNode and ending with TMGNavProcessorNode.
     */
    public static ProcessorChain buildMainChain() {
        // Each processor is constructed inside its node's constructor call, so building this chain
        // creates all 42 processor objects at once. registerChains triggers this during init
        // instead of at the first getChain(2).
        return ProcessorChain.create(new ExtraReferrerProcessorNode(new ExtraReferrerProcessor()))
                .add(new SubFragmentProcessorNode(new SubFragmentProcessor()))
               .add(new TBHDNavProcessorNode(new TBHDNavProcessor()))
               .add(new TMSUniAppNavProcessNode(new TMSUniAppNavProcess()))
               .add(new ShopNavAdapterNode(new ShopNavAdapter()))
                .add(new TriverNavProcessorNode(new TriverNavProcessor()))
                .add(new MultipleSearchDoorNavProcessorNode(new MultipleSearchDoorNavProcessor()))
                .add(new NewNavHyBridProcessorNode(new NewNavHyBridProcessor()))
                .add(new MessageNavProcessorV2Node(new MessageNavProcessorV2()))
                .add(new MemberShopNavProcessorNode(new MemberShopNavProcessor()))
                .add(new NavRelationDaifuUrlProcessorNode(new NavRelationDaifuUrlProcessor()))
                .add(new NewDetailShareNavProcessorNode(new NewDetailShareNavProcessor()))
                .add(new VideoListBeforeNavProcessorNode(new VideoListBeforeNavProcessor()))
                .add(new UltronTradeHybridNavProcessorNode(new UltronTradeHybridNavProcessor()))
                .add(new TBWXNavProcessorNode(new TBWXNavProcessor()))
                .add(new PHANavProcessorNode(new PHANavProcessor()))
                .add(new OrderDetailNavProcessorNode(new OrderDetailNavProcessor()))
                .add(new OrderListNavProcessorNode(new OrderListNavProcessor()))
                .add(new NewSettingProcessorNode(new NewSettingProcessor()))
                .add(new PerfectDeliveryNavProcessorNode(new PerfectDeliveryNavProcessor()))
                .add(new FullPageNavProcessorNode(new FullPageNavProcessor()))
                .add(new GuangGuangNavProcessorNode(new GuangGuangNavProcessor()))
                .add(new CommentDetailUpgradeNavProcessorNode(new CommentDetailUpgradeNavProcessor()))
                .add(new CommentDialogUpgradeNavProcessorNode(new CommentDialogUpgradeNavProcessor()))
                .add(new CommentReplyUpgradeNavProcessorNode(new CommentReplyUpgradeNavProcessor()))
                .add(new TmcsNavProcessorNode(new TmcsNavProcessor()))
                .add(new TccNavProcessorNode(new TccNavProcessor()))
                .add(new TScheduleAfterNavProcessorNode(new TScheduleAfterNavProcessor()))
                .add(new BrowserFragmentProcessorNode(new BrowserFragmentProcessor()))
                .add(new NewDetailInnerNavProcessorNode(new NewDetailInnerNavProcessor()))
                .add(new CouponSRPNavPreProcessorNode(new CouponSRPNavPreProcessor()))
                .add(new AskPublishNavProcessorNode(new AskPublishNavProcessor()))
                .add(new LogisticNotificationProcessorNode(new LogisticNotificationProcessor()))
                .add(new TaoBaoLifeProcessorNode(new TaoBaoLifeProcessor()))
                .add(new DetailNavProcessorNode(new DetailNavProcessor()))
                .add(new TBSubscribeNavProcessorNode(new TBSubscribeNavProcessor()))
                .add(new LiteCreatorNavProcessorNode(new LiteCreatorNavProcessor()))
                .add(new ImageContentDetailFragmentNavProcessorNode(new ImageContentDetailFragmentNavProcessor()))
                .add(new TBFragmentHookProcessorNode(new TBFragmentHookProcessor()))
                .add(new MainTabRedirectProcessorNode(new MainTabRedirectProcessor()))
                .add(new JumpAbilityProcessorNode(new JumpAbilityProcessor()))
                .add(new TMGNavProcessorNode(new TMGNavProcessor()))
                ;
    }

    /**
     * Builds the chain cached as chain 0 (startChain). It holds 11 nodes, with
     * ColdStartNavigationNode first and DnsNavProcessorNode last.
     */
    public static ProcessorChain buildStartChain() {
        // A new ColdStartNavigation is created on every call. Only the copy stored by getChain(0)
        // is shared between callers.
        return ProcessorChain.create(new ColdStartNavigationNode(new ColdStartNavigation()))
                .add(new ElasticScheduleProcessorNode(new ElasticScheduleProcessor()))
                .add(new PopLayerNavHookerNode(new PopLayerNavHooker()))
                .add(new TScheduleBeforeNavProcessorNode(new TScheduleBeforeNavProcessor()))
                .add(new NavFamilyBubbleProcessorNode(new NavFamilyBubbleProcessor()))
                .add(new NavShareUrlBackFlowProcessorNode(new NavShareUrlBackFlowProcessor()))
                .add(new DXRealTimeDebugProcessorNode(new DXRealTimeDebugProcessor()))
                .add(new MUSPagePreprocessorNode(new MUSPagePreprocessor()))
                .add(new XRNativeProcessorNode(new XRNativeProcessor()))
                .add(new PrefetchProcessorNode(new PrefetchProcessor()))
                .add(new DnsNavProcessorNode(new DnsNavProcessor()))
                ;
    }

    /**
     * Builds the chain cached as chain 1 (adChain). It has three nodes in this order:
     * NewNavMunionAdProcessorNode, ABTestNavProcessorNode, then RootNavProcessorNode.
     */
    public static ProcessorChain buildAdChain() {
        // The final add is the method's return value, and its result type is still ProcessorChain.
        return ProcessorChain.create(new NewNavMunionAdProcessorNode(new NewNavMunionAdProcessor()))
                .add(new ABTestNavProcessorNode(new ABTestNavProcessor()))
                .add(new RootNavProcessorNode(new RootNavProcessor()));
    }

    /**
     * Builds the chain cached as chain 3 (searchDoorChain), which holds a single node.
     */
    public static ProcessorChain buildSearchDoorChain() {
        // MultipleSearchDoorNavProcessor also appears in buildMainChain. Each build constructs its
        // own instance, so the two chains never hold the same processor object.
        return ProcessorChain.create(new MultipleSearchDoorNavProcessorNode(new MultipleSearchDoorNavProcessor()));
    }

    /**
     * Both parameters are ignored, and the only effect is to build every chain up front. A second
     * call builds nothing new, because getChain skips any cache field that is already set.
     */
    public static void init(Application application, HashMap<String, Object> param) {
        registerChains();
    }

    /**
     * 需要进行提前注册的navprocessorChain调用该方法进行注册
     */
    public static void registerChains() {
        // Builds the chains in the order 0, 5, 3, 2, 4, 1, using literal numbers that equal the
        // constants named in the trailing comments. The order only decides which processors are
        // constructed first, since every later getChain returns the cached chain.
        ProcessorChains.getChain(0);//CHAIN_0
        ProcessorChains.getChain(5);//CHAIN_5
        ProcessorChains.getChain(3);//CHAIN_3
        ProcessorChains.getChain(2);//CHAIN_2
        ProcessorChains.getChain(4);//CHAIN_4
        ProcessorChains.getChain(1);//CHAIN_1
    }

    /**
     * Cache for chain 5, filled from buildDebugChain. As a static field it starts as null.
     */
    private static ProcessorChain debugChain;

    /**
     * Builds a new three-node chain: DebugNavInnerProcessorNode, then NavLogProcessorNode, then
     * SsrNavProcessorNode. Only getChain(5) caches the result.
     */
    public static ProcessorChain buildDebugChain() {
        return ProcessorChain.create(new DebugNavInnerProcessorNode(new DebugNavInnerProcessor()))
                .add(new NavLogProcessorNode(new NavLogProcessor()))
                .add(new SsrNavProcessorNode(new SsrNavProcessor()))
                ;
    }
}
