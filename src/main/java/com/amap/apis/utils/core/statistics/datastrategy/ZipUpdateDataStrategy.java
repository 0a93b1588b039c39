/*
 * Compresses the stage input with Utils.compress and passes the result to the next stage.
 */
package com.amap.apis.utils.core.statistics.datastrategy;

import com.amap.apis.utils.core.Utils;

public class ZipUpdateDataStrategy extends UpdateDataStrategy {

	@Override
	protected byte[] transform(byte[] data) {
		return Utils.compress(data);
	}
}
