/*
 * Builds a fixed registry that maps each ability name to an AbilityBuilderBox, as the IMapBuilder
 * implementation for that box type. Each box wraps a ReflexAbilityBuilder that receives the
 * implementation class name, the constant 3, a map from API names to ApiSpec values, and a wrapper
 * class name. Seven boxes also receive a set of context names, and the rest pass no set. The class
 * keeps no state, so callers read the registry only through the single method, which assembles the
 * whole table each time it runs.
 */
package wow.abilityidl.hub

import com.alibaba.ability.builder.AbilityBuilderBox
import com.alibaba.ability.builder.ApiSpec
import com.alibaba.ability.builder.ReflexAbilityBuilder
import com.alibaba.ability.map.IMapBuilder

/**
 * 用于构建AbilityBuilderBox的Map Builder
 */
class AbilityBuilderBoxMapBuilder : IMapBuilder<AbilityBuilderBox> {
    /**
     * Returns the registry of 41 abilities keyed by name; because the body is one mapOf
     * expression, each call creates a new map and new builder objects instead of handing back a
     * cached one. Keys are matched case-sensitively, and the spelling is mixed: "Localization" and
     * "location" are separate entries, as are "kvStorage" and "MEMKVStorage". So a lookup must use
     * the exact key, for example "ut" and not "UT". Keys in each API map are scoped to their own
     * ability, which is why "setItem" and "getItem" can appear in four storage abilities without
     * colliding.
     */
    override fun a(): Map<String, AbilityBuilderBox> {
        // Class names are passed as plain strings, so the compiler never checks them, and a
        // renamed or misspelled implementation or wrapper class only shows up when the builder
        // uses that string. Kotlin's mapOf keeps insertion order, and a repeated key would keep
        // only its last value, so adding an ability under an existing name would silently replace
        // the earlier entry. The same applies to API names inside one ability. Each ApiSpec takes
        // a single integer, and the values used here are 1, 2 or 3. Entries that end with
        // setOf(...) pass names such as "weex", "windvane", "canvas", "miniapp" or "widget".
        return mapOf(
                "APM" to AbilityBuilderBox(ReflexAbilityBuilder("com.taobao.themis.ability.basic.apm.TMSAPMAbility", 3,
                        mapOf(
                        "addPageStage" to ApiSpec(3),
                        "addPageProperty" to ApiSpec(3),
                        "getCurrentProcedure" to ApiSpec(1),
                        "requestSubCurrentProcedure" to ApiSpec(1)
                ), "com.taobao.android.abilityidl.ability.APMAbilityWrapper"), setOf("weex", "windvane", "canvas", "miniapp")),
                "Accelerometer" to AbilityBuilderBox(ReflexAbilityBuilder("com.alibaba.ability.impl.sensor.AccelerometerAbility", 3,
                        mapOf(
                        "setShakeListener" to ApiSpec(2),
                        "unsetShakeListener" to ApiSpec(2)
                ), "com.taobao.android.abilityidl.ability.AccelerometerAbilityWrapper")),
                "accs" to AbilityBuilderBox(ReflexAbilityBuilder("com.alibaba.wow.ability.impl.accs.AccsAbility", 3,
                        mapOf(
                        "connection" to ApiSpec(2),
                        "addConnectionListener" to ApiSpec(2),
                        "removeConnectionListener" to ApiSpec(2),
                        "bindService" to ApiSpec(2),
                        "unBindService" to ApiSpec(2),
                        "send" to ApiSpec(2)
                ), "com.taobao.android.abilityidl.ability.AccsAbilityWrapper")),
                "AliUploadService" to AbilityBuilderBox(ReflexAbilityBuilder("com.alibaba.ability.impl.aliuploaderservice.AliUploadServiceAbility", 3,
                        mapOf(
                        "upload" to ApiSpec(2),
                        "cancel" to ApiSpec(2)
                ), "com.taobao.android.abilityidl.ability.AliUploadServiceAbilityWrapper")),
                "app" to AbilityBuilderBox(ReflexAbilityBuilder("com.alibaba.ability.impl.app.AppAbility", 3,
                        mapOf(
                        "getInfo" to ApiSpec(2),
                        "getVersion" to ApiSpec(2),
                        "getUTDID" to ApiSpec(2),
                        "getTTID" to ApiSpec(2),
                        "isForeground" to ApiSpec(2),
                        "getNavBarHeight" to ApiSpec(2),
                        "getBottomBarHeight" to ApiSpec(2),
                        "suspend" to ApiSpec(2),
                        "getEnv" to ApiSpec(2)
                ), "com.taobao.android.abilityidl.ability.AppAbilityWrapper")),
                "appMonitor" to AbilityBuilderBox(ReflexAbilityBuilder("com.alibaba.ability.utimpl.AppMonitorAbility", 3,
                        mapOf(
                        "alarmSuccess" to ApiSpec(2),
                        "alarmFail" to ApiSpec(2),
                        "counter" to ApiSpec(2)
                ), "com.taobao.android.abilityidl.ability.AppMonitorAbilityWrapper")),
                "broadcast" to AbilityBuilderBox(ReflexAbilityBuilder("com.alibaba.ability.impl.broadcast.BroadcastAbility", 3,
                        mapOf(
                        "addEventListener" to ApiSpec(2),
                        "dispatchEvent" to ApiSpec(2),
                        "removeEventListener" to ApiSpec(2)
                ), "com.taobao.android.abilityidl.ability.BroadcastAbilityWrapper")),
                "CacheTracker" to AbilityBuilderBox(ReflexAbilityBuilder("com.taobao.themis.web.cache.CacheTrackerAbility", 3,
                        mapOf(
                        "report" to ApiSpec(1)
                ), "com.taobao.android.abilityidl.ability.CacheTrackerAbilityWrapper")),
                "ClientPrerender" to AbilityBuilderBox(ReflexAbilityBuilder("com.taobao.themis.ability.basic.prerender.TMSClientPrerenderAbility", 3,
                        mapOf(
                        "start" to ApiSpec(1),
                        "prerender" to ApiSpec(2),
                        "reportPrerenderStatus" to ApiSpec(1),
                        "addPrerenderAttachEventListener" to ApiSpec(1),
                        "removePrerenderAttachEventListener" to ApiSpec(1)
                ), "com.taobao.android.abilityidl.ability.ClientPrerenderAbilityWrapper")),
                "Contacts" to AbilityBuilderBox(ReflexAbilityBuilder("com.alibaba.ability.impl.contacts.ContactsAbilityImpl", 3,
                        mapOf(
                        "choose" to ApiSpec(1),
                        "query" to ApiSpec(1)
                ), "com.taobao.android.abilityidl.ability.ContactsAbilityWrapper")),
                "Container" to AbilityBuilderBox(ReflexAbilityBuilder("com.taobao.themis.ability.basic.container.TMSContainerAbility", 3,
                        mapOf(
                        "registerPage" to ApiSpec(1),
                        "showErrorPage" to ApiSpec(1),
                        "hideErrorPage" to ApiSpec(1),
                        "setPageBgColor" to ApiSpec(1),
                        "addPageResizeListener" to ApiSpec(1),
                        "removePageResizeListener" to ApiSpec(1),
                        "interceptPageClose" to ApiSpec(1),
                        "disableInterceptPageClose" to ApiSpec(1),
                        "preRenderSubPage" to ApiSpec(1),
                        "reportSubPagePreRenderStatus" to ApiSpec(1),
                        "addTabSwitchListener" to ApiSpec(1),
                        "removeTabSwitchListener" to ApiSpec(1),
                        "showTab" to ApiSpec(1),
                        "hideTab" to ApiSpec(1),
                        "switchTab" to ApiSpec(1),
                        "setTabBarMode" to ApiSpec(1),
                        "setTabBarItem" to ApiSpec(1),
                        "swizzleTab" to ApiSpec(1),
                        "interceptTabBarClick" to ApiSpec(1),
                        "setTabBarBadge" to ApiSpec(1),
                        "removeTabBarBadge" to ApiSpec(1),
                        "addSwiperSwitchListener" to ApiSpec(1),
                        "removeSwiperSwitchListener" to ApiSpec(1),
                        "slideTo" to ApiSpec(1),
                        "showSwiperHeader" to ApiSpec(1),
                        "hideSwiperHeader" to ApiSpec(1),
                        "setSwiperEnable" to ApiSpec(1),
                        "addSwiperItem" to ApiSpec(1),
                        "removeSwiperItem" to ApiSpec(1),
                        "addTabItem" to ApiSpec(1),
                        "removeTabItem" to ApiSpec(1),
                        "setOrientation" to ApiSpec(1),
                        "requestContainerPosition" to ApiSpec(1),
                        "prewarmResource" to ApiSpec(1),
                        "prewarmMultiResource" to ApiSpec(1)
                ), "com.taobao.android.abilityidl.ability.ContainerAbilityWrapper"), setOf("weex", "windvane", "canvas", "miniapp")),
                "Downloader" to AbilityBuilderBox(ReflexAbilityBuilder("com.alibaba.ability.impl.downloader.DownloaderAbility", 3,
                        mapOf(
                        "download" to ApiSpec(2),
                        "cancel" to ApiSpec(2)
                ), "com.taobao.android.abilityidl.ability.DownloaderAbilityWrapper")),
                "Executor" to AbilityBuilderBox(ReflexAbilityBuilder("com.alibaba.ability.impl.executor.BatchExecutorAbility", 3,
                        mapOf(
                        "batchExecute" to ApiSpec(2)
                ), "com.taobao.android.abilityidl.ability.ExecutorAbilityWrapper")),
                "Falco" to AbilityBuilderBox(ReflexAbilityBuilder("com.taobao.falco.mega.FalcoAbility", 3,
                        mapOf(
                        "updateScreenshotMonitorParams" to ApiSpec(2)
                ), "com.taobao.android.abilityidl.ability.FalcoAbilityWrapper")),
                "File" to AbilityBuilderBox(ReflexAbilityBuilder("com.alibaba.ability.impl.file.FileAbility", 3,
                        mapOf(
                        "exists" to ApiSpec(2),
                        "existsSync" to ApiSpec(2),
                        "getDirInfo" to ApiSpec(2),
                        "getDirInfoSync" to ApiSpec(2),
                        "makeDir" to ApiSpec(2),
                        "makeDirSync" to ApiSpec(2),
                        "removeDir" to ApiSpec(2),
                        "removeDirSync" to ApiSpec(2),
                        "readAsString" to ApiSpec(2),
                        "readAsStringSync" to ApiSpec(2),
                        "copyFile" to ApiSpec(2),
                        "copyFileSync" to ApiSpec(2),
                        "writeFile" to ApiSpec(2),
                        "writeFileSync" to ApiSpec(2),
                        "appendFile" to ApiSpec(2),
                        "appendFileSync" to ApiSpec(2),
                        "removeFile" to ApiSpec(2),
                        "removeFileSync" to ApiSpec(2),
                        "getFileInfo" to ApiSpec(2),
                        "getFileInfoSync" to ApiSpec(2),
                        "rename" to ApiSpec(2),
                        "renameSync" to ApiSpec(2),
                        "unzip" to ApiSpec(2),
                        "unzipSync" to ApiSpec(2)
                ), "com.taobao.android.abilityidl.ability.FileAbilityWrapper")),
                "FilePicker" to AbilityBuilderBox(ReflexAbilityBuilder("com.alibaba.ability.impl.file.FilePickerAbility", 3,
                        mapOf(
                        "open" to ApiSpec(1)
                ), "com.taobao.android.abilityidl.ability.FilePickerAbilityWrapper")),
                "HTTPRequest" to AbilityBuilderBox(ReflexAbilityBuilder("com.alibaba.ability.impl.http_request.HttpRequestAbility", 3,
                        mapOf(
                        "send" to ApiSpec(2)
                ), "com.taobao.android.abilityidl.ability.HTTPRequestAbilityWrapper")),
                "kvStorage" to AbilityBuilderBox(ReflexAbilityBuilder("com.alibaba.ability.impl.kvstorage.KVStorageAbility", 3,
                        mapOf(
                        "setItem" to ApiSpec(2),
                        "getItem" to ApiSpec(2),
                        "removeItem" to ApiSpec(2),
                        "getAllKeys" to ApiSpec(2),
                        "clear" to ApiSpec(2),
                        "getCurrentInfo" to ApiSpec(2),
                        "getCurrentInfoAndKeys" to ApiSpec(2)
                ), "com.taobao.android.abilityidl.ability.KVStorageAbilityWrapper")),
                "LifeCycle" to AbilityBuilderBox(ReflexAbilityBuilder("com.taobao.themis.ability.basic.lifecycle.TMSLifeCycleAbility", 3,
                        mapOf(
                        "addPageLifeCycleListener" to ApiSpec(1),
                        "removePageLifeCycleListener" to ApiSpec(1)
                ), "com.taobao.android.abilityidl.ability.LifeCycleAbilityWrapper"), setOf("weex", "windvane", "canvas")),
                "Localization" to AbilityBuilderBox(ReflexAbilityBuilder("com.alibaba.ability.impl.localization.LocalizationAbility", 3,
                        mapOf(
                        "getLanguage" to ApiSpec(2),
                        "getLocation" to ApiSpec(2),
                        "setLocale" to ApiSpec(2),
                        "isCnSite" to ApiSpec(2),
                        "isI18nEdition" to ApiSpec(2)
                ), "com.taobao.android.abilityidl.ability.LocalizationAbilityWrapper")),
                "location" to AbilityBuilderBox(ReflexAbilityBuilder("com.alibaba.wow.ability.impl.location.LocationAbility", 3,
                        mapOf(
                        "request" to ApiSpec(2),
                        "getCache" to ApiSpec(2)
                ), "com.taobao.android.abilityidl.ability.LocationAbilityWrapper")),
                "log" to AbilityBuilderBox(ReflexAbilityBuilder("com.alibaba.ability.impl.log.LogAbility", 3,
                        mapOf(
                        "error" to ApiSpec(2),
                        "warn" to ApiSpec(2),
                        "info" to ApiSpec(2),
                        "debug" to ApiSpec(2)
                ), "com.taobao.android.abilityidl.ability.LogAbilityWrapper")),
                "MEMKVStorage" to AbilityBuilderBox(ReflexAbilityBuilder("com.alibaba.ability.impl.memkvstorage.MEMKVStorageAbility", 3,
                        mapOf(
                        "setItem" to ApiSpec(2),
                        "getItem" to ApiSpec(2),
                        "removeItem" to ApiSpec(2),
                        "setItemTTL" to ApiSpec(2),
                        "getItemTTL" to ApiSpec(2)
                ), "com.taobao.android.abilityidl.ability.MEMKVStorageAbilityWrapper")),
                "NavBar" to AbilityBuilderBox(ReflexAbilityBuilder("com.taobao.themis.ability.basic.navbar.TMSNavBarAbility", 3,
                        mapOf(
                        "show" to ApiSpec(1),
                        "hide" to ApiSpec(1),
                        "setShareConfig" to ApiSpec(3),
                        "setTitle" to ApiSpec(1),
                        "setTitleImage" to ApiSpec(1),
                        "setTitleColor" to ApiSpec(1),
                        "setBgColor" to ApiSpec(1),
                        "setTheme" to ApiSpec(1),
                        "setImmersive" to ApiSpec(1),
                        "showStatusBar" to ApiSpec(1),
                        "hideStatusBar" to ApiSpec(1),
                        "setRightItem" to ApiSpec(1),
                        "hideRightItem" to ApiSpec(1),
                        "showBackButton" to ApiSpec(1),
                        "hideBackButton" to ApiSpec(1)
                ), "com.taobao.android.abilityidl.ability.NavBarAbilityWrapper"), setOf("weex", "windvane", "canvas", "miniapp")),
                "navigator" to AbilityBuilderBox(ReflexAbilityBuilder("com.alibaba.wow.ability.impl.navigator.ONavigatorAbility", 3,
                        mapOf(
                        "openURL" to ApiSpec(1),
                        "openExternalURL" to ApiSpec(1),
                        "close" to ApiSpec(1),
                        "replace" to ApiSpec(1),
                        "setSystemBackBlockListener" to ApiSpec(1),
                        "removeSystemBackBlockListener" to ApiSpec(1)
                ), "com.taobao.android.abilityidl.ability.NavigatorAbilityWrapper")),
                "OneService" to AbilityBuilderBox(ReflexAbilityBuilder("com.alibaba.wow.ability.impl.oneService.OneServiceAbility", 3,
                        mapOf(
                        "call" to ApiSpec(1)
                ), "bribelor.abilityidl.ability.OneServiceAbilityWrapper")),
                "Open" to AbilityBuilderBox(ReflexAbilityBuilder("com.taobao.themis.open.mega.TMSOpenAbility", 3,
                        mapOf(
                        "loadSubPackage" to ApiSpec(2),
                        "check" to ApiSpec(2),
                        "checkAuth" to ApiSpec(2),
                        "getAuthorize" to ApiSpec(2),
                        "getSetting" to ApiSpec(2),
                        "getAuthTokenInfo" to ApiSpec(2),
                        "clearAccessToken" to ApiSpec(2)
                ), "com.taobao.android.abilityidl.ability.OpenAbilityWrapper"), setOf("widget", "miniapp", "canvas")),
                "OpenContainer" to AbilityBuilderBox(ReflexAbilityBuilder("com.taobao.themis.open.mega.TMSOpenContainerAbility", 3,
                        mapOf(
                        "preLoadAppInfo" to ApiSpec(2)
                ), "com.taobao.android.abilityidl.ability.OpenContainerAbilityWrapper")),
                "Orange" to AbilityBuilderBox(ReflexAbilityBuilder("com.alibaba.ability.impl.orange.OrangeAbility", 3,
                        mapOf(
                        "get" to ApiSpec(2),
                        "getStandardGroup" to ApiSpec(2),
                        "getCustomGroup" to ApiSpec(2),
                        "getIndexAndConfigs" to ApiSpec(2),
                        "downloadConfigWithParams" to ApiSpec(2)
                ), "com.taobao.android.abilityidl.ability.OrangeAbilityWrapper")),
                "OrangeListener" to AbilityBuilderBox(ReflexAbilityBuilder("com.alibaba.ability.impl.orange.OrangeListenerAbility", 3,
                        mapOf(
                        "setListener" to ApiSpec(2),
                        "unsetListener" to ApiSpec(2)
                ), "com.taobao.android.abilityidl.ability.OrangeListenerAbilityWrapper")),
                "permission" to AbilityBuilderBox(ReflexAbilityBuilder("com.alibaba.wow.ability.impl.permission.PermissionAbility", 3,
                        mapOf(
                        "requestPermission" to ApiSpec(1),
                        "check" to ApiSpec(1),
                        "request" to ApiSpec(1)
                ), "com.taobao.android.abilityidl.ability.PermissionAbilityWrapper")),
                "photo" to AbilityBuilderBox(ReflexAbilityBuilder("com.alibaba.wow.ability.impl.photo.PhotoAbility", 3,
                        mapOf(
                        "takeFromPhotoLibrary" to ApiSpec(1),
                        "takeFromCamera" to ApiSpec(1),
                        "takeFromScreen" to ApiSpec(1),
                        "saveToAlbum" to ApiSpec(1),
                        "saveMediaToAlbum" to ApiSpec(2)
                ), "com.taobao.android.abilityidl.ability.PhotoAbilityWrapper")),
                "RUM" to AbilityBuilderBox(ReflexAbilityBuilder("com.taobao.themis.ability.basic.rum.TMSRUMAbility", 3,
                        mapOf(
                        "addStandardStage" to ApiSpec(3),
                        "addStandardProperty" to ApiSpec(3),
                        "addContainerStage" to ApiSpec(3),
                        "addContainerProperty" to ApiSpec(3),
                        "addCustomStage" to ApiSpec(3),
                        "addCustomProperty" to ApiSpec(3),
                        "getCurrentPageData" to ApiSpec(2)
                ), "com.taobao.android.abilityidl.ability.RUMAbilityWrapper"), setOf("weex", "windvane", "canvas")),
                "Router" to AbilityBuilderBox(ReflexAbilityBuilder("com.taobao.themis.ability.basic.router.TMSRouterAbility", 3,
                        mapOf(
                        "pushPage" to ApiSpec(1),
                        "popPage" to ApiSpec(1),
                        "popToRoot" to ApiSpec(1),
                        "closeApp" to ApiSpec(1),
                        "replacePage" to ApiSpec(1),
                        "resetToPage" to ApiSpec(1),
                        "getPageProps" to ApiSpec(2)
                ), "com.taobao.android.abilityidl.ability.RouterAbilityWrapper"), setOf("weex", "windvane", "canvas", "miniapp")),
                "screen" to AbilityBuilderBox(ReflexAbilityBuilder("com.alibaba.ability.impl.screen.ScreenAbility", 3,
                        mapOf(
                        "keepOn" to ApiSpec(1),
                        "getOrientation" to ApiSpec(2),
                        "getInfo" to ApiSpec(2),
                        "getStatusBarHeight" to ApiSpec(2),
                        "getBrightness" to ApiSpec(2),
                        "requestBrightness" to ApiSpec(2),
                        "setBrightness" to ApiSpec(1),
                        "setCaptureEnabledForAndroid" to ApiSpec(1),
                        "setCaptureEnabled" to ApiSpec(1),
                        "setOrientation" to ApiSpec(1),
                        "setCaptureListener" to ApiSpec(2),
                        "unsetCaptureListener" to ApiSpec(2),
                        "setOrientationListener" to ApiSpec(2),
                        "unsetOrientationListener" to ApiSpec(2)
                ), "com.taobao.android.abilityidl.ability.ScreenAbilityWrapper")),
                "SessionKVStorage" to AbilityBuilderBox(ReflexAbilityBuilder("com.alibaba.ability.impl.sessionkvstorage.SessionKVStorageAbility", 3,
                        mapOf(
                        "setItem" to ApiSpec(2),
                        "getItem" to ApiSpec(2),
                        "removeItem" to ApiSpec(2),
                        "getAllKeys" to ApiSpec(2),
                        "clear" to ApiSpec(2),
                        "getCurrentInfo" to ApiSpec(2)
                ), "com.taobao.android.abilityidl.ability.SessionKVStorageAbilityWrapper")),
                "StepCounter" to AbilityBuilderBox(ReflexAbilityBuilder("com.taobao.leftsdk.impl.stepCounter.StepCounterAbility", 3,
                        mapOf(
                        "requestStepCountSupportStatus" to ApiSpec(2),
                        "requestStepsAutoUploadStatus" to ApiSpec(2),
                        "setStepsAutoUploadStatus" to ApiSpec(2),
                        "uploadSteps" to ApiSpec(1),
                        "requestDailySteps" to ApiSpec(1),
                        "requestStepsHistory" to ApiSpec(1)
                ), "com.taobao.android.abilityidl.ability.StepCounterAbilityWrapper")),
                "system" to AbilityBuilderBox(ReflexAbilityBuilder("com.alibaba.ability.impl.system.SystemAbility", 3,
                        mapOf(
                        "checkAppInstallStatus" to ApiSpec(2),
                        "openAppSettings" to ApiSpec(2),
                        "openNotificationSettings" to ApiSpec(2),
                        "checkLocation" to ApiSpec(2),
                        "openLocationSettings" to ApiSpec(2),
                        "isNFCReadingSupported" to ApiSpec(2),
                        "isVoiceOverOn" to ApiSpec(2),
                        "requestNotificationSettings" to ApiSpec(2),
                        "openBrowser" to ApiSpec(1)
                ), "com.taobao.android.abilityidl.ability.SystemAbilityWrapper")),
                "UBF" to AbilityBuilderBox(ReflexAbilityBuilder("com.alibaba.ability.utimpl.UBFAbility", 3,
                        mapOf(
                        "beginUBF" to ApiSpec(1),
                        "endUBF" to ApiSpec(1),
                        "updateUBF" to ApiSpec(1),
                        "beginPage" to ApiSpec(1),
                        "endPage" to ApiSpec(1),
                        "updatePage" to ApiSpec(1),
                        "beginComponent" to ApiSpec(1),
                        "endComponent" to ApiSpec(1),
                        "updateComponent" to ApiSpec(1),
                        "sendEvent" to ApiSpec(1)
                ), "com.taobao.android.abilityidl.ability.UBFAbilityWrapper")),
                "ut" to AbilityBuilderBox(ReflexAbilityBuilder("com.alibaba.ability.utimpl.UTAbility", 3,
                        mapOf(
                        "commitEvent" to ApiSpec(2),
                        "pageAppear" to ApiSpec(1),
                        "pageDisAppear" to ApiSpec(1),
                        "skipPage" to ApiSpec(1),
                        "pageAppearDonotSkip" to ApiSpec(1),
                        "updatePageName" to ApiSpec(1),
                        "updatePageUrl" to ApiSpec(1),
                        "updatePageStatus" to ApiSpec(1),
                        "updatePageUtparam" to ApiSpec(1),
                        "updateNextPageUtparam" to ApiSpec(1),
                        "updatePageProperties" to ApiSpec(1),
                        "updateNextPageProperties" to ApiSpec(1),
                        "updateSessionProperties" to ApiSpec(1),
                        "updateNextPageUtparamCnt" to ApiSpec(1),
                        "getPageSpmUrl" to ApiSpec(1),
                        "getPageSpmPre" to ApiSpec(1),
                        "requestPageAllProperties" to ApiSpec(1)
                ), "com.taobao.android.abilityidl.ability.UTAbilityWrapper")),
                "userKVStorage" to AbilityBuilderBox(ReflexAbilityBuilder("com.alibaba.ability.impl.userkvstorage.UserKVStorageAbility", 3,
                        mapOf(
                        "setItem" to ApiSpec(2),
                        "getItem" to ApiSpec(2),
                        "removeItem" to ApiSpec(2),
                        "getAllKeys" to ApiSpec(2),
                        "clear" to ApiSpec(2),
                        "getCurrentInfo" to ApiSpec(2)
                ), "com.taobao.android.abilityidl.ability.UserKVStorageAbilityWrapper")),

                )
    }

}
