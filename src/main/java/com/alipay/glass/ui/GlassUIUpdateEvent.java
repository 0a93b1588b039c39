/*
 * Pairs an event Type with an untyped string payload. create() turns a wire name into a Type by
 * scanning the enum for a matching value string. An unknown name is logged and still yields an
 * event, with a null type rather than INVALID, so consumers must check getType() for null.
 */
package com.alipay.glass.ui;

import com.alipay.glass.log.Log;

public class GlassUIUpdateEvent {

    public static final String TAG = "GlassUIUpdateEvent";
    private final Type type;
    private final String data;

    public GlassUIUpdateEvent(Type type, String data) {
        this.type = type;
        this.data = data;
    }

    /**
     * Linear search over Type.values() in declaration order, comparing against value, not the
     * constant name: "command_exit" gives COMMAND_EXIT, while "COMMAND_EXIT" matches nothing. A
     * null eventName also matches nothing, since equals(null) is false.
     */
    public static GlassUIUpdateEvent create(String eventName, String data) {
        Type type = null;
        for (Type value : Type.values()) {
            if (value.value.equals(eventName)) {
                type = value;
                break;
            }
        }

        if (type == null) {
            Log.e("GlassUIScanEvent", "unknown type: " + eventName);
        }

        // The event is built even for an unknown name, carrying the data unchanged.
        return new GlassUIUpdateEvent(type, data);
    }

    public String getData() {
        return data;
    }

    public Type getType() {
        return type;
    }

    @Override
    public String toString() {
        return "GlassUIUpdateEvent{" +
                "type=" + type +
                ", data='" + data + '\'' +
                '}';
    }

    /**
     * Each constant's value is the string create() matches, and it does not always follow the
     * constant name: SCAN_EVENT_FAILED is "scan_event_result", SCAN_EVENT_CANCEL is
     * "scan_event_stop", TOP_UP_MODIFY_EVENT_START is "top_up_input_event_start" and
     * LUCKIN_BOTTOM_LOADING_EVENT is "bottom_loading".
     */
    public enum Type {
        BIND_EVENT_START("bind_event_start"),
        BIND_EVENT_EXIT("bind_event_exit"),
        BIND_EVENT_FAILED("bind_event_failed"),
        BIND_EVENT_SUCCESS("bind_event_success"),

        SCAN_EVENT_START("scan_event_start"),

        LUCKIN_BIND_PHONE_EVENT_START("luckin_bind_phone_event_start"),
        LUCKIN_BIND_PHONE_EVENT_EXIT("luckin_bind_phone_event_exit"),
        LUCKIN_BIND_PHONE_EVENT_FAILED("luckin_bind_phone_event_failed"),
        LUCKIN_BIND_PHONE_EVENT_SUCCESS("luckin_bind_phone_event_success"),

        LUCKIN_RECOMMEND_EVENT_START("luckin_recommend_event_start"),
        LUCKIN_RECOMMEND_EVENT_ERROR("luckin_recommend_event_error"),
        LUCKIN_RECOMMEND_SELECT_CONFIRM("luckin_recommend_select_confirm"),

        LUCKIN_ORDER_EVENT_START("luckin_order_event_start"),
        LUCKIN_ORDER_UPDATE_NUM_EVENT("luckin_order_update_num_event"),
        LUCKIN_BOTTOM_LOADING_EVENT("bottom_loading"),
        LUCKIN_ORDER_EVENT_ERROR("luckin_order_event_error"),
        LUCKIN_ORDER_SPEC_UPDATE_EVENT("luckin_order_spec_update_event"),
        LUCKIN_ORDER_SHOP_UPDATE_EVENT("luckin_order_shop_update_event"),

        LUCKIN_SHOP_ADDRESS_SELECT_EVENT_START("luckin_shop_address_select_event_event"),
        LUCKIN_SHOP_ADDRESS_SELECT_CONFIRMED("luckin_shop_address_select_confirm"),
        LUCKIN_SHOP_ADDRESS_EVENT_ERROR("luckin_shop_address_event_error"),

        LUCKIN_PICK_NUM_EVENT_START("luckin_pick_num_event_start"),

        LUCKIN_LOADING("luckin_loading"),
        LUCKIN_ERROR("luckin_error"),
        LUCKIN_NOTICE("luckin_notice"),

        TOP_UP_LOADING("top_up_loading"),
        TOP_UP_SELECT_EVENT_START("top_up_select_event_start"),
        TOP_UP_BIND_PHONE_EVENT_START("top_up_bind_phone_event_start"),
        TOP_UP_SELECT_EVENT_ERROR("top_up_select_event_error"),

        TOP_UP_MODIFY_EVENT_START("top_up_input_event_start"),
        TOP_UP_MODIFY_EVENT_ERROR("top_up_input_event_error"),

        TOP_UP_AMOUNT_EVENT_START("top_up_amount_event_start"),
        TOP_UP_AMOUNT_EVENT_ERROR("top_up_amount_event_error"),

        SCAN_EVENT_ERROR("scan_event_error"),
        SCAN_EVENT_FAILED("scan_event_result"),
        SCAN_EVENT_SUCCESS("scan_event_success"),
        SCAN_EVENT_CANCEL("scan_event_stop"),
        SCAN_EVENT_CHANGE_TITLE("scan_event_change_title"),

        PAY_EVENT_START("pay_event_start"),
        PAY_EVENT_ERROR("pay_event_error"),
        PAY_EVENT_AMOUNT_NEED_CONFIRM("pay_event_amount_need_confirm"),
        PAY_EVENT_NFC_PAY_NEED_CONFIRM("pay_event_nfc_pay_need_confirm"),
        PAY_EVENT_NFC_OPEN_DOOR_NEED_CONFIRM("pay_event_nfc_open_door_need_confirm"),
        PAY_EVENT_AMOUNT_CONFIRMED("pay_event_amount_confirmed"),
        PAY_EVENT_PAY_REQUEST_STARTED("pay_event_pay_request_started"),
        PAY_EVENT_FAILED("pay_event_failed"),
        PAY_EVENT_SUCCESS("pay_event_success"),
        PAY_AMOUNT_LIMIT("pay_amount_limit"),

        SHOW_DIALOG("show_dialog"),

        COMMAND_EXIT("command_exit"),

        /**
         * An ordinary constant matched only by the name "invalid"; create() never falls back to
         * it.
         */
        INVALID("invalid");

        public final String value;

        Type(String value) {
            this.value = value;
        }
    }
}
