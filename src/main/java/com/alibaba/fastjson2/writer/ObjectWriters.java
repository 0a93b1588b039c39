/*
 * Static factory methods that turn lambdas, reflected fields or methods, and lists of FieldWriter
 * into FieldWriter and ObjectWriter instances. The array, BigDecimal and boolean-array writers are
 * built directly with their ObjectWriterImpl constructors. Every other factory hands its arguments
 * to the creator held in a (or, for x, to ObjectWriterCreator.c itself) and returns that result
 * unchanged. The methods keep no state of their own, so they can be called in any order.
 */
package com.alibaba.fastjson2.writer;

import com.alibaba.fastjson2.function.ToByteFunction;
import com.alibaba.fastjson2.function.ToCharFunction;
import com.alibaba.fastjson2.function.ToFloatFunction;
import com.alibaba.fastjson2.function.ToShortFunction;
import com.alibaba.fastjson2.util.ParameterizedTypeImpl;
import com.alibaba.fastjson2.util.TypeUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.ToDoubleFunction;
import java.util.function.ToIntFunction;
import java.util.function.ToLongFunction;

public class ObjectWriters {
    /**
     * Read once when the class initializes; every delegating factory except x goes through this
     * reference.
     */
    static final ObjectWriterCreator a = ObjectWriterCreator.c;

    /**
     * The length function and per-index getter go to the constructor as given; B reaches the same
     * constructor after adapting its long-valued length.
     */
    public static <T> ObjectWriter A(ToIntFunction function, BiFunction<Object, Integer, Boolean> getter) {
        return new ObjectWriterImplBoolValueArrayLambda(function, getter);
    }

    public static <T> ObjectWriter B(ToLongFunction function, BiFunction<Object, Integer, Boolean> getter) {
        // The cast keeps only the low 32 bits, so a length of 4294967301 (2^32 + 5) becomes 5, and
        // values from 2^31 to 2^32-1 turn negative.
        ToIntFunction<Object> lengthFunction = o -> (int) function.applyAsLong(o);
        return new ObjectWriterImplBoolValueArrayLambda(lengthFunction, getter);
    }

    public static <T> ObjectWriter C(Function<Object, byte[]> function) {
        return new ObjectWriterImplInt8ValueArray(function);
    }

    public static <T> ObjectWriter D(Function<Object, char[]> function) {
        return new ObjectWriterImplCharValueArray(function);
    }

    public static <T> ObjectWriter E(Function<Object, double[]> function) {
        // Unlike C, D, H, J and K, the double and float array writers take a second constructor
        // argument, passed here as null.
        return new ObjectWriterImplDoubleValueArray(function, null);
    }

    public static <T> ObjectWriter F(Function<Object, float[]> function) {
        return new ObjectWriterImplFloatValueArray(function, null);
    }

    public static <T> ObjectWriter G(ToIntFunction function) {
        return a.N(new FieldWriterInt32ValFunc("toInt", 0, 281474976710656L, null, null, null, null, function));
    }

    public static <T> ObjectWriter H(Function<Object, int[]> function) {
        return new ObjectWriterImplInt32ValueArray(function);
    }

    public static <T> ObjectWriter I(ToLongFunction function) {
        return a.N(new FieldWriterInt64ValFunc<>("toLong", 0, 281474976710656L, null, null, null, null, function));
    }

    public static <T> ObjectWriter J(Function<Object, long[]> function) {
        return new ObjectWriterImplInt64ValueArray(function);
    }

    public static <T> ObjectWriter K(Function<Object, short[]> function) {
        return new ObjectWriterImplInt16ValueArray(function);
    }

    public static <T> ObjectWriter L(Function<T, String> function) {
        // Here the field writer comes from a.g rather than a constructor, with String.class in
        // both type positions and the function last.
        return a.N(
                a.g(null,
                        null,
                        "toString",
                        0,
                        281474976710656L,
                        null,
                        null,
                        String.class,
                        String.class,
                        null,
                        function)
        );
    }

    /**
     * b takes the owning class from the caller, while i derives it from
     * method.getDeclaringClass(). For a getter declared on Base and used for Sub, b can pass Sub
     * but i always passes Base; both pass null as the third argument of a.p.
     */
    public static <T, V> FieldWriter b(Class objectType, String fieldName, Method method) {
        return a.p(objectType, fieldName, null, method);
    }

    public static <T> FieldWriter c(String name, ToByteFunction<T> function) {
        return a.t(name, function);
    }

    public static <T> FieldWriter d(String name, ToCharFunction<T> function) {
        return a.u(name, function);
    }

    public static <T> FieldWriter e(String name, ToFloatFunction<T> function) {
        return a.v(name, function);
    }

    public static <T> FieldWriter f(String name, ToShortFunction<T> function) {
        return a.w(name, function);
    }

    public static <T, V> FieldWriter g(String name, Class<V> valueType, Function<T, V> function) {
        return a.y(name, valueType, function);
    }

    public static <T, V> FieldWriter h(String name, Field field) {
        return a.z(name, null, field);
    }

    public static <T, V> FieldWriter i(String fieldName, Method method) {
        return a.p(method.getDeclaringClass(), fieldName, null, method);
    }

    public static <T, V> FieldWriter j(String name, Type type, Class<V> fieldClass, Function<T, V> function) {
        return a.B(name, type, fieldClass, function);
    }

    /**
     * Same call as g with valueType fixed to String.class.
     */
    public static <T> FieldWriter k(String name, Function<T, String> function) {
        return a.y(name, String.class, function);
    }

    public static <T> FieldWriter l(String name, Predicate<T> predicate) {
        return a.C(name, predicate);
    }

    public static <T> FieldWriter m(String name, ToDoubleFunction<T> function) {
        return a.D(name, function);
    }

    public static <T> FieldWriter n(String name, ToIntFunction<T> function) {
        return a.E(name, function);
    }

    public static <T> FieldWriter o(String name, ToLongFunction<T> function) {
        return a.F(name, function);
    }

    public static <T, V> FieldWriter p(String name, Class<V> itemType, Function<T, List<V>> function) {
        // A String item type reuses the prebuilt TypeUtils.k; any other item type gets a new
        // ParameterizedTypeImpl, so itemType Integer.class yields List<Integer>. Either way the
        // field class passed on is List.class.
        Type fieldType = itemType == String.class ? TypeUtils.k : new ParameterizedTypeImpl(List.class, itemType);
        return a.B(
                name,
                fieldType,
                List.class,
                function
        );
    }

    public static <T> FieldWriter q(String name, Function<T, List<String>> function) {
        // Identical to calling p with String.class as the item type, since that branch also passes
        // TypeUtils.k.
        return a.B(
                name,
                TypeUtils.k,
                List.class,
                function
        );
    }

    public static ObjectWriter s(Class objectType) {
        return a.H(objectType);
    }

    public static ObjectWriter t(Class objectType, long beanFeatures, FieldWriter... fieldWriters) {
        return a.K(objectType, beanFeatures, fieldWriters);
    }

    public static ObjectWriter u(Class objectType, FieldWriter... fieldWriters) {
        return a.L(objectType, fieldWriters);
    }

    public static ObjectWriter v(FieldWriter... fieldWriters) {
        return a.N(fieldWriters);
    }

    /**
     * Makes the same a.L call as u and only adds the generic return type ObjectWriter<T>.
     */
    public static <T> ObjectWriter<T> w(Class<T> objectType, FieldWriter... fieldWriters) {
        return a.L(objectType, fieldWriters);
    }

    public static ObjectWriter x(Class objectType) {
        // Same call as s, but reads ObjectWriterCreator.c directly instead of the cached field a.
        return ObjectWriterCreator.c.H(objectType);
    }

    public static <T> ObjectWriter y(Function<Object, BigDecimal> function) {
        // The first constructor argument is passed as null.
        return new ObjectWriterImplBigDecimal(null, function);
    }

    public static <T> ObjectWriter z(Function<Object, boolean[]> function) {
        return new ObjectWriterImplBoolValueArray(function);
    }
}
