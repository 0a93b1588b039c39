package com.taobao.themis.kernel.basic;

/** Marker of the pluggable services the container looks up through TMSAdapterManager. */
public interface TMSAdapter {
}
