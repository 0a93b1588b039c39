/*
 * Gives the router JSON conversion through fastjson's JSON class: text to a class, text to any
 * reflective Type, and an object to text. init needs no setup.
 */
package com.alibaba.wow.router.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.fastjson.JSON;

import java.lang.reflect.Type;

@Route(path = "/router/serialize")
public class DefaultSerializationService implements SerializationService {

    @Override
    public void init(Context context) {}

    @Override
    public <T> T json2Object(String text, Class<T> clazz) {
        return JSON.parseObject(text, clazz);
    }

    @Override
    public String object2Json(Object instance) {
        return JSON.toJSONString(instance);
    }

    /**
     * Taking a Type lets callers request parameterized targets, such as a list of some element
     * type.
     */
    @Override
    public <T> T parseObject(String input, Type clazz) {
        return JSON.parseObject(input, clazz);
    }
}
