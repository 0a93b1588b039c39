/*
 * Declares an empty public class with no fields or methods.
 */
package com.alibaba.wow.commonservice;

public class QWService {
}
