// Stand-in for fastjson2's util.NameCacheEntry (in later fastjson2 builds, not in the 2.0.40 the app uses):
// an entry of the field-name cache; the app only loads the class, to warm the cache up.
package com.alibaba.fastjson2.util;

public final class NameCacheEntry {
}
