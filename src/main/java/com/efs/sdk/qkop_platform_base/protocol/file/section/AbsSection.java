/*
 * Base for named file-log sections whose render output starts with the header line from
 * buildHeader; subclasses set the package-private fields.
 */
package com.efs.sdk.qkop_platform_base.protocol.file.section;

public abstract class AbsSection {

    public static final String LINEBREAK_VALUE = "linebreak";
    public static final String NEWLINE = "\n";

    String name = "";
    String version = "1.0";
    String lineBreak = "";
    String type;

    public AbsSection(String type) {
        this.type = type;
    }

    public abstract String render();

    final String buildHeader() {
        // Example: name cfg, type json and an empty lineBreak give "section:cfg,json,1.0,".
        return "section" + ":" + name + "," + type + "," + version + "," + lineBreak;
    }

    public void setLineBreak(String lineBreak){
        // A newline is stored as linebreak; null input throws here.
        if(lineBreak.equals(NEWLINE)){
            this.lineBreak = LINEBREAK_VALUE;
        }else {
            this.lineBreak = lineBreak;
        }
    }


}
