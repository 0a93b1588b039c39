package rx;

import java.util.concurrent.TimeUnit;

import rx.functions.Action0;
import rx.functions.Func1;
import rx.internal.schedulers.SchedulePeriodicHelper;
import rx.internal.schedulers.SchedulerWhen;

/**
 * Represents an object that schedules tasks through its workers.
 */
public abstract class Scheduler {
    /**
     * Returns a worker that actions can be scheduled on.
     *
     * @return a Worker to schedule actions on
     */
    public abstract Worker a();

    /**
     * Returns the scheduler's notion of current absolute time in milliseconds.
     *
     * @return the scheduler's notion of current absolute time in milliseconds
     */
    public long b() {
        // Wall-clock time by default. Subclasses may override it with their own clock.
        return System.currentTimeMillis();
    }

    /**
     * Wraps this scheduler in a {@link SchedulerWhen} driven by the given function.
     *
     * @param <S> the Scheduler type that is also a subscription
     * @param combine the function which maps the observable of completables into
     *                a Completable
     * @return the wrapping Scheduler
     */
    public <S extends Scheduler & Subscription> S c(Func1<Observable<Observable<Completable>>, Completable> combine) {
        // The cast is unchecked. S is chosen by the caller and is not verified here.
        return (S) new SchedulerWhen(combine, this);
    }

    /**
     * Represents a worker of tasks.
     */
    public abstract static class Worker implements Subscription {

        /**
         * Schedules an Action for immediate execution.
         *
         * @param action
         * the Action to schedule
         * @return a Subscription to be able to unsubscribe the action
         */
        public abstract Subscription M(Action0 action);

        /**
         * Schedules an Action for execution after a delay.
         *
         * @param action
         * the Action to schedule
         * @param delayTime
         * time to wait before executing the action
         * @param unit
         * the time unit of {@code delayTime}
         * @return a Subscription to be able to unsubscribe the action
         */
        public abstract Subscription N(Action0 action, long delayTime, TimeUnit unit);

        /**
         * Returns the worker's notion of current absolute time in milliseconds.
         *
         * @return the worker's notion of current absolute time in milliseconds
         */
        public long D() {
            // Wall-clock time unless a worker overrides it. Delay scheduling on this worker is
            // measured against this clock.
            return System.currentTimeMillis();
        }

        /**
         * Periodically schedules the given action.
         * @param action the action to schedule
         * @param initialDelay the initial delay
         * @param tickTime the tick time to delay successive calls of the action
         * @param unit the time unit of initialDelay and tickTime
         * @return the subscription representing the chain of actions
         */
        public Subscription O(final Action0 action, long initialDelay, long tickTime, TimeUnit unit) {
            // Unsubscribing the returned subscription stops further runs of the action, not just
            // the next scheduled one.
            return SchedulePeriodicHelper.a(this,
                    action, initialDelay, tickTime, unit, null);
        }

    }

}
