// Stand-in for the Orange remote config SDK: common type of its update listeners.
package com.taobao.orange;

public interface OBaseListener {
}
