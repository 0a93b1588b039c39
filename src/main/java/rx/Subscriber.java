package rx;

import rx.internal.util.SubscriptionList;

/**
 * Receives notifications from Observables and permits manual unsubscribing.
 */
public abstract class Subscriber<T> implements Observer<T>, Subscription {

    // marks that no request amount has been recorded yet
    private static final long e = Long.MIN_VALUE;

    /**
     * May be the parent's list. Unsubscribing either subscriber then cancels both.
     */
    private final SubscriptionList a;
    private final Subscriber<?> b;

    private Producer c;
    /**
     * Accumulated request count. It holds the sentinel until the first request arrives.
     */
    private long d = e; // default to not set

    protected Subscriber() {
        this(null, false);
    }

    /**
     * Construct a subscriber that shares the subscription list of {@code parent}.
     */
    protected Subscriber(Subscriber<?> parent) {
        this(parent, true);
    }

    /** Construct a subscriber that can be un-subscribed.
     *
     * @param parent
     *            The parent subscriber.
     * @param shareSubscriptions
     *            {@code true} if the subscription list should be shared from the {@code parent} or
     *            {@code false} if it should be a new and independent subscription list.
     */
    protected Subscriber(Subscriber<?> parent, boolean shareSubscriptions) {
        this.b = parent;
        // With shareSubscriptions true but a null parent, a fresh list is created.
        this.a = shareSubscriptions && parent != null ? parent.a : new SubscriptionList();
    }

    /**
     * Adds a {@link Subscription} to this Subscriber's list of objects which
     * need to be canceled.
     *
     * @param s
     *            Subscription to add
     */
    public final void D(Subscription s) {
        a.a(s);
    }

    /**
     * Requests {@code n} items from the producer, or accumulates the amount
     * until a producer is set.
     *
     * @param n
     *            the number of items to request
     *
     * @throws IllegalArgumentException
     *             if {@code n} is negative
     */
    protected final void N(long n) {
        // Zero is accepted. Only negative amounts are rejected.
        if (n < 0) {
            throw new IllegalArgumentException("number requested cannot be negative: " + n);
        }

        Producer producerToRequestFrom;
        synchronized (this) {
            if (c != null) {
                producerToRequestFrom = c;
            } else {
                // Before a producer is set, the amount is accumulated and later passed on by
                // setProducer.
                M(n);
                return;
            }
        }
        // after releasing lock (we should not request from a producer while holding a lock)
        producerToRequestFrom.request(n);
    }

    @Override
    public final boolean isUnsubscribed() {
        return a.isUnsubscribed();
    }

    public void onStart() {
        // do nothing by default
    }

    /**
     * Accumulates requested values. This is only called from within a lock.
     */
    private void M(long n) {
        if (d == e) {
            d = n;
        } else {
            final long total = d + n;
            // The sum wraps below zero on overflow. Example: d = Long.MAX_VALUE, n = 1 wraps to
            // Long.MIN_VALUE, so d is clamped to Long.MAX_VALUE.
            if (total < 0) {
                // overflow happened so we'll go to MAX_VALUE which is "unlimited"
                d = Long.MAX_VALUE;
            } else {
                d = total;
            }
        }
    }

    /**
     * Set the producer on this Subscriber.
     * <p>
     * If a parent exists and nothing was requested yet, the producer is handed to the parent;
     * otherwise the accumulated amount, or {@code Long.MAX_VALUE} if none, is requested from it.
     *
     * @param producer
     *          the Producer to use for propagating requests
     */
    public void setProducer(Producer producer) {
        long toRequest;
        boolean passToSubscriber = false;
        synchronized (this) {
            // The request count is read and the producer stored under one lock, so a concurrent N
            // either accumulates first or sees the producer.
            toRequest = d;
            this.c = producer;
            // Any earlier N call, even N(0), moves d off the sentinel and stops delegation to the
            // parent. The producer then gets that amount instead.
            if (b != null && toRequest == e) {
                passToSubscriber = true;
            }
        }
        // do after releasing lock
        if (passToSubscriber) {
            b.setProducer(producer);
        } else {
            // With no parent and no request, everything is requested.
            if (toRequest == e) {
                // default to request everything if we aren't chaining
                producer.request(Long.MAX_VALUE);
            } else {
                producer.request(toRequest);
            }
        }
    }

    @Override
    public final void unsubscribe() {
        a.unsubscribe();
    }

}
