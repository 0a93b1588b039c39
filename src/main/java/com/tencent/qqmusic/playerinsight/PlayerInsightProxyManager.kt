/*
 * Registers insight handlers with SDKInsight so that calls it observes on SDK interfaces are
 * routed to the matching handler object in the method package. It keeps two lazily built tables
 * from interface class to handler: a seven-entry core set and a thirteen-entry full set that holds
 * the same seven interfaces plus six more. Neither table exists until the register call that reads
 * it, and each table creates its own handler instances. Calling both register methods therefore
 * passes two distinct handler objects to addMonitorLogic for each of the seven shared interfaces.
 */
package com.tencent.qqmusic.playerinsight

import com.tencent.qqmusic.insight.SDKInsight
import com.tencent.qqmusic.openapisdk.model.insight.IAudioEffectExecuteLogic
import com.tencent.qqmusic.openapisdk.model.insight.IDolbyTypeCheckLogic
import com.tencent.qqmusic.openapisdk.model.insight.ILoginModuleAnalyzeLogic
import com.tencent.qqmusic.openapisdk.model.insight.INetWorkCallPointLogic
import com.tencent.qqmusic.openapisdk.model.insight.INetworkClientRequestLogic
import com.tencent.qqmusic.openapisdk.model.insight.IPlayErrorCodeLogic
import com.tencent.qqmusic.openapisdk.model.insight.IPlayReturnCodeAnalyzeLogic
import com.tencent.qqmusic.openapisdk.model.insight.IPlaySetAnalyzeLogic
import com.tencent.qqmusic.openapisdk.model.insight.IPlaySongChangeLogic
import com.tencent.qqmusic.openapisdk.model.insight.IPlayerCommandErrorLogic
import com.tencent.qqmusic.playerinsight.method.AudioEffectExecuteLogic
import com.tencent.qqmusic.playerinsight.method.DolbyTypeCheckLogic
import com.tencent.qqmusic.playerinsight.method.LoginModuleAnalyzeLogic
import com.tencent.qqmusic.playerinsight.method.MixingAudioLogic
import com.tencent.qqmusic.playerinsight.method.NetworkClientRequestLogic
import com.tencent.qqmusic.playerinsight.method.PlayErrorCodeLogic
import com.tencent.qqmusic.playerinsight.method.PlayErrorLogic
import com.tencent.qqmusic.playerinsight.method.PlayReturnCodeAnalyzeLogic
import com.tencent.qqmusic.playerinsight.method.PlaySetAnalyzeLogic
import com.tencent.qqmusic.playerinsight.method.PlaybackSoLoaderLogic
import com.tencent.qqmusic.playerinsight.method.PlayerCommandErrorLogic
import com.tencent.qqmusic.playerinsight.method.inner.NetworkCallPointLogic
import com.tencent.qqmusic.playerinsight.method.inner.PlaySongChangeLogic
import com.tencent.qqmusic.sdkmethodmonitor.analyze.IFunctionHandleLogic
import com.tencent.qqmusicsdk.instght.IMixingAudioLogic
import com.tencent.qqmusicsdk.instght.IPlayErrorLogic
import com.tencent.qqmusicsdk.instght.IPlaybackSoLoaderLogic

object PlayerInsightProxyManager {
    /**
     * The Lazy object is held directly so that map below can delegate to it. mapOf keeps insertion
     * order, so iteration follows the listed order.
     */
    private val mapDelegate = lazy<Map<Class<*>, IFunctionHandleLogic>> {
        mapOf(
            IAudioEffectExecuteLogic::class.java to AudioEffectExecuteLogic(),
            IMixingAudioLogic::class.java to MixingAudioLogic(),
            IPlayErrorLogic::class.java to PlayErrorLogic(),
            IPlaybackSoLoaderLogic::class.java to PlaybackSoLoaderLogic(),
            INetWorkCallPointLogic::class.java to NetworkCallPointLogic(),
            IPlaySetAnalyzeLogic::class.java to PlaySetAnalyzeLogic(),
            IDolbyTypeCheckLogic::class.java to DolbyTypeCheckLogic()
        )
    }

    /**
     * Reading this property runs the mapDelegate initializer on first access only, and later reads
     * return the same map.
     */
    private val map: Map<Class<*>, IFunctionHandleLogic> by mapDelegate

    /**
     * LinkedHashMap fixes the order in which registerLazyMap hands entries to SDKInsight: the put
     * order below. Kotlin's default lazy is synchronized, so concurrent first calls still build a
     * single table.
     */
    private val lazyMap: Map<Class<*>, IFunctionHandleLogic> by lazy {
        LinkedHashMap<Class<*>, IFunctionHandleLogic>().apply {
            put(INetworkClientRequestLogic::class.java, NetworkClientRequestLogic())
            put(ILoginModuleAnalyzeLogic::class.java, LoginModuleAnalyzeLogic())
            put(IPlayErrorCodeLogic::class.java, PlayErrorCodeLogic())
            put(IPlayReturnCodeAnalyzeLogic::class.java, PlayReturnCodeAnalyzeLogic())
            put(IPlaySetAnalyzeLogic::class.java, PlaySetAnalyzeLogic())
            put(IPlaySongChangeLogic::class.java, PlaySongChangeLogic())
            put(IAudioEffectExecuteLogic::class.java, AudioEffectExecuteLogic())
            put(IPlayerCommandErrorLogic::class.java, PlayerCommandErrorLogic())
            put(IPlaybackSoLoaderLogic::class.java, PlaybackSoLoaderLogic())
            put(INetWorkCallPointLogic::class.java, NetworkCallPointLogic())
            put(IPlayErrorLogic::class.java, PlayErrorLogic())
            put(IMixingAudioLogic::class.java, MixingAudioLogic())
            put(IDolbyTypeCheckLogic::class.java, DolbyTypeCheckLogic())
        }
    }

    /**
     * Each entry is passed as the interface class and its handler. The first call also builds the
     * core table.
     */
    fun registerMap() {
        for ((clsName, clsLogic) in map) {
            SDKInsight.addMonitorLogic(clsName, clsLogic)
        }
    }

    /**
     * Registers all thirteen entries. It does not read map, so the core table stays unbuilt unless
     * registerMap is also called.
     */
    fun registerLazyMap() {
        for ((clsName, clsLogic) in lazyMap) {
            SDKInsight.addMonitorLogic(clsName, clsLogic)
        }
    }
}
