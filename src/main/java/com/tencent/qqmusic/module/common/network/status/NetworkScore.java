package com.tencent.qqmusic.module.common.network.status;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Network quality score, from DISABLED (-2) to BEST (2); see {@link ScoreStrategy}. */
@IntDef({-2, -1, 0, 1, 2})
@Retention(RetentionPolicy.SOURCE)
public @interface NetworkScore {
}
