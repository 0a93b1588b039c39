/*
 * Declares an empty final class that holds no state and does no work.
 */
package com.alibaba.ailabs.gma.service;

public final class GmaServiceHelper {
}
