/*
 * Static helpers that report the class, file, method or line of the code calling them, read from
 * the current thread's stack trace, plus name lookups on a given object.
 */
package io.flutter.util;

import androidx.annotation.NonNull;

abstract public class SourceLocation {

    /**
     * Position in the array from getStackTrace, counted from the top, where the stack-trace call
     * and this helper sit; wrapping these helpers in another method changes which frame is read.
     */
    private static final int STACK_FRAME_INDEX = 3;

    @NonNull
    public static String getCallerSimpleClassName() {
        String className = Thread.currentThread().getStackTrace()[STACK_FRAME_INDEX].getClassName();
        // With no dot, lastIndexOf gives -1 and the whole name is kept; "a.b.Outer$Inner" yields
        // "Outer$Inner", unlike getSimpleName.
        int index = className.lastIndexOf('.');
        return className.substring(index + 1);
    }
    @NonNull
    public static String getSimpleClassName(@NonNull Object instance){
        return instance.getClass().getSimpleName();
    }

    @NonNull
    public static String getCallerClassName() {
        return Thread.currentThread().getStackTrace()[STACK_FRAME_INDEX]
                .getClassName();
    }
    @NonNull
    public static String getClassName(@NonNull Object instance){
        return instance.getClass().getName();
    }


    @NonNull
    public static String getCallerFileName() {
        return Thread.currentThread().getStackTrace()[STACK_FRAME_INDEX]
                .getFileName();
    }

    public static int getCallerLineNumber() {
        return Thread.currentThread().getStackTrace()[STACK_FRAME_INDEX]
                .getLineNumber();
    }

    @NonNull
    public static String getCallerMethodName() {
        return Thread.currentThread().getStackTrace()[STACK_FRAME_INDEX]
                .getMethodName();
    }

}
