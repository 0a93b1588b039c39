/*
 * Empty final class with no members.
 */
package com.volcengine.zeus.wrapper;

public final class WrapperStub {
}
