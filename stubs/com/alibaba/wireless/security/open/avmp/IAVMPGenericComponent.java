// Stand-in for the security guard SDK's AVMP (virtual machine signing) component.
package com.alibaba.wireless.security.open.avmp;

import com.alibaba.wireless.security.open.SecException;

public interface IAVMPGenericComponent {
    IAVMPGenericInstance createAVMPInstance(String blockName, String authCode) throws SecException;

    interface IAVMPGenericInstance {
        <T> T invokeAVMP(String function, Class<T> returnType, Object... args) throws SecException;

        boolean reloadByteCode();
    }
}
