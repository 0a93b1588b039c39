// Stand-in for org.greenrobot.eventbus.Subscribe of the EventBus fork the app was built with
// (not served by any registry). The fork adds tags: a method naming tags takes the MessageEvents
// posted under one of them.
package org.greenrobot.eventbus;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface Subscribe {
    ThreadMode threadMode() default ThreadMode.POSTING;

    /** Also takes the latest sticky event of its type when registered. */
    boolean sticky() default false;

    /** Higher priorities are called first. */
    int priority() default 0;

    String[] tags() default {};
}
