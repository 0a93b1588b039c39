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

	/**
	 * Each write appends {"log":"<text>"}, comma-separated after the first; writes "a" then "b"
	 * give {"log":"a"},{"log":"b"}.
	 */
	@Override
	public void write(byte[] data) {
		String str = Utils.bytesToString(data);
		if(!first){
			json.append(",");
		}else{
			first = false;
		}
		json.append("{\"log\":\"").append(str).append("\"}");
	}
	
	@Override
	protected byte[] transform(byte[] data) {
		// The result is also kept in data; the reset lets the next batch start without a leading
		// comma.
		byte[] out = this.data = Utils.stringToBytes(json.toString());
		first = true;
		json.delete(0, json.length());
		return out;
	}

}
