/*
 * Declares one setter that takes a long limit, visible only inside this package.
 */
package com.tencent.qqmusic.mediaplayer.upstream;

interface Limitable {
    void setLimit(long limit);
}
