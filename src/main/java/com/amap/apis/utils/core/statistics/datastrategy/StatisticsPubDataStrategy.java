/*
 * Prefixes the stage input with the current time and a random UUID, each followed by a space.
 */
package com.amap.apis.utils.core.statistics.datastrategy;

import com.amap.apis.utils.core.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class StatisticsPubDataStrategy extends UpdateDataStrategy {

	public StatisticsPubDataStrategy() {

	}

	public StatisticsPubDataStrategy(UpdateDataStrategy next) {
		super(next);
	}

	@Override
	protected byte[] transform(byte[] data) {
		byte[] out;
		StringBuffer sb = new StringBuffer();
		sb.append(new SimpleDateFormat("yyyyMMdd HHmmss").format(new Date()));
		sb.append(" ").append(UUID.randomUUID().toString()).append(" ");
		// "yyyyMMdd HHmmss" gives 15 chars, the UUID 36 and the two spaces 2, for 53 in total; any
		// other length drops the input and returns an empty array.
		if (sb.length() != 53) {
			return new byte[0];
		}

		byte[] header = Utils.stringToBytes(sb.toString());
		out = new byte[header.length + data.length];
		System.arraycopy(header, 0, out, 0, header.length);
		System.arraycopy(data, 0, out, header.length, data.length);
		return out;
	}

}
