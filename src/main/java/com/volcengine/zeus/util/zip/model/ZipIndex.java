package com.volcengine.zeus.util.zip.model;

import java.util.ArrayList;
import java.util.List;

/** The entries of a zip file, in order. */
public class ZipIndex {
    public List<ZipEntry2> entries = new ArrayList<>();
}
