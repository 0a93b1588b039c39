/*
 * Encodes a ServiceWrapper whose type byte decides which fields follow. Types 0 and 1 carry a
 * proxy binder, type 3 omits the name and caller block, and type 4 omits the timestamp. The caller
 * block appears only for cross-app calls and names the caller's package and, when needed, its
 * process. Both reading and writing use ARanger's context for the local package name.
 */
package com.taobao.aranger.core.entity.parser.def;

import android.os.Parcel;

import com.taobao.aranger.ARanger;
import com.taobao.aranger.core.entity.parser.api.IServiceWrapperParser;
import com.taobao.aranger.core.entity.wrapper.ServiceWrapper;
import com.taobao.aranger.utils.IPCUtils;

/**
 * 默认{@link IServiceWrapperParser}的实现类
 *
 */
public class DefaultServiceWrapperParser implements IServiceWrapperParser {

    @Override
    public ServiceWrapper parserServiceWrapperFromParcel(Parcel parcel) {
        ServiceWrapper serviceWrapper = ServiceWrapper.obtain();
        byte statusByte = parcel.readByte();
        serviceWrapper.setType(statusByte);

        boolean hasProxyBinder = serviceWrapper.getType() == 1 || serviceWrapper.getType() == 0;
        // After the type byte the order is: name and caller block, then binder, then timestamp.
        // The writer follows the same sequence.
        if (statusByte != 3) {
            serviceWrapper.setName(parcel.readString());

            if ((parcel.readByte() | 0) == 0) {
                serviceWrapper.setCrossApp(true);
                serviceWrapper.setCallerPackageName(parcel.readString());

                // 0 表示调用方进程名与包名相同，未写入进程名
                byte isSameCallerPackageName = (byte) (0 | parcel.readByte());
                // Byte 0 means only the package name was sent, so the package name also serves as
                // the process name.
                if (isSameCallerPackageName == 0) {
                    serviceWrapper.setCallerProcessName(serviceWrapper.getCallerPackageName());
                } else {
                    serviceWrapper.setCallerProcessName(parcel.readString());
                }
            } else {
                serviceWrapper.setCrossApp(false);
                // A same-app call sends no package, so the receiver fills in its own app's package
                // name.
                serviceWrapper.setCallerPackageName(ARanger.getContext().getPackageName());
            }
        }

        if (hasProxyBinder) {
            serviceWrapper.setProxyStateBinder(parcel.readStrongBinder());
        }

        if (statusByte != 4) {
            serviceWrapper.setTimeStamp(parcel.readLong());
        }

        return serviceWrapper;
    }

    @Override
    public void writeServiceWrapperIntoParcel(ServiceWrapper serviceWrapper, Parcel parcel, int flags) {
        // True when the writing process name equals the package name; only then is the process
        // name left out of the caller block.
        boolean currentAppFlag = ARanger.getContext().getPackageName().equals(IPCUtils.getCurrentProcessName());
        boolean hasProxyBinder = serviceWrapper.getType() == 1 || serviceWrapper.getType() == 0;

        parcel.writeByte((byte) serviceWrapper.getType());

        if (serviceWrapper.getType() != 3) {
            parcel.writeString(serviceWrapper.getName());
            if (serviceWrapper.isCrossApp()) {
                parcel.writeByte((byte) 0);
                parcel.writeString(serviceWrapper.getCallerPackageName());
                parcel.writeByte((byte) (currentAppFlag ? 0 : 1));
                if (!currentAppFlag) {
                    parcel.writeString(serviceWrapper.getCallerProcessName());
                }
            } else {
                parcel.writeByte((byte) 1);
            }
        }

        if (hasProxyBinder) {
            // Writes the class-level ServiceWrapper.sBinder rather than a binder taken from this
            // wrapper; the reader stores it as the proxy state binder.
            parcel.writeStrongBinder(ServiceWrapper.sBinder);
        }
        if (serviceWrapper.getType() != 4) {
            parcel.writeLong(serviceWrapper.getTimeStamp());
        }
    }
}
