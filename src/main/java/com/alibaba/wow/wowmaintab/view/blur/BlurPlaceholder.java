/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package com.alibaba.wow.wowmaintab.view.blur;

public final class BlurPlaceholder {
}
