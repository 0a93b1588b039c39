package com.uc.base.net.unet.impl;

/**
 * A callback task whose failure is handed to an ExceptionCallback instead of killing the thread.
 */
public abstract class UnetSafeRunnable implements Runnable {

    public interface ExceptionCallback {
        void onRunnableException(Throwable t);
    }

    private final ExceptionCallback mExceptionCallback;

    public UnetSafeRunnable(ExceptionCallback exceptionCallback) {
        mExceptionCallback = exceptionCallback;
    }

    public abstract void safeRun();

    @Override
    public void run() {
        try {
            safeRun();
        } catch (Throwable t) {
            mExceptionCallback.onRunnableException(t);
        }
    }
}
