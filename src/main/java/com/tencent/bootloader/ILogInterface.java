package com.tencent.bootloader;

/** Where the boot loader's log goes. */
public interface ILogInterface {
    void e(String tag, String msg);

    void e(String tag, Throwable e);

    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);
}
