/*
 * Wraps another IDevice and forwards each query to it, returning a fixed fallback when the wrapped
 * device is null. Some methods also catch exceptions from the delegate, print them and return the
 * fallback, while the rest let exceptions propagate to the caller. getSdndStatus and
 * websocketIpNotice never reach the delegate at all.
 */
package com.alibaba.ailabs.geniesdk.device;

public class NativeDevice implements IDevice {

    /**
     * May be null. Every forwarding method checks it before calling through.
     */
    IDevice mDevice;
    public NativeDevice(IDevice device) {
        mDevice = device;
    }

    @Override
    public boolean hasNetwork() {
        // Guarded: an absent or failing delegate is reported as connected, that is, true.
        try {
            if (mDevice != null) {
                return mDevice.hasNetwork();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    @Override
    public boolean getScreenStatus() {
        // Not guarded: an exception from the delegate reaches the caller. With no delegate, the
        // screen counts as on.
        if (mDevice != null) {
            return mDevice.getScreenStatus();
        }

        return true;
    }

    @Override
    public String getUtdid() {
        if (mDevice != null) {
            return mDevice.getUtdid();
        }

        return null;
    }

    @Override
    public String getMacAddr() {
        if (mDevice != null) {
            return mDevice.getMacAddr();
        }

        return null;
    }

    @Override
    public void cleanAllPlay() {
        try {
            if (mDevice != null) {
                mDevice.cleanAllPlay();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getLocation() {
        if (mDevice != null) {
            return mDevice.getLocation();
        }

        return null;
    }

    /**
     * The fallback here is "", not null as in getUtdid or getLocation.
     */
    @Override
    public String networkStatusNotice() {
        try {
            if (mDevice != null) {
                return mDevice.networkStatusNotice();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Always false. The delegate's do-not-disturb status is never consulted.
     */
    @Override
    public boolean getSdndStatus() {
        return false;
    }

    @Override
    public boolean isForbiddenSession() {
        try {
            if (mDevice != null) {
                return mDevice.isForbiddenSession();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Does nothing; the IP is not passed on to the delegate.
     */
    @Override
    public void websocketIpNotice(String ip) {

    }

    @Override
    public String getSysProp(String key) {
        // Not guarded. With no delegate this returns null, whereas ConfigAdaptor itself returns ""
        // for keys it does not support.
        if (mDevice != null) {
            return mDevice.getSysProp(key);
        }

        return null;
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        if (mDevice != null) {
            return mDevice.getDeviceInfo();
        }

        return null;
    }

    @Override
    public boolean isHomePage() {
        if (mDevice != null) {
            return mDevice.isHomePage();
        }

        return false;
    }

    @Override
    public boolean isForbidden() {
        try {
            if (mDevice != null) {
                return mDevice.isForbidden();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public boolean isFirstStart() {
        // An absent or failing delegate reports a first start, and isSystemNormalStart below
        // likewise falls back to true.
        try {
            if (mDevice != null) {
                return mDevice.isFirstStart();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    @Override
    public boolean isSystemNormalStart() {
        try {
            if (mDevice != null) {
                return mDevice.isSystemNormalStart();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

}
