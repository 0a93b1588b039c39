/*
 * A single daemon thread, created and started on the first getInstance call, that runs queued
 * runnables one by one in posting order. The queue holds at most 256 tasks, so postTask blocks its
 * caller while the queue is full. A RuntimeException thrown by a task is printed and the loop goes
 * on, while an interrupt during the wait ends the thread.
 */
package com.uc.browser.download.downloader.impl.writer;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 所有下载共用的文件 IO 线程，任务按投递顺序执行
 */
public class DownloadFileIoThread extends Thread {

    private static final int QUEUE_CAPACITY = 256;
    private static DownloadFileIoThread sInstance;

    private final BlockingQueue<Runnable> mQueue = new LinkedBlockingQueue<>(QUEUE_CAPACITY);

    private DownloadFileIoThread() {
        super("DownloadFileIoThread");
        setDaemon(true);
    }

    public static synchronized DownloadFileIoThread getInstance() {
        if (sInstance == null) {
            sInstance = new DownloadFileIoThread();
            sInstance.start();
        }
        return sInstance;
    }

    /**
     * 队列满时阻塞等待
     */
    public void postTask(Runnable task) throws InterruptedException {
        mQueue.put(task);
    }

    @Override
    public void run() {
        while (true) {
            try {
                mQueue.take().run();
            } catch (InterruptedException e) {
                return;
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }
}
