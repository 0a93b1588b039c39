/*
 * Holds the content of one dialog (texts, amount and currency, top image or animation, auto-exit
 * timeout, confirm and cancel callbacks), assembled by the nested Builder and read back through
 * getters. The Builder gives each dialog a random UUID token, fills in a default button label when
 * a callback is set without text, turns the CNY code into a symbol, and in build() forces a
 * timeout for dialogs that ignore exit commands. The fastjson serializer and deserializer map an
 * instance to a flat JSON object and back through the same Builder, so build()'s rule also covers
 * parsed input, while the two callbacks never enter the JSON.
 */
package com.alipay.glass.ui;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;
import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.ObjectSerializer;
import com.alipay.util.LocalLogUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.UUID;

/**
 * 弹窗参数
 */
public class GlassUIDialogParams {
    /**
     * Identifies the dialog; the Builder starts it as a random UUID, but Builder.token can replace
     * it, including with null when the deserializer finds no "token" key.
     */
    private final String token;
    private final String errorCode;
    private final String topAnimViewResourceId; // 弹窗顶部的animationView的资源id
    private int topImageResourceId; // 弹窗顶部的imageView的资源id
    private boolean isAnimInfinite;// topAnimViewResourceId是否无限loop播放
    private final String amount;
    /**
     * The constructor always overwrites this initial value with the Builder's currency, which may
     * be null.
     */
    private String currencyType = "¥";
    private String currencyTypeName;
    private final String message;
    private final String subMessage;
    private final String tipMessage;
    private final String confirmButtonText;
    private final String cancelButtonText;
    /**
     * Timeout in seconds; 0 is the Builder default, and build() raises 0 to 5 when
     * ignoreCommandExit is true.
     */
    private final int autoExitTimeInSeconds;
    private final boolean ignoreCommandExit;//弹窗在 GlassUIUpdateEvent.Type.COMMAND_EXIT  到来是是否忽略
    /**
     * Both callbacks stay null unless onConfirmed or onCancelled was called on the Builder, and
     * they are lost on a JSON round trip, so readers must handle null.
     */
    private final Runnable onConfirmedCallback;
    private final Runnable onCancelledCallback;

    /**
     * Private, so build() is the only way in, and its timeout rule has already run before any
     * value is copied here.
     */
    private GlassUIDialogParams(Builder builder) {
        token = builder.token;
        errorCode = builder.code;
        topAnimViewResourceId = builder.topAnimViewResourceId;
        topImageResourceId = builder.topImageResourceId;
        amount = builder.amount;
        currencyType = builder.currencyType;
        currencyTypeName = builder.currencyTypeName;
        message = builder.message;
        subMessage = builder.subMessage;
        tipMessage = builder.tipMessage;
        confirmButtonText = builder.confirmButtonText;
        cancelButtonText = builder.cancelButtonText;
        autoExitTimeInSeconds = builder.autoExitTimeInSeconds;
        isAnimInfinite = builder.isAnimInfinite;
        ignoreCommandExit = builder.ignoreCommandExit;
        onConfirmedCallback = builder.onConfirmedCallback;
        onCancelledCallback = builder.onCancelledCallback;
    }

    public String getAmount() {
        return amount;
    }

    public int getAutoExitTimeInSeconds() {
        return autoExitTimeInSeconds;
    }

    public String getCancelButtonText() {
        return cancelButtonText;
    }

    public String getConfirmButtonText() {
        return confirmButtonText;
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public String getCurrencyTypeName() {
        return currencyTypeName;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public boolean getIsAnimInfinite() {
        return isAnimInfinite;
    }

    public String getMessage() {
        return message;
    }

    public Runnable getOnCancelledCallback() {
        return onCancelledCallback;
    }

    public Runnable getOnConfirmedCallback() {
        return onConfirmedCallback;
    }

    public String getSubMessage() {
        return subMessage;
    }

    public String getTipMessage() {
        return tipMessage;
    }

    public String getToken() {
        return token;
    }

    public String getTopAnimViewResourceId() {
        return topAnimViewResourceId;
    }

    public int getTopImageResourceId() {
        return topImageResourceId;
    }

    public boolean ignoreCommandExit() {
        return ignoreCommandExit;
    }

    @Override
    public String toString() {
        // Prints every field, the callbacks through their own toString, unlike the serializer
        // below, which leaves the callbacks out.
        return "GlassUIDialogParams{" +
                "token='" + token + '\'' +
                ", errorCode='" + errorCode + '\'' +
                ", topAnimViewResourceId='" + topAnimViewResourceId + '\'' +
                ", topImageResourceId=" + topImageResourceId +
                ", isAnimInfinite=" + isAnimInfinite +
                ", amount='" + amount + '\'' +
                ", currencyType='" + currencyType + '\'' +
                ", currencyTypeName='" + currencyTypeName + '\'' +
                ", message='" + message + '\'' +
                ", subMessage='" + subMessage + '\'' +
                ", tipMessage='" + tipMessage + '\'' +
                ", confirmButtonText='" + confirmButtonText + '\'' +
                ", cancelButtonText='" + cancelButtonText + '\'' +
                ", autoExitTimeInSeconds=" + autoExitTimeInSeconds +
                ", ignoreCommandExit=" + ignoreCommandExit +
                ", onConfirmedCallback=" + onConfirmedCallback +
                ", onCancelledCallback=" + onCancelledCallback +
                '}';
    }

    /**
     * Mutable collector whose setters return this for chaining; build() may be called again, and
     * each call makes a new params object from the current values, including any timeout an
     * earlier build() already changed.
     */
    public static class Builder {
        private String token;
        private String code;
        private String topAnimViewResourceId;
        private int topImageResourceId;
        private boolean isAnimInfinite;
        private String amount;
        private String currencyType = "¥";
        private String currencyTypeName;
        private String message;
        private String subMessage;
        private String tipMessage;
        private String confirmButtonText;
        private String cancelButtonText;
        /**
         * Zero until set; build() treats 0 as "no timeout given" only when ignoreCommandExit is
         * true.
         */
        private int autoExitTimeInSeconds = 0;
        private boolean ignoreCommandExit;//弹窗在 GlassUIUpdateEvent.Type.COMMAND_EXIT  到来是是否忽略
        private Runnable onConfirmedCallback;// 点击confirm后执行的回调，默认 Runnable:null
        private Runnable onCancelledCallback;// 点击cancel后执行的回调，默认 Runnable:null

        /**
         * A fresh random UUID per Builder, so two dialogs built separately carry different tokens
         * unless token() overrides them.
         */
        public Builder() {
            this.token = UUID.randomUUID().toString();
        }

        public Builder amount(String amount) {
            this.amount = amount;
            return this;
        }

        public Builder autoExitTimeInSeconds(int autoExitTimeInSeconds) {
            this.autoExitTimeInSeconds = autoExitTimeInSeconds;
            return this;
        }

        public GlassUIDialogParams build() {
            // Example: ignoreCommandExit(true) with no autoExitTimeInSeconds call leaves 0 here,
            // so an error is logged and 5 is stored in the Builder itself; a negative or any other
            // nonzero value passes through unchanged.
            if (ignoreCommandExit && autoExitTimeInSeconds == 0) {
                LocalLogUtils.e("GlassUIDialogParams", "ignoreCommandExit is true, but autoExitTimeInSeconds is 0, force a autoExitTimeInSeconds = 3");
                autoExitTimeInSeconds = 5;
            }
            return new GlassUIDialogParams(this);
        }

        public Builder cancelButtonText(String cancelButtonText) {
            this.cancelButtonText = cancelButtonText;
            return this;
        }

        public Builder confirmButtonText(String confirmButtonText) {
            this.confirmButtonText = confirmButtonText;
            return this;
        }

        public Builder errorCode(String errorCode) {
            this.code = errorCode;
            return this;
        }

        public Builder ignoreCommandExit(boolean ignoreCommandExit) {
            this.ignoreCommandExit = ignoreCommandExit;
            return this;
        }

        public Builder isAnimInfinite(boolean loopPlay) {
            this.isAnimInfinite = loopPlay;
            return this;
        }

        public Builder message(String errorMsg) {
            this.message = errorMsg;
            return this;
        }

        /**
         * The default label is applied only if the cancel text is null or empty at this moment, so
         * order matters only for the default: cancelButtonText("Back") then onCancelled(r) keeps
         * "Back", and onCancelled(r) then cancelButtonText("Back") overwrites the default with
         * "Back". A null Runnable still sets the label.
         */
        public Builder onCancelled(Runnable onErrorCanceled) {
            this.onCancelledCallback = onErrorCanceled;
            if (TextUtils.isEmpty(this.cancelButtonText)) {
                this.cancelButtonText = "取消";
            }
            return this;
        }

        /**
         * Same rule as onCancelled for the confirm label: the default is filled in only when the
         * confirm text is null or empty at call time.
         */
        public Builder onConfirmed(Runnable onErrorConfirmed) {
            this.onConfirmedCallback = onErrorConfirmed;
            if (TextUtils.isEmpty(this.confirmButtonText)) {
                this.confirmButtonText = "确定";
            }
            return this;
        }

        /**
         * Only the exact code "CNY" becomes the "¥" symbol; any other value, e.g. "USD", is stored
         * as given, and null replaces the "¥" default with null.
         */
        public Builder setCurrencyType(String currencyType) {
            if ("CNY".equals(currencyType)) {
                this.currencyType = "¥";
            } else {
                this.currencyType = currencyType;
            }
            return this;
        }

        public Builder setCurrencyTypeName(String currencyTypeName) {
            this.currencyTypeName = currencyTypeName;
            return this;
        }

        public Builder subMessage(String subMessage) {
            this.subMessage = subMessage;
            return this;
        }

        public Builder tipMessage(String tipMessage) {
            this.tipMessage = tipMessage;
            return this;
        }

        public Builder token(String token) {
            this.token = token;
            return this;
        }

        public Builder topAnimViewResourceId(String topAnimViewResourceId) {
            this.topAnimViewResourceId = topAnimViewResourceId;
            return this;
        }

        public Builder topImageResourceId(int topImageResourceId) {
            this.topImageResourceId = topImageResourceId;
            return this;
        }
    }

    /**
     * Feeds every key the serializer writes into a new Builder, so Builder defaults and build()'s
     * timeout rule apply to parsed data as well.
     */
    public static class GlassUIDialogParamsDeserializer implements ObjectDeserializer {
        @Override
        public GlassUIDialogParams deserialze(DefaultJSONParser parser, Type type, Object object) {
            // Consumes the whole next object from the parser; the cast assumes the input at this
            // point is a JSON object.
            JSONObject jsonObject = (JSONObject) parser.parseObject();
            // Missing keys come back as null for strings, 0 for getIntValue and false for
            // getBooleanValue, so an absent "token" gives a null token instead of the Builder's
            // UUID and an absent "currencyType" gives null rather than "¥". No callback is set, so
            // the button labels are exactly what the JSON holds, with no default filled in.
            return new GlassUIDialogParams.Builder()
                    .token(jsonObject.getString("token"))
                    .errorCode(jsonObject.getString("errorCode"))
                    .message(jsonObject.getString("message"))
                    .subMessage(jsonObject.getString("subMessage"))
                    .tipMessage(jsonObject.getString("tipMessage"))
                    .confirmButtonText(jsonObject.getString("confirmButtonText"))
                    .cancelButtonText(jsonObject.getString("cancelButtonText"))
                    .autoExitTimeInSeconds(jsonObject.getIntValue("autoExitTimeInSeconds"))
                    .ignoreCommandExit(jsonObject.getBooleanValue("ignoreCommandExit"))
                    .topAnimViewResourceId(jsonObject.getString("topAnimViewResourceId"))
                    .topImageResourceId(jsonObject.getIntValue("topImageResourceId"))
                    .isAnimInfinite(jsonObject.getBooleanValue("isAnimInfinite"))
                    .amount(jsonObject.getString("amount"))
                    .setCurrencyType(jsonObject.getString("currencyType"))
                    .setCurrencyTypeName(jsonObject.getString("currencyTypeName"))
                    .build();
        }

        @Override
        public int getFastMatchToken() {
            return 12;
        }
    }

    /**
     * Writes null for a null object, otherwise a flat object with the fifteen keys the
     * deserializer reads, under the same names; the two callbacks are not written.
     */
    public static class GlassUIDialogParamsSerializer implements ObjectSerializer {
        @Override
        public void write(JSONSerializer serializer, Object object, Object fieldName, Type fieldType, int features) throws IOException {
            if (object == null) {
                serializer.writeNull();
            } else {
                // Any object other than GlassUIDialogParams handed to this serializer fails here
                // with a ClassCastException.
                GlassUIDialogParams params = (GlassUIDialogParams) object;
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("token", params.getToken());
                jsonObject.put("errorCode", params.getErrorCode());
                jsonObject.put("message", params.getMessage());
                jsonObject.put("subMessage", params.getSubMessage());
                jsonObject.put("tipMessage", params.getTipMessage());
                jsonObject.put("confirmButtonText", params.getConfirmButtonText());
                jsonObject.put("cancelButtonText", params.getCancelButtonText());
                jsonObject.put("autoExitTimeInSeconds", params.getAutoExitTimeInSeconds());
                jsonObject.put("ignoreCommandExit", params.ignoreCommandExit());
                jsonObject.put("topAnimViewResourceId", params.getTopAnimViewResourceId());
                jsonObject.put("topImageResourceId", params.getTopImageResourceId());
                jsonObject.put("isAnimInfinite", params.getIsAnimInfinite());
                jsonObject.put("amount", params.getAmount());
                // Stores the already mapped value, so a Builder given "CNY" writes "¥", which
                // setCurrencyType keeps unchanged when it is read back.
                jsonObject.put("currencyType", params.getCurrencyType());
                jsonObject.put("currencyTypeName", params.getCurrencyTypeName());
                serializer.write(jsonObject);
            }
        }
    }
}
