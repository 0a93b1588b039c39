/*
 * Declares an empty final class with no fields or methods.
 */
package com.alibaba.ailabs.gma.manager;

public final class ManagerPlaceholder {
}
