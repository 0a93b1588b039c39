/*
 * Passes once the directory at dirPath holds at least maxCount entries, counting files and
 * subdirectories alike; for example, maxCount 10 passes with 10 entries but not with 9.
 */
package com.amap.apis.utils.core.statistics.updatestrategy;

import com.amap.apis.utils.core.crash.SDKLogHandler;

import java.io.File;

public class FileNumUpdateStrategy extends UpdateStrategy {

	private int maxCount;
	private String dirPath;

	public FileNumUpdateStrategy(int maxCount, String dirPath) {
		this.maxCount = maxCount;
		this.dirPath = dirPath;
	}

	public FileNumUpdateStrategy(int maxCount, String dirPath, UpdateStrategy next) {
		super(next);
		this.maxCount = maxCount;
		this.dirPath = dirPath;
	}

	@Override
	protected boolean isSatisfied() {
		return countFiles(dirPath) >= maxCount;
	}

	public int countFiles(String countPath) {
		int res = 0;
		try {
			File file = new File(countPath);
			// A missing path counts as 0; any error, such as list returning null for a plain file,
			// is logged and also counts as 0.
			if (!file.exists()) {
				return 0;
			}
			res = file.list().length;

		} catch (Throwable e) {
			SDKLogHandler.logException(e, "fus", "gfn");
		}
		return res;
	}
}
