/*
 * Captures seven values at construction, and on each accept call casts the argument to Field and
 * forwards it with them to the static ObjectWriterCreator.c, so one instance can be reused as a
 * Consumer across many fields.
 */
package com.alibaba.fastjson2.writer;

import com.alibaba.fastjson2.codec.BeanInfo;
import com.alibaba.fastjson2.codec.FieldInfo;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.Consumer;

public final class x
        implements Consumer {
    public final ObjectWriterCreator a;
    public final FieldInfo b;
    public final Class c;
    public final long d;
    public final ObjectWriterProvider e;
    public final BeanInfo f;
    public final Map g;

    /**
     * The map is kept as the caller's reference, not copied.
     */
    public x(ObjectWriterCreator creator, FieldInfo fieldInfo, Class objectClass, long features, ObjectWriterProvider writerProvider, BeanInfo beanInfo, Map fieldWriterMap) {
        this.a = creator;
        this.b = fieldInfo;
        this.c = objectClass;
        this.d = features;
        this.e = writerProvider;
        this.f = beanInfo;
        this.g = fieldWriterMap;
    }

    @Override
    public final void accept(Object funcField) {
        // A non-Field argument fails the cast with ClassCastException, since the raw Consumer type
        // lets any object through.
        ObjectWriterCreator.c(
                this.a, this.b, this.c, this.d, this.e, this.f, this.g, (Field) funcField);
    }
}
