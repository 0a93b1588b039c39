package com.pelrilia.glasses.ui.ral.card;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.pelrilia.glasses.ui.ral.GpassUIEngine;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A builder class for handling card template binding, used to construct
 * and bind data to a card template.
 *
 * <p>This class encapsulates the logic for loading template binding rules,
 * setting data, validating, and building the final JSON payload for the card.
 *
 */
public class CardTemplateBinder {

    private static final String TAG = "CardTemplateBinder";
    private static final String TEMPLATE_KEY = "template";
    private static final String DATA_KEY = "data";
    private final Map<String, Object> dataMap = new HashMap<>();
    private final Map<String, BindingVariable> bindingMap;
    private final String templateCaption;

    /**
     * Private constructor to enforce creation via the {@link #forTemplate(String)} factory method.
     * Saves the template name and indexes the binding variables by variable name.
     *
     * @param templateName The template name.
     * @param list The binding variables of the template.
     */
    private CardTemplateBinder(String templateName, List<BindingVariable> list) {
        // The name is kept exactly as given, because buildCardDefine sends it as the "template"
        // value of the payload.
        this.templateCaption = templateName;
        if (list == null || list.isEmpty()) {
            // With no bindings, set() warns for every field and validate() reports nothing
            // missing.
            this.bindingMap = Collections.emptyMap();
        } else {
            this.bindingMap = new HashMap<>(list.size());
            for (BindingVariable bindingVariable : list) {
                // Bindings are keyed by variable name, so if a name appears twice the later entry
                // replaces the earlier one.
                bindingMap.put(bindingVariable.variableName, bindingVariable);
            }
        }
    }

    /**
     * Creates a new {@code CardTemplateBinder} instance for a specific template name.
     * It fetches the template's binding metadata from the engine.
     *
     * @param templateName The name of the template to bind data to.
     * @return A new {@code CardTemplateBinder} instance.
     * @throws IllegalStateException if the template binding metadata cannot be found or parsed.
     */
    public static CardTemplateBinder forTemplate(String templateName) {
        try {
            String bindingText = GpassUIEngine.getTemplateBindings(templateName);
            // Blank text is treated the same as null, so parseArray is never given an empty
            // string.
            if (bindingText == null || bindingText.trim().isEmpty()) {
                Log.e(TAG, "获取模板 " + templateName + " 的绑定信息失败，返回为空。");
                throw new IllegalStateException("无法获取模板绑定信息: " + templateName);
            }
            List<BindingVariable> bindingList = JSON.parseArray(bindingText,
                    BindingVariable.class);
            // A null or empty parsed list is allowed and produces a binder with no bindings.
            return new CardTemplateBinder(templateName, bindingList);

        } catch (JSONException e) {
            Log.e(TAG, "解析模板 " + templateName + " 的绑定信息失败。", e);
            throw new IllegalStateException("解析模板绑定信息失败: " + templateName, e);
        }
    }

    /**
     * Builds the final card definition JSON string based on the set data and template.
     *
     * @return A non-null JSON string representing the complete card definition.
     */
    public String buildCardDefine() {
        // validate() only logs, so a payload is built even when bound fields are missing.
        validate();
        JSONObject template_caption = new JSONObject();
        // Produces an object of the form {"template": name, "data": {field: value, ...}}.
        template_caption.put(TEMPLATE_KEY, templateCaption);
        template_caption.put(DATA_KEY, new JSONObject(dataMap));
        return template_caption.toJSONString();
    }

    /**
     * Collects information about the template's supported fields.
     * Useful for debugging during development.
     */
    public void printFieldInfo() {
        StringBuilder info = new StringBuilder();
        info.append("模板 [").append(templateCaption).append("] 支持的字段:");
        if (bindingMap.isEmpty()) {
            return;
        }
        for (BindingVariable variable : bindingMap.values()) {
            info.append(String.format("- %-15s 绑定到属性 %s",
                    variable.variableName, variable.propName));
        }
    }

    /**
     * Sets a data field for the card. The field name is case-sensitive and should match
     * the {@code variableName} defined in the template's bindings; unknown fields are
     * logged but still stored.
     *
     * @param fieldName The name of the field (variable name) to set.
     * @param value     The value to associate with the field.
     * @return The current {@code CardTemplateBinder} instance for chaining.
     */
    public CardTemplateBinder set(String fieldName, Object value) {
        // The binding lookup only decides whether to warn, so a misspelled field still ends up in
        // the payload.
        BindingVariable bindingVariable = bindingMap.get(fieldName);
        if (bindingVariable == null) {
            Log.e(TAG, "模板 " + templateCaption + " 不存在字段: " + fieldName);
        }

        // A null value is stored under its key and counts as set for validate(), which checks
        // containsKey.
        dataMap.put(fieldName, value);
        return this;
    }

    /**
     * Checks that all fields in the template binding have been set,
     * logging an error for each missing field.
     */
    public void validate() {
        // Only missing bound fields are reported; extra fields that were set but not bound go
        // unreported.
        for (String key : bindingMap.keySet()) {
            if (!dataMap.containsKey(key)) {
                Log.e(TAG, "字段缺失: " + key);
            }
        }
    }

    public static class BindingVariable {
        /**
         * The binding JSON uses the keys prop_name and variable_name, which map to these fields.
         */
        @JSONField(name = "prop_name")
        public String propName;
        @JSONField(name = "variable_name")
        public String variableName;
    }
}
