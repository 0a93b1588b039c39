package com.alipay.glass.globalstate.model;

/**
 * 事件监听枚举
 *
 */
public enum EventState {

    /**
     * 绑定账户
     */
    // 开始绑定
    BIND_EVENT_START,
    // 退出绑定
    BIND_EVENT_EXIT,
    // 绑定成功
    BIND_EVENT_SUCCESS,
    // 绑定失败
    BIND_EVENT_FAIL,
    // 解绑
    BIND_EVENT_UNBIND,

    /**
     * 绑定瑞幸账户
     */
    // 开始绑定
    LUCKIN_BIND_EVENT_START,
    // 退出绑定
    LUCKIN_BIND_EVENT_EXIT,
    // 绑定成功
    LUCKIN_BIND_EVENT_SUCCESS,
    // 绑定失败
    LUCKIN_BIND_EVENT_FAIL,

    /**
     * 扫描二维码
     */
    // 开始扫描二维码
    SCAN_EVENT_START,
    // 二维码异常
    SCAN_EVENT_ERROR,
    // 扫描二维码失败
    SCAN_EVENT_FAILED,
    // 扫描二维码成功
    SCAN_EVENT_SUCCESS,
    // 退出扫码
    SCAN_EVENT_CANCEL,
    // 切换标题接口
    SCAN_EVENT_CHANGE_TITLE,

    /**
     * 扫描付款码
     */
    // 开始扫描付款码
    PAY_EVENT_START,
    // 付款码异常
    PAY_EVENT_ERROR,
    // 触发拉起付款页面
    PAY_EVENT_PAY_REQUEST_STARTED,
    // NFC再次面对
    PAY_EVENT_NFC_NEED_CONFIRM,
    // 再次面对交互
    PAY_EVENT_NEED_CONFIRM,
    // 付款失败
    PAY_EVENT_FAILED,
    // 付款成功
    PAY_EVENT_SUCCESS,
    // 设置金额
    PAY_EVENT_SET_AMOUNT,
    // 触发进入付款金额页面
    PAY_EVENT_ALREADY_AMOUNT_START,
    /**
     * 上报超过首页绑卡额度
     */
    PAY_AMOUNT_LIMIT,

    // 显示错误弹窗
    ERROR_EVENT_SHOW_DIALOG,
    // 退出事件
    EXIT_EVENT_FINISH,

    // tts播放
    TTS_EVENT,
    // 振铃开始
    TTS_EVENT_RING,
    // 振铃结束
    TTS_EVENT_RING_STOP,

    //eg.超时语音询问
    COMMAND_EVENT_EXIT,
    //eg.返回事件
    COMMAND_EVENT_CLIENT,

    // 支付宝碰一碰开门
    OPEN_DOOR_EVENT_NFC_NEED_CONFIRM,

    /**
     * 咖啡事件
     */
    //开始推荐
    COFFEE_RECOMMEND_EVENT_START,
    // 咖啡购物车异常
    COFFEE_RECOMMEND_EVENT_ERROR,
    // 添加到购物车
    COFFEE_CART_ADD,
    // 订单确认
    COFFEE_ORDER_REVIEW,

    /**
     * 咖啡下单
     */
    // 咖啡下单异常
    COFFEE_ORDER_EVENT_ERROR,
    // 切换商品规格
    COFFEE_ORDER_SPEC_UPDATE_EVENT,
    // 切换商品店铺
    COFFEE_ORDER_SHOP_UPDATE_EVENT,
    // 增减商品数量
    COFFEE_ORDER_NUM_UPDATE_EVENT,
    //开始咖啡loading
    COFFEE_ORDER_LOADING_EVENT,

    /**
     * 咖啡门店推荐服务
     */
    //开始
    COFFEE_SHOP_ADDRESS_SELECT_EVENT_START,
    //异常
    COFFEE_SHOP_ADDRESS_EVENT_ERROR,

    /**
     * 选取取餐号
     */
    // 开始
    COFFEE_PICK_NUM_EVENT_START,
    /**
     * 咖啡loading
     */
    COFFEE_LOADING,

    /**
     * 咖啡异常
     */
    COFFEE_ERROR,

    /**
     * 充话费
     */
    //充话费
    TOPUP_BEGIN_EVENT,
    // 充话费绑定
    TOPUP_BIND_EVENT_START,
    //充话费选择运营商
    TOPUP_SELECT_EVENT,
    // 充话费金额设置
    TOPUP_AMOUNT_EVENT_START,
    // 充话费金额设置异常
    TOPUP_AMOUNT_EVENT_ERROR,
    // 充话费选择运营商、地区异常
    TOPUP_SELECT_EVENT_ERROR,
    // 充话费修改手机号
    TOPUP_MODIFY_EVENT_START,
    // 充话费修改手机号成功
    TOPUP_MODIFY_EVENT_SUCCESS,
    // 充话费修改手机号异常
    TOPUP_MODIFY_EVENT_ERROR,

}
