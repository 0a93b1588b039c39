package com.taobao.themis.kernel;

/** How a container is shown: as its own activity, or embedded in a host view. */
public enum TMSContainerType {
    GENERIC,
    EMBEDDED
}
