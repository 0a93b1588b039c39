/*
 * Static type tests used by AnnotationProcessor. Each one looks up the reference types it needs by
 * name through Elements and compares against them with Types. isSupportedType is the broad gate
 * for IPC types, while isStringLike and isCollectionLike refine the @out/@inout checks. Every
 * lookup assumes the named class, including the android ones, can be resolved; otherwise
 * getTypeElement returns null and asType throws.
 */
package com.taobao.aranger;

import javax.lang.model.type.TypeKind;
import javax.lang.model.type.TypeMirror;
import javax.lang.model.util.Elements;
import javax.lang.model.util.Types;

public class TypeUtils
{
    /**
     * Exact type match only: String and CharSequence qualify, but StringBuilder does not, even
     * though it is a CharSequence.
     */
    static boolean isStringLike(final TypeMirror parameterType, final Elements elementUtils, final Types typeUtils) {
        final TypeMirror string = elementUtils.getTypeElement("java.lang.String").asType();
        final TypeMirror charSequence = elementUtils.getTypeElement("java.lang.CharSequence").asType();
        return typeUtils.isSameType(parameterType, string) || typeUtils.isSameType(parameterType, charSequence);
    }

    /**
     * Arrays of any element type count, as does any type assignable to the erased Map, List or
     * SparseArray; for example, ArrayList<Foo> matches.
     */
    static boolean isCollectionLike(final TypeMirror parameterType, final Elements elementUtils, final Types typeUtils) {
        final TypeMirror map = elementUtils.getTypeElement("java.util.Map").asType();
        final TypeMirror list = elementUtils.getTypeElement("java.util.List").asType();
        final TypeMirror sp = elementUtils.getTypeElement("android.util.SparseArray").asType();
        return parameterType.getKind() == TypeKind.ARRAY || typeUtils.isAssignable(parameterType, typeUtils.erasure(map)) || typeUtils.isAssignable(parameterType, typeUtils.erasure(list)) || typeUtils.isAssignable(parameterType, typeUtils.erasure(sp));
    }

    static boolean isSupportedType(final TypeMirror parameterType, final Elements elementUtils, final Types typeUtils) {
        final TypeMirror serializableType = elementUtils.getTypeElement("java.io.Serializable").asType();
        final TypeMirror parcelableType = elementUtils.getTypeElement("android.os.Parcelable").asType();
        final TypeMirror stringType = elementUtils.getTypeElement("java.lang.String").asType();
        final TypeMirror charSequenceType = elementUtils.getTypeElement("java.lang.CharSequence").asType();
        final TypeMirror mapType = elementUtils.getTypeElement("java.util.Map").asType();
        final TypeMirror listType = elementUtils.getTypeElement("java.util.List").asType();
        final TypeMirror sparseArrayType = elementUtils.getTypeElement("android.util.SparseArray").asType();
        final TypeMirror contextType = elementUtils.getTypeElement("android.content.Context").asType();
        TypeMirror tempType = parameterType;
        // Type arguments are dropped by cutting the printed name at the first '<' and looking the
        // raw class up again. For example, java.util.List<java.lang.Object> becomes
        // java.util.List, so type arguments never affect the result.
        if (parameterType.toString().contains("<")) {
            tempType = elementUtils.getTypeElement(parameterType.toString().subSequence(0, parameterType.toString().indexOf("<"))).asType();
        }
        final boolean isPrimitiveType = tempType.getKind().isPrimitive();
        final boolean isVoidType = tempType.getKind() == TypeKind.VOID;
        final boolean isString = typeUtils.isSameType(tempType, stringType);
        final boolean isCharSequence = typeUtils.isSameType(tempType, charSequenceType);
        final boolean isSparseArray = typeUtils.isAssignable(tempType, typeUtils.erasure(sparseArrayType));
        final boolean isMap = typeUtils.isAssignable(tempType, typeUtils.erasure(mapType));
        final boolean isList = typeUtils.isAssignable(tempType, typeUtils.erasure(listType));
        final boolean isContext = typeUtils.isAssignable(tempType, contextType);
        final boolean isSerializable = typeUtils.isAssignable(tempType, serializableType);
        final boolean isParcelable = typeUtils.isAssignable(tempType, parcelableType);
        int n;
        // A type is supported if it falls into any one category. For example, int is primitive,
        // ArrayList is a List and an Activity is a Context, while java.lang.Object matches none
        // and yields false.
        if (!isPrimitiveType && !isVoidType && !isString && !isCharSequence && !isSparseArray && !isMap && !isList && !isContext && !isSerializable && !isParcelable) {
            n = 0;
        }
        else {
            n = 1;
        }
        return (boolean)(n != 0);
    }
}
