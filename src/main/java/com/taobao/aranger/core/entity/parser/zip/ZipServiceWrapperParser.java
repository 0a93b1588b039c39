/*
 * Encodes a service wrapper as a byte array whose fields depend on its type byte. Types 0 and 3
 * carry a timestamp. Types 0, 1 and 4 carry a length-prefixed name and a cross-app marker.
 * Cross-app wrappers add the caller's package name and, outside the main process, its process name
 * as the trailing bytes. For cross-app wrappers of types 0 and 1 a binder follows the array in the
 * parcel. The caller's package and process names are computed once in the constructor and reused
 * for every write.
 */
package com.taobao.aranger.core.entity.parser.zip;

import android.os.Parcel;

import com.taobao.aranger.ARanger;
import com.taobao.aranger.core.entity.parser.api.IServiceWrapperParser;
import com.taobao.aranger.core.entity.wrapper.ServiceWrapper;
import com.taobao.aranger.utils.IPCUtils;

import java.nio.ByteBuffer;

public class ZipServiceWrapperParser implements IServiceWrapperParser {

    private final boolean isMainProcess;
    private final byte[] callerPackageNameBytes;
    private final byte[] callerProcessNameBytes;

    /**
     * Computed once from ARanger's context, so ARanger must have its context before this parser is
     * constructed; the main process is the one whose name equals the package name.
     */
    public ZipServiceWrapperParser() {
        isMainProcess = ARanger.getContext().getPackageName().equals(IPCUtils.getCurrentProcessName());
        callerPackageNameBytes = ARanger.getContext().getPackageName().getBytes();
        callerProcessNameBytes = IPCUtils.getCurrentProcessName().getBytes();
    }

    @Override
    public ServiceWrapper parserServiceWrapperFromParcel(Parcel parcel) {
        ServiceWrapper serviceWrapper = ServiceWrapper.obtain();
        ByteBuffer byteBuffer = ByteBuffer.wrap(parcel.createByteArray());
        serviceWrapper.setType(byteBuffer.get());

        boolean isNeedName = serviceWrapper.getType() == 1 || serviceWrapper.getType() == 0;
        // Example: type 0 reads a timestamp then a name, type 3 only a timestamp, type 4 a name
        // without a binder, and any other type only its type byte.
        boolean isNeedTimeStamp = serviceWrapper.getType() == 0 || serviceWrapper.getType() == 3;
        boolean isNeedBinder = serviceWrapper.getType() == 4;

        if (isNeedTimeStamp) {
            serviceWrapper.setTimeStamp(byteBuffer.getLong());
        }

        if (isNeedName || isNeedBinder) {
            byte[] nameBytes = new byte[byteBuffer.getInt()];
            byteBuffer.get(nameBytes);
            serviceWrapper.setName(new String(nameBytes));

            serviceWrapper.setCrossApp(byteBuffer.get() == 1);
            if (serviceWrapper.isCrossApp()) {
                nameBytes = new byte[byteBuffer.getInt()];
                byteBuffer.get(nameBytes);
                String callerPackageName = new String(nameBytes);
                serviceWrapper.setCallerPackageName(callerPackageName);
                // 主进程调用时不携带进程名，进程名即包名
                String callerProcessName = callerPackageName;

                // The process name has no length prefix and is whatever bytes remain; package
                // "a.b" sent from process "a.b:svc" yields process name "a.b:svc".
                if (byteBuffer.hasRemaining()) {
                    byte[] processNameBytes = new byte[byteBuffer.remaining()];
                    byteBuffer.get(processNameBytes);
                    callerProcessName = new String(processNameBytes);
                }
                serviceWrapper.setCallerProcessName(callerProcessName);
            } else {
                // Same-app calls carry no caller name, so the local package name is used.
                serviceWrapper.setCallerPackageName(ARanger.getContext().getPackageName());
            }
        }

        if (isNeedName && serviceWrapper.isCrossApp()) {
            serviceWrapper.setProxyStateBinder(parcel.readStrongBinder());
        }
        return serviceWrapper;
    }

    @Override
    public void writeServiceWrapperIntoParcel(ServiceWrapper serviceWrapper, Parcel dest, int flags) {
        boolean isNeedName = serviceWrapper.getType() == 1 || serviceWrapper.getType() == 0;
        boolean isNeedTimeStamp = serviceWrapper.getType() == 0 || serviceWrapper.getType() == 3;
        boolean isNeedBinder = serviceWrapper.getType() == 4;

        byte[] nameBytes = new byte[0];
        if (isNeedName || isNeedBinder) {
            nameBytes = serviceWrapper.getName().getBytes();
        }

        int capacity = isNeedTimeStamp ? Long.BYTES : 0;
        capacity += Byte.BYTES;
        if (isNeedName || isNeedBinder) {
            capacity += Integer.BYTES + nameBytes.length + Byte.BYTES + Integer.BYTES;
            // In the main process the process name equals the package name, so counting the
            // process name bytes covers the single package name that is written.
            if (serviceWrapper.isCrossApp() && isMainProcess) {
                capacity += callerProcessNameBytes.length;
            } else {
                capacity += callerPackageNameBytes.length + callerProcessNameBytes.length;
            }
        }

        ByteBuffer byteBuffer = ByteBuffer.allocate(capacity);
        byteBuffer.put((byte) serviceWrapper.getType());
        if (isNeedTimeStamp) {
            byteBuffer.putLong(serviceWrapper.getTimeStamp());
        }
        if (isNeedName || isNeedBinder) {
            byteBuffer.putInt(nameBytes.length);
            byteBuffer.put(nameBytes);
            byteBuffer.put((byte) (serviceWrapper.isCrossApp() ? 1 : 0));
            if (serviceWrapper.isCrossApp()) {
                byteBuffer.putInt(callerPackageNameBytes.length);
                byteBuffer.put(callerPackageNameBytes);
                if (!isMainProcess) {
                    byteBuffer.put(callerProcessNameBytes);
                }
            }
        }
        dest.writeByteArray(byteBuffer.array());

        // Written only for cross-app types 0 and 1, mirroring the read side, which expects it
        // right after the array.
        if (isNeedName && serviceWrapper.isCrossApp()) {
            dest.writeStrongBinder(ServiceWrapper.sBinder);
        }
    }
}
