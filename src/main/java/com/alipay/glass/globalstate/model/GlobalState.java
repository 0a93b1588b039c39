package com.alipay.glass.globalstate.model;

/**
 * 全局占用枚举
 *
 */
public enum GlobalState {
    /*
     * 空闲
     */
    SDK_IDLE,
    /**
     * 初始化
     */
    SDK_INIT,
    /**
     * 绑定
     */
    SDK_BIND_BEGIN,
    /**
     * 绑定结束
     */
    SDK_BIND_END,
    /**
     * 绑定过程中
     */
    SDK_BIND_CONTINUE,
    /**
     * 扫码开始，准备拉起二维码扫描UI
     */
    SDK_SCAN_BEGIN,
    /**
     * 扫码中，二维码扫描UI展示中
     */
    SDK_SCANNING,
    /**
     * 扫码中，二维码扫描成功，准备解析二维码
     */
    SDK_SCAN_END,
    /**
     * 扫描中，正在解析二维码
     */
    SDK_PARSE_CODE_BEGIN,
    /**
     * 扫描中，解析二维码成功
     */
    SDK_PARSE_CODE_END,
    /**
     * 付款中，提示用户确认金额
     */
    SDK_AMOUNT_CONFIRM,
    /**
     * 付款中，手动设置金额
     */
    SDK_AMOUNT_MODIFY,
    /**
     * 付款中，首页绑卡支付超过额度
     */
    SDK_AMOUNT_LIMIT,
    /**
     * 付款中，准备拉起二维码付款UI
     */
    SDK_PAY_BEGIN,
    /**
     * 付款中，付款操作完成退出
     */
    SDK_PAY_END,
    /**
     * 退出中
     */
    SDK_EXITING,
    /*
     * 退出完成
     */
    SDK_EXIT,

    /**
     * 咖啡购物
     */
    COFFEE_BEGIN,
    /*
     * 咖啡授权登入
     */
    COFFEE_AUTH,
    /**
     * 咖啡推荐和购物车准备
     */
    COFFEE_RECOMMEND,
    /**
     * 添加到商品购物车
     */
    COFFEE_CART_ADD,
    /**
     * 购物车结算下单 - 订单金额确认
     */
    COFFEE_ORDER_REVIEW,
    /**
     * 门店推荐
     */
    COFFEE_SHOP_SELECT,
    /**
     * 拉起支付
     */
    COFFEE_ORDER_PAYING,
    /*
     * 开始制作
     */
    COFFEE_START_PROCESSING,
    /*
     * 制作完成
     */
    COFFEE_END_PROCESSING,
    /*
     * 订单取餐通知
     */
    COFFEE_NOTICE,
    /*
     * 订单下单完成
     */
    COFFEE_ORDER_SUCCESS,
    /*
     * 支付完成
     */
    COFFEE_PAYMENT_COMPLETE,
    /*
     * 下单失败
     */
    COFFEE_ORDER_FAILED,
    /**
     * 清理购物车
     */
    COFFEE_CLEAR_CARTLIST,
    /*
     * 退出完成
     */
    COFFEE_EXIT,

    /*
     * 话费充值开始信号
     */
    TOPUP_BEGIN,
    /*
     * 话费充值用户授权登入
     */
    TOPUP_AUTH,
    /*
     * 话费充值运营商选择
     */
    TOPUP_SELECT,
    /*
     * 充值提示信号
     */
    TOPUP_SELECT_NOTICE,
    /* 给用户设置充值金额界面 */
    TOPUP_AMOUNT,
    /* 给用户弹出界面修改充值手机号 */
    TOPUP_MODIFY_PHONE,
    /* 给用户看修改手机结果 */
    TOPUP_MODIFY_RESULT,
    /*
     * 话费充值订单通知
     */
    TOPUP_NOTICE,
    /*
     * 话费充值打开支付宝
     */
    TOPUP_PAYING,
    /*
     * 话费充值支付完成
     */
    TOPUP_PAY_SUCCESS,
    /*
     * 话费充值支付失败
     */
    TOPUP_PAY_FAIL,
    /*
     * 退出完成
     */
    TOPUP_EXIT,


}
