/*
 * Runs Job objects on shared or caller-made pools, wrapping each in a PriorityJob that carries a
 * priority value, a submission sequence number and a tie-break direction. The static getters hand
 * out named pools kept in InstanceHolder. A getter rebuilds its pool whenever the pool is null or
 * isUsable reports its ThreadPoolExecutor as stopped. Each submit path goes through
 * submitWithPriority, which fills in DEFAULT priority, wraps the job and passes it with the
 * listener to the superclass submit.
 */
package com.tencent.qqmusic.innovation.common.util.thread;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicLong;

/**
 * @deprecated this pool will be deprecated,please don't used it any more.
 */
@Deprecated
public class PriorityThreadPool extends ThreadPool {
    private static String TAG = "PriorityThreadPool";
    /**
     * A priority level. A larger value sorts ahead. Between equal values, ascending true means
     * earlier-created jobs sort first, and false means the newest sorts first, so two HIGH jobs
     * order newest first.
     */
    public static class Priority {
        public static final Priority LOW = new Priority(-1, true);
        public static final Priority DEFAULT = new Priority(0, true);
        public static final Priority HIGH = new Priority(1, false);
        public final int value;
        public final boolean ascending;

        public Priority(final int value, final boolean ascending) {
            this.value = value;
            this.ascending = ascending;
        }
    }

    /**
     * The three eager pools are built when this holder class is first initialized, which happens
     * on the first getter call. The other four start null and are built on demand by their
     * getters.
     */
    private static class InstanceHolder {
        private static PriorityThreadPool businessDefaultPool = createBusinessDefaultPool();
        private static PriorityThreadPool businessExtraPool = createBusinessExtraPool();
        private static PriorityThreadPool playControlPool = createPlayControlPool();
        private static PriorityThreadPool networkPool = null;
        private static PriorityThreadPool userDataPool = null;
        private static PriorityThreadPool singleThreadPool = null;
        private static PriorityThreadPool cachedThreadPool = null;


        static PriorityThreadPool createBusinessExtraPool() {
            return new PriorityThreadPool("business-extra", 2);
        }

        private static PriorityThreadPool createBusinessDefaultPool() {
            return new PriorityThreadPool("business-default", CPU_COUNT + 1);
        }

        static PriorityThreadPool createPlayControlPool() {
            return new PriorityThreadPool("play-control", 2);
        }
    }

    /**
     * InstanceHolder is only reached from PriorityThreadPool's static methods, so this field is
     * already set when createBusinessDefaultPool runs. With 8 processors, that pool gets size 9.
     */
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    public PriorityThreadPool() {
        this("priority-thread-pool", 4);
    }

    /**
     * Wraps a ready-made executor. The getters use this for the single-thread and cached
     * executors, and isUsable checks the state of such an executor only when it is a
     * ThreadPoolExecutor.
     */
    public PriorityThreadPool(Executor executor) {
        super(executor);
    }

    public PriorityThreadPool(String poolName, int poolSize) {
        // Passes poolSize and twice poolSize to the superclass, together with an unbounded
        // PriorityBlockingQueue, so a pool of 4 passes 4 and 8.
        super(poolName, poolSize, poolSize*2, new PriorityBlockingQueue<Runnable>());
        MLog.debug(TAG, "iot common threadPool create name:" + poolName + " poolSize:" + poolSize);
    }

    public static PriorityThreadPool getBusinessExtraPool() {
        /**************************** check null and stop executor begin *******************************/
        if (null == InstanceHolder.businessExtraPool || !isUsable(InstanceHolder.businessExtraPool)) {
            InstanceHolder.businessExtraPool = InstanceHolder.createBusinessExtraPool();
        }

        return InstanceHolder.businessExtraPool;
        /**************************** check null and stop executor end *******************************/
    }

    public static PriorityThreadPool getCachedThreadPool() {
        /**************************** check null and stop executor begin *******************************/
        if (null == InstanceHolder.cachedThreadPool || !isUsable(InstanceHolder.cachedThreadPool)) {
            ExecutorService newExecutor = Executors.newCachedThreadPool(new PriorityThreadFactory("CACHED_THREAD_POOL",
                    android.os.Process.THREAD_PRIORITY_DEFAULT));
            // The instanceof guard is needed because allowCoreThreadTimeOut exists only on
            // ThreadPoolExecutor. Enabling it lets core threads expire when idle as well.
            if (newExecutor instanceof ThreadPoolExecutor) {
                ((ThreadPoolExecutor) newExecutor).allowCoreThreadTimeOut(true);
            }
            InstanceHolder.cachedThreadPool = new PriorityThreadPool(newExecutor);
        }

        return InstanceHolder.cachedThreadPool;
        /**************************** check null and stop executor end *******************************/
    }

    public static PriorityThreadPool getBusinessDefaultPool() {
        /**************************** check null and stop executor begin *******************************/
        if (null == InstanceHolder.businessDefaultPool || !isUsable(InstanceHolder.businessDefaultPool)) {
            InstanceHolder.businessDefaultPool = InstanceHolder.createBusinessDefaultPool();
        }

        return InstanceHolder.businessDefaultPool;
        /**************************** check null and stop executor end *******************************/
    }

    public static PriorityThreadPool getPlayControlPool() {
        /**************************** check null and stop executor begin *******************************/
        if (null == InstanceHolder.playControlPool || !isUsable(InstanceHolder.playControlPool)) {
            InstanceHolder.playControlPool = InstanceHolder.createPlayControlPool();
        }

        return InstanceHolder.playControlPool;
        /**************************** check null and stop executor end *******************************/
    }

    public static PriorityThreadPool getSingleThreadPool() {
        /**************************** check null and stop executor begin *******************************/
        if (null == InstanceHolder.singleThreadPool || !isUsable(InstanceHolder.singleThreadPool)) {
            InstanceHolder.singleThreadPool = new PriorityThreadPool(Executors.newSingleThreadExecutor(new PriorityThreadFactory("SINGLE_THREAD_POOL",
                    android.os.Process.THREAD_PRIORITY_DEFAULT)));
        }

        return InstanceHolder.singleThreadPool;
        /**************************** check null and stop executor end *******************************/
    }

    public static PriorityThreadPool getUserDataPool() {
        /**************************** check null and stop executor begin *******************************/
        if (null == InstanceHolder.userDataPool || !isUsable(InstanceHolder.userDataPool)) {
            InstanceHolder.userDataPool = new PriorityThreadPool("user-data", 2);
        }

        return InstanceHolder.userDataPool;
        /**************************** check null and stop executor end *******************************/
    }

    /**
     * Returns false for a null pool or a null executor. Any executor that is not a
     * ThreadPoolExecutor is reported usable with no state check. A ThreadPoolExecutor counts as
     * usable only while it is not shut down, terminating or terminated.
     */
    private static boolean isUsable(PriorityThreadPool pool) {
        if (null == pool) {
            return false;
        }
        /**************************** check null and stop executor begin *******************************/
        Executor executor = pool.getExecutor();
        if (null == executor) {
            return false;
        }

        if (!(executor instanceof ThreadPoolExecutor)) {
            return true;
        }

        ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) executor;
        boolean isStopped = threadPoolExecutor.isShutdown() || threadPoolExecutor.isTerminating() || threadPoolExecutor.isTerminated();
        // A stopped executor is logged as an error before false is returned, which makes the
        // calling getter build a replacement.
        if (isStopped) {
            MLog.error(TAG, "executor has been stopped.");
        }

        return !isStopped;
        /**************************** check null and stop executor end *******************************/
    }

    public static PriorityThreadPool getNetworkPool() {
        /**************************** check null and stop executor begin *******************************/
        if (null == InstanceHolder.networkPool || !isUsable(InstanceHolder.networkPool)) {
            InstanceHolder.networkPool = new PriorityThreadPool("network-pool", 4);
        }

        return InstanceHolder.networkPool;
        /**************************** check null and stop executor end *******************************/
    }

    @Override
    public <T> Future<T> submit(Job<T> job) {
        return submitWithPriority(job, null, null);
    }

    @Override
    public <T> Future<T> submit(Job<T> job, FutureListener<T> listener) {
        return submitWithPriority(job, listener, null);
    }

    // If priority is null, the default priority is used.
    public <T> Future<T> submitWithPriority(Job<T> job,
            FutureListener<T> listener, Priority priority) {
        // A null priority becomes DEFAULT (value 0, ascending), which is what both submit
        // overloads pass.
        priority = priority != null ? priority : Priority.DEFAULT;
        PriorityJob<T> pj = new PriorityJob<T>(job, priority.value,
                priority.ascending);
        // The wrapper, not the caller's job, reaches the superclass, so the superclass sees
        // PriorityJob's ordering and its exception handling.
        return super.submit(pj, listener);
    }

    // If priority is null, the default priority is used.
    public <T> Future<T> submitPrioritized(Job<T> job, Priority priority) {
        return submitWithPriority(job, null, priority);
    }

    private static class PriorityJob<T> implements Job<T>,
            Comparable<PriorityJob> {
        /**
         * One static counter is shared by every PriorityJob in every pool, so sequence numbers
         * follow creation order across all pools and break ties between equal priority values.
         */
        private static final AtomicLong sequence = new AtomicLong(0);

        private final long sequenceNumber;
        private final int priority;
        private final boolean ascending;
        private final Job<T> job;

        public PriorityJob(Job<T> job, int priority, boolean ascending) {
            this.job = job;
            this.priority = priority;
            this.ascending = ascending;
            this.sequenceNumber = sequence.getAndIncrement();
        }

        /**
         * Returns -1 when this job was created first. Ascending keeps that sign so earlier jobs
         * sort first, and descending negates it. For example, sequences 5 and 7 give -1 when
         * ascending and 1 when not, which puts 7 first.
         */
        private int compareSequence(PriorityJob that) {
            int cmp = (sequenceNumber < that.sequenceNumber) ? -1
                    : (sequenceNumber > that.sequenceNumber) ? 1 : 0;
            return ascending ? cmp : -cmp;
        }

        @Override
        public T run(JobContext jc) {
            T result = null;
            try {
                result = job.run(jc);
            } catch (Exception e) {
                MethodCallLogger.logException(e,
                        "com/tencent/qqmusic/innovation/common/util/thread/PriorityThreadPool$PriorityJob", "run");
                MLog.errorException(TAG, e);
            }
            return result;
        }

        @Override
        public int compareTo(PriorityJob that) {
            return this.priority > that.priority ? -1
                    : this.priority < that.priority ? 1 : compareSequence(that);
        }
    }
}
