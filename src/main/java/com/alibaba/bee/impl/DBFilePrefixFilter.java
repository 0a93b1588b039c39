/*
 * FileFilter that accepts a file when its name starts with the given prefix.
 */
package com.alibaba.bee.impl;

import java.io.File;
import java.io.FileFilter;

class DBFilePrefixFilter implements FileFilter {
    final DBAdapter adapter;
    final String prefix;

    DBFilePrefixFilter(DBAdapter adapter, String prefix) {
        this.adapter = adapter;
        this.prefix = prefix;
    }

    @Override
    public boolean accept(File pathname) {
        // Matching is case-sensitive and uses the file name only, not its path.
        return pathname.getName().startsWith(this.prefix);
    }
}
