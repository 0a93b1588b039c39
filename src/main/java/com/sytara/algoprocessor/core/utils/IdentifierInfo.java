/*
 * Keeps one identifier object per class, the ICC profile and AlgoCommonIdentifier, and routes raw
 * segment payloads to them by byte prefix. extraIdentifier fills any identifier whose prefix
 * starts the bytes. forEach and writeIdentifierData then visit only identifiers whose isValidData
 * accepts their content, and isValidData is true when at least one does. The map is a HashMap, so
 * the order in which identifiers are visited or written is not defined.
 */
package com.sytara.algoprocessor.core.utils;

import android.util.Log;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BiConsumer;

public class IdentifierInfo {

    private static String TAG = "IdentifierInfo";
    public Map<Class<? extends BaseIdentifier>, BaseIdentifier> map = new HashMap<>();

    public IdentifierInfo(){
        map.put(IccProfileIdentifier.class, new IccProfileIdentifier());
        map.put(AlgoCommonIdentifier.class, new AlgoCommonIdentifier());

    }

    public void extraIdentifier(byte[] bytes, int position) {
        if (bytes == null || bytes.length == 0)
            return;

        AtomicBoolean matched = new AtomicBoolean(false);
        map.forEach((aClass, identifier) -> {
            if (ExifInterfaceUtils.startsWith(bytes, identifier.getIdentifier())) {
                // The content is the bytes after the prefix: a 20-byte segment with a 12-byte
                // prefix stores bytes 12 to 19. Every identifier whose prefix matches is filled,
                // not just the first.
                identifier.setContent(Arrays.copyOfRange(bytes, identifier.getIdentifier().length, bytes.length));
                // Re-putting an existing key only replaces its value, so it does not disturb the
                // ongoing HashMap iteration.
                map.put(aClass, identifier);
                matched.set(true);
            }
        });


    }

    public void forEach(BiConsumer<Class<? extends BaseIdentifier>, ? super BaseIdentifier> action) {
        map.forEach(((aClass, baseIdentifier) -> {
            if (baseIdentifier.isValidData()) {
                action.accept(aClass, baseIdentifier);
            }
        }));
    }

    public byte[] get(Class<? extends BaseIdentifier> aClass) {
        // This throws NullPointerException for a class not registered in the constructor;
        // otherwise it returns the stored content, which may be null.
        return map.get(aClass).getContent();
    }

    public boolean isValidData() {
        // An AtomicBoolean is used because the lambda cannot assign a local variable.
        final AtomicBoolean check = new AtomicBoolean(false);
        map.forEach(((aClass, baseIdentifier) -> {
            if (baseIdentifier != null && baseIdentifier.isValidData()) {
                check.set(true);
            }
        }));
        return check.get();
    }

    public void put(Class<? extends BaseIdentifier> aClass, byte[] value) {
        BaseIdentifier baseIdentifier = map.get(aClass);
        if (value != null) {
            byte[] identifier = baseIdentifier.getIdentifier();

        }
        // A null value clears the identifier's content, and the class must be one registered in
        // the constructor.
        baseIdentifier.setContent(value);
    }

    public void writeIdentifierData(ExifInterface.ByteOrderedDataOutputStream dataOutputStream) {
        map.forEach(((aClass, baseIdentifier) -> {
            if (baseIdentifier.isValidData()) {
                try {
                    baseIdentifier.write(dataOutputStream);
                } catch (IOException e) {
                    // A write failure is logged for that identifier and the remaining ones are
                    // still written.
                    Log.e(TAG, "writeIdentifierData error", e);
                }
            }
        }));
    }
}
