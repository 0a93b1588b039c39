package com.ixtatix.star.cache;

import com.ixtatix.star.config.StrategyConfig;
import com.ixtatix.star.strategy.terminal.ITerminalStrategy;

/** The strategy of an app key as the public interface shows it. */
final class StrategyAdapter implements ITerminalStrategy {
    private final StrategyConfig config;

    StrategyAdapter(StrategyConfig config) {
        this.config = config;
    }

    @Override
    public boolean isEnabled() {
        return config.enabled;
    }

    @Override
    public long getRefreshIntervalMs() {
        return config.refreshIntervalMs;
    }
}
