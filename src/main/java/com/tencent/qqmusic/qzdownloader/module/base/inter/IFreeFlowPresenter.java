package com.tencent.qqmusic.qzdownloader.module.base.inter;

/** Whether the user's data plan makes downloads free of charge. */
public interface IFreeFlowPresenter {
    boolean isFreeFlowEnabled();
}
