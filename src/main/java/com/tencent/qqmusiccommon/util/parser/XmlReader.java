/*
 * Walks the XML with a pull parser, keeping a stack of open element names; at each text event the
 * stack joined with dots is compared to every path, and matching empty slots get the trimmed text.
 */
package com.tencent.qqmusiccommon.util.parser;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads element texts of an XML body; each path is a dot-separated chain of element names from
 * the root, e.g. "root.body.meta.ret". The first element at a path wins.
 */
public class XmlReader extends Reader {

    @Override
    public void setDataAndParse(byte[] data) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new ByteArrayInputStream(data), "UTF-8");
        List<String> stack = new ArrayList<>();
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                stack.add(parser.getName());
            } else if (event == XmlPullParser.END_TAG) {
                if (!stack.isEmpty()) {
                    stack.remove(stack.size() - 1);
                }
            } else if (event == XmlPullParser.TEXT || event == XmlPullParser.CDSECT) {
                // For <root><body><ret>0</ret></body></root> the text 0 is seen with path
                // "root.body.ret".
                String path = String.join(".", stack);
                for (int i = 0; i < parsePaths.length; i++) {
                    // Only null slots are filled, so the first non-blank text at a path wins;
                    // slots also keep values from an earlier call until setParsePath makes a fresh
                    // array.
                    if (results[i] == null && parsePaths[i].equals(path)) {
                        String text = parser.getText();
                        // Whitespace-only text, such as indentation between tags, is skipped so it
                        // cannot take the slot.
                        if (text != null && !text.trim().isEmpty()) {
                            results[i] = text.trim();
                        }
                    }
                }
            }
            event = parser.next();
        }
    }
}
