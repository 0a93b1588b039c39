/*
 * Adds a directory to the app class loader's native library search path by reflecting on
 * BaseDexClassLoader's pathList and its DexPathList. hookNativeLibraryPathElements builds new path
 * elements from the given directory followed by the system native library directories. It then
 * stores them ahead of the existing nativeLibraryPathElements, using combineArray to join the two
 * arrays. Reflective failures are logged and the method simply returns.
 */
package com.alipay.zoloz.common.utils;

import android.content.Context;

import com.alipay.zoloz.common.log.ComLog;

import dalvik.system.PathClassLoader;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ClassLoaderCompat {
    public static final String TAG = "ClassLoaderCompat";

    /**
     * Returns the private pathList object, or null if the class or field can't be found or read.
     */
    public static Object getPathList(Object baseDexClassLoader) {
        try {
            Class baseDexClassLoaderClass = Class.forName("dalvik.system.BaseDexClassLoader");
            Field pathListField = baseDexClassLoaderClass.getDeclaredField("pathList");
            pathListField.setAccessible(true);
            return pathListField.get(baseDexClassLoader);
        } catch (Throwable e) {
            ComLog.e(TAG, "getPathList", e);
        }
        return null;
    }

    /**
     * Builds a new array of local's component type with the plugin entries first and the local
     * entries after them. For example, local [a, b] and plugin [p] give [p, a, b]. Both arguments
     * must be non-null arrays.
     */
    public static Object combineArray(Object local, Object plugin){
        Class localClass = (local).getClass().getComponentType();
        ComLog.i(TAG, "insertNativeLibrary localClass " + localClass);
        int localLength = Array.getLength(local);
        int pluginLength = Array.getLength(plugin);
        int sumLength = localLength + pluginLength;

        Object result = Array.newInstance(localClass, sumLength);
        for( int i = 0; i< sumLength; i++){
            if(i < pluginLength){
                Array.set(result, i, Array.get(plugin, i));
            }else {
                Array.set(result, i, Array.get(local, i-pluginLength));
            }
        }
        return result;
    }
    /**
     * dalvik.system.DexPathList.java
     */
    public static void hookNativeLibraryPathElements(File soDirFile, Context context){
        ComLog.i(TAG, "hookNativeLibraryPathElements soDirFil" + soDirFile);
        // The context's class loader must be a PathClassLoader; otherwise this cast throws before
        // the try block.
        PathClassLoader pathClassLoader = (PathClassLoader) context.getClassLoader();
        Object dexPathList = getPathList(pathClassLoader);

        if (dexPathList != null) {
            try {
                // getDeclaredMethod searches only the DexPathList class itself with a single List
                // parameter, so a missing signature throws and is caught below.
                Method makePathElementsMethod = dexPathList.getClass().getDeclaredMethod("makePathElements", List.class);
                makePathElementsMethod.setAccessible(true);

                List<File> files = new ArrayList<File>();
                files.add(soDirFile);
                List<File> soPaths = new ArrayList<File>(files);

                Field systemSoField = dexPathList.getClass().getDeclaredField("systemNativeLibraryDirectories");
                systemSoField.setAccessible(true);

                List<File> systemSos = (List<File>) systemSoField.get(dexPathList);
                ComLog.i(TAG, "hookNativeLibraryPathElements systemNativeLibraryDirectories " + systemSos);
                // The order matters: soDirFile comes first, followed by the system directories.
                soPaths.addAll(systemSos);
                Object nativePathElements = makePathElementsMethod.invoke(pathClassLoader, soPaths);
                ComLog.i(TAG, "hookNativeLibraryPathElements makePathElements " + nativePathElements);

                Field nativeLibraryPathElementsField = dexPathList.getClass().getDeclaredField("nativeLibraryPathElements");
                nativeLibraryPathElementsField.setAccessible(true);

                Object localNativePathElements= nativeLibraryPathElementsField.get(dexPathList);
                ComLog.i(TAG, "hookNativeLibraryPathElements nativeLibraryPathElements " + localNativePathElements);

                // Putting the new elements first means soDirFile is searched before the existing
                // native library entries.
                nativeLibraryPathElementsField.set(dexPathList, combineArray(localNativePathElements,nativePathElements));
                return;
            } catch (Throwable e) {
                ComLog.e(TAG, "insertNativeLibraryPathElements", e);
            }
        }
        return;

    }


}
