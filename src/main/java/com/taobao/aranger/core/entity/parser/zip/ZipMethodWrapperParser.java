/*
 * Packs a method wrapper into one byte array written to the parcel. It holds a sync byte and a
 * 4-byte pid that marks oneway calls. Only when a name is set, it adds a 4-byte name length, the
 * name bytes and the return type bytes filling the rest. The reader takes whatever follows the
 * name as the return type and treats an absent one as void.
 */
package com.taobao.aranger.core.entity.parser.zip;

import android.os.Parcel;
import android.text.TextUtils;

import com.taobao.aranger.core.entity.parser.api.IMethodWrapperParser;
import com.taobao.aranger.core.entity.wrapper.MethodWrapper;

import java.nio.ByteBuffer;

public class ZipMethodWrapperParser implements IMethodWrapperParser {
    @Override
    public MethodWrapper parserMethodWrapperFromParcel(Parcel parcel) {
        MethodWrapper methodWrapper = MethodWrapper.obtain();
        ByteBuffer byteBuffer = ByteBuffer.wrap(parcel.createByteArray());
        methodWrapper.setSync(byteBuffer.get() == 1);
        methodWrapper.setPid(byteBuffer.getInt());
        // The writer stores the caller's pid only for oneway calls and 0 otherwise, so a positive
        // value marks oneway.
        if (methodWrapper.getPid() > 0) {
            methodWrapper.setOneway(true);
        }
        if (byteBuffer.hasRemaining()) {
            byte[] nameBytes = new byte[byteBuffer.getInt()];
            byteBuffer.get(nameBytes);
            methodWrapper.setName(new String(nameBytes));

            if (byteBuffer.hasRemaining()) {
                byte[] typeBytes = new byte[byteBuffer.remaining()];
                byteBuffer.get(typeBytes);
                methodWrapper.setReturnType(new String(typeBytes));
            } else {
                methodWrapper.setVoid(true);
            }
        }
        return methodWrapper;
    }

    @Override
    public void writeMethodWrapperIntoParcel(MethodWrapper methodWrapper, Parcel dest, int flags) {
        byte[] typeBytes = new byte[0];
        byte[] nameBytes = new byte[0];
        boolean isNameEmpty = TextUtils.isEmpty(methodWrapper.getName());
        if (!isNameEmpty) {
            nameBytes = methodWrapper.getName().getBytes();
            if (!methodWrapper.isVoid()) {
                typeBytes = methodWrapper.getReturnType().getBytes();
            }
        }
        // Example: name "run" with return type "int" gives 4+3+3 bytes plus the 5-byte header, 15
        // bytes; an empty name gives just the 5-byte header and drops the return type.
        int capacity = isNameEmpty ? 0 : Integer.BYTES + nameBytes.length + typeBytes.length;
        capacity += Byte.BYTES + Integer.BYTES;

        ByteBuffer byteBuffer = ByteBuffer.allocate(capacity);
        byteBuffer.put((byte) (methodWrapper.isSync() ? 1 : 0));
        // 记录client执行服务端的pid，oneway方法
        byteBuffer.putInt(methodWrapper.isOneway() ? android.os.Process.myPid() : 0);
        if (!TextUtils.isEmpty(methodWrapper.getName())) {
            byteBuffer.putInt(nameBytes.length);
            byteBuffer.put(nameBytes);
            byteBuffer.put(typeBytes);
        }
        dest.writeByteArray(byteBuffer.array());
    }
}
