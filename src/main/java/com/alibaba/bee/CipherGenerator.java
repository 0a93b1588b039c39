/*
 * Contract with one method that returns a cipher string.
 */
package com.alibaba.bee;

public interface CipherGenerator {
	public String getCipher();
}
