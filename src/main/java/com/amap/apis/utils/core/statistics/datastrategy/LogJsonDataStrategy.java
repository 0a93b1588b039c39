/*
 * Collects each written chunk as a {"log":"..."} JSON object, joined by commas. On process it
 * emits the joined text, ignoring the stage input, and then resets for the next batch.
 */
package com.amap.apis.utils.core.statistics.datastrategy;

import com.amap.apis.utils.core.Utils;

public class LogJsonDataStrategy extends UpdateDataStrategy {

	private StringBuilder json = new StringBuilder();
	private boolean first = true;
	
	public LogJsonDataStrategy() {

	}
	
	public LogJsonDataStrategy(UpdateDataStrategy next) {
		super(next);
	}

	@Override
	public void write(byte[] data) {
		String str = Utils.bytesToString(data);
		// The first flag keeps a comma off the first object, so writing "a" and then "b" gives
		// {"log":"a"},{"log":"b"}.
		if(!first){
			json.append(",");
		}else{
			first = false;
		}
		json.append("{\"log\":\"").append(escape(str)).append("\"}");
	}

	private static String escape(String s) {
		if (s == null) {
			return s;
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"': sb.append("\\\""); break;
			case '\\': sb.append("\\\\"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\t': sb.append("\\t"); break;
			default:
				if (c < 0x20) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
		}
		return sb.toString();
	}
	
	@Override
	protected byte[] transform(byte[] data) {
		byte[] out = this.data = Utils.stringToBytes(json.toString());
		first = true;
		json.delete(0, json.length());
		return out;
	}

}
