// Stand-in for the mPaaS framework (com.alipay.mobile.framework), not served by any registry.
package com.alipay.mobile.framework;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks which mPaaS bundle a class belongs to. */
@Retention(RetentionPolicy.CLASS)
public @interface MpaasClassInfo {
    String BundleName() default "";

    String ExportJarName() default "";

    String Level() default "";

    String Product() default "";
}
