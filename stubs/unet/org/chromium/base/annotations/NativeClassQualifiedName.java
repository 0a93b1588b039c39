// Stand-in for Chromium's JNI annotation (unet.org.chromium): the native class a method acts on.
package unet.org.chromium.base.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface NativeClassQualifiedName {
    String value();
}
