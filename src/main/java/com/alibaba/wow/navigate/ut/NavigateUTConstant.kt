/*
 * Holds the fixed tracking strings for the navigation feature: three property keys, and one nested
 * object per screen or dialog with its SPM, page name and event names. UTrackTool reads only the
 * three property keys here, using them to build page property maps. In the nested objects, click
 * and exposure constants come in SPM and EVENT_NAME pairs that share a name prefix.
 */
package com.alibaba.wow.navigate.ut

object NavigateUTConstant {
    const val SCENE_NAME = "nav"

    // property key
    const val KEY_PAGE = "page"
    /**
     * UTrackTool writes the same spm value under both this key and KEY_SPM_SNT.
     */
    const val KEY_SPM = "spm"
    /**
     * Second key for the spm value; UTrackTool fills it with the same string as KEY_SPM.
     */
    const val KEY_SPM_SNT = "spm-cnt"

    /**
     * In most page objects PAGE_NAME and EVENT_NAME are the same string, and SPM is that string
     * after the shared "a1z26sd3." prefix.
     */
    object Home {
        const val SPM = "a1z26sd3.page_wmap_home"
        const val PAGE_NAME = "page_wmap_home"
        const val EVENT_NAME = "page_wmap_home"
    }

    /**
     * Page-view constants for the single search screen; no click pairs are defined here.
     */
    object SingleSearch {
        const val SPM = "a1z26sd3.page_wmap_search"
        const val PAGE_NAME = "page_wmap_search"
        const val EVENT_NAME = "page_wmap_search"
    }

    /**
     * Besides the page view, this object defines one click pair for the collection action.
     */
    object SearchResult {
        const val SPM = "a1z26sd3.page_wmap_dst"
        const val PAGE_NAME = "page_wmap_dst"
        const val EVENT_NAME = "page_wmap_dst"

        // 收藏点击
        const val CLICK_COLLECTION_SPM = "a1z26sd3.page_wmap_nav.c0320250813009.d0320250813009001"
        const val CLICK_COLLECTION_EVENT_NAME = "clk_wmap_fav_dst"
    }

    /**
     * Adds the click pair for starting navigation from the route screen.
     */
    object RoutePlanning {
        const val SPM = "a1z26sd3.page_wmap_route"
        const val PAGE_NAME = "page_wmap_route"
        const val EVENT_NAME = "page_wmap_route"

        const val START_NAVI_SPM = "a1z26sd3.page_wmap_route.c0320250813012.d0320250813012001"
        const val START_NAVI_EVENT_NAME = "clk_wmap_star_nav"
    }

    /**
     * ARRIVAL_DESTINATION_SPM has the same value as SPM, so the arrival event is reported under
     * the page's own SPM with no click-level suffix.
     */
    object RealTimeNavi {
        const val SPM = "a1z26sd3.page_wmap_nav"
        const val PAGE_NAME = "page_wmap_nav"
        const val EVENT_NAME = "page_wmap_nav"
        const val ARRIVAL_DESTINATION_SPM = "a1z26sd3.page_wmap_nav"
        const val ARRIVAL_DESTINATION_EVENT_NAME = "custom_wmap_arrived_dst"
        const val CLICK_EXIT_SPM = "a1z26sd3.page_wmap_nav.c0320250813005.d0320250813005001" // 结束导航按钮
        const val CLICK_EXIT_EVENT_NAME = "clk_wmap_exit_nav"
        const val CLICK_REPORT_SPM =
            "a1z26sd3.page_wmap_nav.c0320250813006.d0320250813006001" // 播报方式切换
        const val CLICK_REPORT_EVENT_NAME = "clk_wmap_report_mode"
        const val CLICK_OVERVIEW_SPM =
            "a1z26sd3.page_wmap_nav.c0320250813008.d0320250813008001" // 全览切换
        const val CLICK_OVERVIEW_EVENT_NAME = "clk_wmap_view_mode"
    }

    /**
     * Page-view constants plus one confirm-click pair for this screen-cast confirmation page.
     */
    object WowScreenCastConfirm {
        // pv
        const val SPM = "a1z26sd3.page_wmap_start_disp"
        const val PAGE_NAME = "page_wmap_start_disp"
        const val EVENT_NAME = "page_wmap_start_disp"

        // 确认投屏
        const val CLICK_CONFIRM_SPM = "a1z26sd3.page_wmap_start_disp.c0320250813004.d0320250813004001"
        const val CLICK_CONFIRM_EVENT_NAME = "clk_wmap_confirm_disp"
    }

    /**
     * The page-view SPM here does not follow the prefix-plus-PAGE_NAME pattern, while the two
     * click SPMs do, so changing one does not change the other.
     */
    object AMapScreenCastRequest {
        // pv
        const val SPM = "a21156.b17708704"
        const val PAGE_NAME = "page_amap_disp"
        const val EVENT_NAME = "page_amap_disp"

        // 确认投屏
        const val CLICK_CONFIRM_SPM = "a1z26sd3.page_amap_disp.c0320250813002.d0320250813002001"
        const val CLICK_CONFIRM_EVENT_NAME = "clk_amap_disp_confirm"

        // 取消投屏
        const val CLICK_CANCEL_SPM = "a1z26sd3.page_amap_disp.c0320250813002.d0320250813002002"
        const val CLICK_CANCEL_EVENT_NAME = "clk_amap_disp_cancel"
    }

    /**
     * Constants for events that are not tied to any screen.
     */
    object NoPage {
        // 系统级埋点预定义
        const val PAGE_NAME = "/"

        // custom_nav_disp
        const val SCREEN_CAST_SPM = ""
        const val SCREEN_CAST_EVENT_NAME = "custom_nav_disp"
    }

    /**
     * PAGE_NAME here does not match the SPM segment; the four SPM and EVENT_NAME pairs cover
     * exposure, cancel, open and permission-status reporting.
     */
    object PermissionDialog {
        // 权限弹窗初始化埋点
        const val DIALOG_EXP_SPM = "a1z26sd3.travel_permission.c0120250108001.d0120250108001001"
        const val PAGE_NAME = "waoapp_page_home"
        const val DIALOG_EXP_EVENT_NAME = "travel_permissionpop_exp"

        // 用户点击「取消」
        const val CLICK_CANCEL_SPM = "a1z26sd3.travel_permission.c0120250108003.d0120250108001003"
        const val CLICK_CANCEL_EVENT_NAME = "travel_permissionpop_cancel"

        // 用户点击「去开启」
        const val CLICK_OPEN_SPM = "a1z26sd3.travel_permission.c0120250108002.d0120250108001002"
        const val CLICK_OPEN_EVENT_NAME = "travel_permissionpop_set"

        // 用户权限状态收集
        const val PERMISSION_STATUS_SPM = "a1z26sd3.travel_permission.c0120250108004.d0120250108001004"
        const val PERMISSION_STATUS_EVENT_NAME = "location_permissioninfo"
    }
}
