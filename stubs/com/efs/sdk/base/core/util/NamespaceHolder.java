// Stand-in for the efs reporting SDK's NamespaceHolder (not served by any registry): the holder of the reporter's namespace.
package com.efs.sdk.base.core.util;

public class NamespaceHolder {
    private static volatile String namespace;

    public static void setNamespace(String namespace) {
        NamespaceHolder.namespace = namespace;
    }
}
