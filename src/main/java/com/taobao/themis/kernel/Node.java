package com.taobao.themis.kernel;

/** A place in the container tree (instance or page) that abilities are invoked on. */
public interface Node {
}
