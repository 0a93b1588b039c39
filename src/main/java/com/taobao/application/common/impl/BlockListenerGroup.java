/*
 * Fans an onBlock event out to every registered block listener, while also acting as one itself.
 * The fan-out and the list changes are all queued through the same ApmImpl executor.
 */
package com.taobao.application.common.impl;

import com.taobao.application.common.IBlockListener;

import java.util.Map;

public class BlockListenerGroup extends BaseListenerGroup<IBlockListener> implements IBlockListener
{
    @Override
    public void onBlock(final Map<String, Object> params) {
        this.post(new Runnable() {
            public void run() {
                // Iterates the shared list inside the posted task, so it sees the list as the
                // earlier queued add and remove tasks left it.
                for (final IBlockListener listener : BlockListenerGroup.this.listeners) {
                    listener.onBlock(params);
                }
            }
        });
    }

    @Override
    protected void post(final Runnable r) {
        ApmImpl.instance().execute(r);
    }
}
