package com.alibaba.ailabs.tg.xbone.compiler.generate;

import java.io.IOException;
import java.io.Writer;

/**
 * Writes the source of the generated holder center.
 */
public interface ICreator {
    void write(Writer writer) throws IOException;
}
