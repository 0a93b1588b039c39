package rx;

import rx.internal.util.SubscriptionList;

/**
 * Subscriber for a {@link Single}: receives a value through {@link #D(Object)} or an error
 * through {@link #onError(Throwable)}, and holds a list of subscriptions that are
 * unsubscribed together.
 * @param <T> The value type of the {@link Single} to subscribe to.
 */
public abstract class SingleSubscriber<T> implements Subscription {

    /**
     * Each SingleSubscriber owns its own list. Unlike Subscriber, it never shares one with a
     * parent.
     */
    private final SubscriptionList a;

    /**
     * Construct a SingleSubscriber with new SubscriptionList that can be unsubscribed.
     */
    public SingleSubscriber() {
        a = new SubscriptionList();
    }

    /**
     * Receives error from the {@link Single}.
     * @param error the error occured during data processing
     */
    public abstract void onError(Throwable error);

    /**
     * Receives data from the {@link Single}.
     * @param value the value emitted from the {@link Single}
     */
    public abstract void D(T value);
    
    /**
     * Adds a subscription to the subscription list
     * @param s the subscription to add
     */
    public final void z(Subscription s) {
        // Anything added here is unsubscribed together with this subscriber.
        a.a(s);
    }
    
    /**
     * Unsubscribes the subscription list
     */
    public final void unsubscribe() {
        // Cascades to every subscription added through z.
        a.unsubscribe();
    }
    
    /**
     * Reports whether the subscription list is already unsubscribed
     * @return true if the subscription list is unsubscribed
     */
    public final boolean isUnsubscribed() {
        return a.isUnsubscribed();
    }
}
