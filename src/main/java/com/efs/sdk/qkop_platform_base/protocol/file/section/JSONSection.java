/*
 * A JSON section renders its header, a newline, the content string as given and a closing newline;
 * unset content renders as null.
 */
package com.efs.sdk.qkop_platform_base.protocol.file.section;

public class JSONSection extends AbsSection {

    private String content;

    public JSONSection(String name) {
        super("json");
        this.name = name;
    }

    @Override
    public String render() {
        return buildHeader() + NEWLINE + content + NEWLINE;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
