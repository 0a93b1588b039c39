/*
 * Declares an empty final class with no fields or methods.
 */
package com.alibaba.wow.broadcast.fragment;

public final class BroadcastFragmentHolder {
}
