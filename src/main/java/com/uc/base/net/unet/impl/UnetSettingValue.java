/*
 * Resolves one setting from several providers in a fixed order of precedence; the providers are
 * set through chainable setters. getValue first checks an optional condition and returns the raw
 * default when it fails. Otherwise it uses the provider registered for the current environment,
 * and if there is none it uses the general provider keyed by mKey, falling back to the default.
 * The cast handler is applied to the chosen value on both of those paths. setValue remembers the
 * last value and passes changes to the handler once UnetManager finishes init, and update runs
 * getValue through that route.
 */
package com.uc.base.net.unet.impl;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * 表示一个特定的设置值
 *
 * 获取值时，环境对应的值优先，例如 线上/预发/测试 分别使用不同的值
 */
public class UnetSettingValue<T> {
    public enum EnvType {RELEASE, TEST, PRE_RELEASE};

    @FunctionalInterface
    public interface SimpleValueProvider<T> {
        T getValue();
    }
    @FunctionalInterface
    public interface BasicValueProvider<T> {
        T getValue(String key);
    }
    @FunctionalInterface
    public interface ValueProvider<T> {
        T getValue(String key, T defaultVal);
    }
    @FunctionalInterface
    public interface EnvProvider {
        EnvType getEnvType();
    }
    @FunctionalInterface
    public interface Handler<T> {
        void set(T value);
    }
    @FunctionalInterface
    public interface CastHandler<T> {
        T cast(@NonNull T value);
    }
    @FunctionalInterface
    public interface ValueConditionProvider {
        boolean canGetValue();
    }

    protected String mKey;

    protected EnvProvider mEnvProvider;
    /**
     * One provider per environment; registering the same environment again replaces the earlier
     * provider.
     */
    protected Map<EnvType, SimpleValueProvider<T>> mEnvValueProviders = new HashMap<>();

    protected ValueProvider<T> mValueProvider;
    protected SimpleValueProvider<T> mDefaultValueProvider;
    protected ValueConditionProvider mValueConditionProvider;

    protected CastHandler<T> mCastHandler;
    protected Handler<T> mHandler;
    protected T mValue;

    public UnetSettingValue<T> setDefaultValue(SimpleValueProvider<T> provider) {
        mDefaultValueProvider = provider;
        return this;
    }

    public UnetSettingValue<T> setDefaultValue(final T defaultValue) {
        // Captures the constant, so every call returns the same default.
        mDefaultValueProvider = () -> defaultValue;
        return this;
    }

    public UnetSettingValue<T> setEnvValue(EnvType envType, SimpleValueProvider<T> valueProvider) {
        mEnvValueProviders.put(envType, valueProvider);
        return this;
    }

    public UnetSettingValue<T> setEnvValue(EnvType envType, final T value) {
        mEnvValueProviders.put(envType, () -> value);
        return this;
    }

    public UnetSettingValue<T> setValueProvider(ValueProvider<T> valueProvider) {
        mValueProvider = valueProvider;
        return this;
    }

    public UnetSettingValue<T> setValueProvider(SimpleValueProvider<T> valueProvider) {
        // The adapter ignores both the key and the default it is passed.
        return setValueProvider((String key, T t) -> valueProvider.getValue());
    }

    public UnetSettingValue<T> setValueProvider(BasicValueProvider<T> valueProvider) {
        // The adapter ignores the default, but getValue still falls back to the default when this
        // provider returns null.
        return setValueProvider((String key, T t) -> valueProvider.getValue(key));
    }

    public String getKey() {
        return mKey;
    }

    public T getValue() {
        // The default is evaluated on every call, even when a later branch does not use it.
        T defaultValue = mDefaultValueProvider != null ? mDefaultValueProvider.getValue() : null;

        // When the condition fails, the default is returned without the cast handler.
        if (mValueConditionProvider != null && !mValueConditionProvider.canGetValue()) {
            return defaultValue;
        }

        // 环境优先，需要做一个判断
        EnvType envType = mEnvProvider.getEnvType();
        SimpleValueProvider<T> envProvider = mEnvValueProviders.get(envType);
        // An environment value wins over both the general provider and the default, and a null
        // from it is not replaced by the default.
        if (envProvider != null)
        {
            if (mCastHandler != null) {
                return mCastHandler.cast(envProvider.getValue());
            } else {
                return envProvider.getValue();
            }
        }

        String key = getKey();
        // The general provider receives the default so it can use it as its own fallback.
        T value = mValueProvider == null ? null : mValueProvider.getValue(key, defaultValue);

        if (value == null) {
            value = defaultValue;
        }

        if (mCastHandler == null) {
            return value;
        }

        return value != null ? mCastHandler.cast(value) : null;
    }

    public UnetSettingValue<T> setCastHandler(CastHandler<T> castHandler) {
        mCastHandler = castHandler;
        return this;
    }

    public UnetSettingValue<T> setEnvProvider(EnvProvider envProvider) {
        mEnvProvider = envProvider;
        return this;
    }

    public UnetSettingValue<T> setHandler(Handler<T> handler) {
        mHandler = handler;
        return this;
    }

    public UnetSettingValue<T> setKey(String key) {
        mKey = key;
        return this;
    }

    public UnetSettingValue<T> setValueConditionProvider(ValueConditionProvider conditionProvider) { // 判断条件，只有在满足条件的情况下才能获取参数值。
        mValueConditionProvider = conditionProvider;
        return this;
    }

    // 如果有新值，则设置
    public void setValue(T value) {
        if (value == null) {
            return;
        }

        // Null is ignored and equal values are ignored, so calling setValue(5) twice calls the
        // handler only once.
        if (value.equals(mValue)) { // same value, do nothing, just return
            return;
        }

        mValue = value;
        // mValue is updated at once, but the handler runs only after the manager has finished
        // init.
        UnetManager.getInstance().callAfterInit(() -> {
            mHandler.set(value);
        });
    }

    public void update() {
        // Pushes the currently resolved value into the handler when it differs from the last value
        // set.
        setValue(getValue());
    }
}
