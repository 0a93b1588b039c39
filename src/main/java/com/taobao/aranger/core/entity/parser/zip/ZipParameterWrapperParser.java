/*
 * Encodes a parameter wrapper's metadata as a compact byte array: flow flag, a base marker, then
 * timestamp and hash code for non-base parameters, then the name filling the remaining bytes. A
 * non-base parameter's client service binder is written right after the array and read right after
 * it, so V1ParameterWrapperParser's data follows both.
 */
package com.taobao.aranger.core.entity.parser.zip;

import android.os.Parcel;

import com.taobao.aranger.core.entity.parser.api.IParameterWrapperParser;
import com.taobao.aranger.core.entity.wrapper.ParameterWrapper;

import java.nio.ByteBuffer;

public class ZipParameterWrapperParser implements IParameterWrapperParser {

    @Override
    public ParameterWrapper parserParameterWrapperFromParcel(Parcel parcel) {
        ByteBuffer byteBuffer = ByteBuffer.wrap(parcel.createByteArray());

        ParameterWrapper parameterWrapper = ParameterWrapper.obtain();
        parameterWrapper.setFlowFlag(byteBuffer.get());

        // The writer stores 1 for base, so a nonzero byte means no timestamp, hash code or binder
        // follow.
        boolean isBase = byteBuffer.get() != 0;
        if (!isBase) {
            parameterWrapper.setTimeStamp(byteBuffer.getLong());
            parameterWrapper.setHashCode(byteBuffer.getInt());
            parameterWrapper.setClientServiceBinder(parcel.readStrongBinder());
        }

        if (byteBuffer.hasRemaining()) {
            byte[] nameBytes = new byte[byteBuffer.remaining()];
            byteBuffer.get(nameBytes);
            parameterWrapper.setName(new String(nameBytes));
        }

        return parameterWrapper;
    }

    @Override
    public void writeParameterWrapperIntoParcel(ParameterWrapper parameterWrapper, Parcel dest, int flags) {
        // The name is left out when it is just the data's class name, which the reading side can
        // rebuild from the data; with null data it is always written.
        boolean isNeedName = parameterWrapper.getData() == null ||
                !parameterWrapper.getData().getClass().getName().equals(parameterWrapper.getName());
        boolean isBase = parameterWrapper.getTimeStamp() == 0 && parameterWrapper.getClientServiceBinder() == null;

        byte[] nameBytes = new byte[0];
        if (isNeedName) {
            nameBytes = parameterWrapper.getName().getBytes();
        }

        // Example: a non-base parameter named "abc" that differs from its data's class name takes
        // 8+4 + 1+1 + 3 = 17 bytes.
        int capacity = isBase ? 0 : Long.BYTES + Integer.BYTES;
        capacity += Byte.BYTES + Byte.BYTES;
        capacity += isNeedName ? nameBytes.length : 0;

        ByteBuffer byteBuffer = ByteBuffer.allocate(capacity);
        byteBuffer.put((byte) parameterWrapper.getFlowFlag());
        byteBuffer.put((byte) (isBase ? 1 : 0));
        if (!isBase) {
            byteBuffer.putLong(parameterWrapper.getTimeStamp());
            byteBuffer.putInt(parameterWrapper.getHashCode());
        }

        if (isNeedName) {
            byteBuffer.put(nameBytes);
        }
        dest.writeByteArray(byteBuffer.array());
        if (!isBase) {
            dest.writeStrongBinder(parameterWrapper.getClientServiceBinder());
        }
    }
}
