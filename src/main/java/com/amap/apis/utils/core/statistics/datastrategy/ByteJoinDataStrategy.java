/*
 * Accumulates raw byte chunks from repeated write calls and, when the chain runs process, emits
 * them as one array while ignoring the stage input.
 */
package com.amap.apis.utils.core.statistics.datastrategy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ByteJoinDataStrategy extends UpdateDataStrategy {

	public ByteJoinDataStrategy() {
	}

	public ByteJoinDataStrategy(UpdateDataStrategy next) {
		super(next);
	}

	ByteArrayOutputStream buffer = new ByteArrayOutputStream();

	@Override
	public void write(byte[] data) {
		try {
			buffer.write(data);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	protected byte[] transform(byte[] data) {
		byte[] out = buffer.toByteArray();
		try {
			buffer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A fresh buffer lets the next batch start empty once this one has been handed on.
		buffer = new ByteArrayOutputStream();
		return out;
	}

}
