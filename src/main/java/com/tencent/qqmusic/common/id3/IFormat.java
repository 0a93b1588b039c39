package com.tencent.qqmusic.common.id3;

import com.tencent.qqmusic.component.id3parser.Format;

import java.io.IOException;

/** A source that can tell its container format for tag parsing. */
public interface IFormat {
    Format getFormat() throws IOException;
}
