/*
 * A fixed gate whose isSatisfied returns the constructor flag, so false makes check fail on this
 * node and on any node chained before it.
 */
package com.amap.apis.utils.core.statistics.updatestrategy;

public class SwitchUpdateStrategy extends UpdateStrategy {

	private boolean enabled;

	public SwitchUpdateStrategy(boolean enabled) {
		this.enabled = enabled;
	}

	public SwitchUpdateStrategy(UpdateStrategy next, boolean enabled) {
		super(next);
		this.enabled = enabled;
	}

	@Override
	protected boolean isSatisfied() {
		return enabled;
	}

}
