/*
 * Writes the Java source of a HolderCenter class as plain text, without a source-building library.
 * write emits the package and imports, a static holders map, and a static initializer that calls
 * addHolder once per collected entry. It then emits the addHolder, getCreatorData and getHolders
 * methods. In the generated class, entries are grouped first by host and then by item type, and
 * lookups read that two-level map.
 */
package com.alibaba.ailabs.tg.xbone.compiler.generate;

import com.alibaba.ailabs.tg.xbone.compiler.data.GlobalHolderData;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

public class HolderCodeCreator implements ICreator {
    /**
     * Kept by reference and read only when write runs, so entries added to the list before write
     * are still emitted.
     */
    private List<GlobalHolderData> mGlobalHolders;

    public HolderCodeCreator(List<GlobalHolderData> mGlobalHolders) {
        this.mGlobalHolders = mGlobalHolders;
    }

    private void addHolderMethod(StringBuilder builder) {
        //添加holder数据
        builder.append("    private static void addHolder(String host, int itemType, String layoutName, Class holderClass) {\n");
        builder.append("        if (host != null) {\n");
        builder.append("            HashMap<Integer, CreatorData> map = holders.get(host);\n");
        builder.append("            if (map == null) {\n");
        builder.append("                map = new HashMap<>();\n");
        builder.append("                holders.put(host, map);\n");
        builder.append("            }\n");
        builder.append("            CreatorData data =new CreatorData();\n");
        builder.append("            data.setItemType(itemType);\n");
        builder.append("            data.setLayoutName(layoutName);\n");
        builder.append("            data.setHolderClass(holderClass);\n");
        builder.append("            map.put(itemType, data);\n");
        builder.append("        }\n");
        builder.append("    }\n\n");
    }

    /**
     * Emits one call per entry, in list order. For example, host home, type 1, layout item_card
     * and class com.example.CardHolder become
     * addHolder("home",1,"item_card",com.example.CardHolder.class);. Host and layout name are
     * placed between quotes as they are, so they must be valid inside a Java string literal. The
     * class name is followed by .class, so it must resolve from the generated package with only
     * the emitted imports.
     */
    private void addListData(StringBuilder builder) {
        //添加map数据
        for (int i = 0; i < mGlobalHolders.size(); i++) {
            GlobalHolderData data = mGlobalHolders.get(i);
            builder.append("        addHolder(");
            builder.append("\"" + data.getHost() + "\"");
            builder.append(",");
            builder.append(data.getItemType());
            builder.append(",");
            builder.append("\"" + data.getLayoutName() + "\"");
            builder.append(",");
            builder.append(data.getClassName());
            builder.append(".class");
            builder.append(");\n");
        }
    }

    private void getCreatorDataMethod(StringBuilder builder) {
        builder.append("    @Override\n");
        // The generated lookup returns null for a null host, for an unknown host, and for an item
        // type not registered under that host.
        builder.append("    public CreatorData getCreatorData(String host, int type) {\n");
        builder.append("        if (host == null) {\n");
        builder.append("            return null;\n");
        builder.append("        }\n");
        builder.append("        HashMap<Integer, CreatorData> map = holders.get(host);\n");
        builder.append("        if (map != null) {\n");
        builder.append("            return map.get(type);\n");
        builder.append("        }\n");
        builder.append("        return null;\n");
        builder.append("    }\n\n");
    }

    private void getHoldersMethod(StringBuilder builder) {
        builder.append("    @Override\n");
        builder.append("    public Map<String, HashMap<Integer, CreatorData>> getHolders() {\n");
        builder.append("        return holders;\n");
        builder.append("    }\n\n");
    }

    @Override
    public void write(Writer writer) throws IOException {
        StringBuilder builder = new StringBuilder();
        builder.append("package com.alibaba.ailabs.tg.xbone.apt;\n\n");
        builder.append("import com.alibaba.ailabs.tg.xbone.annotations.CreatorData;\n");
        builder.append("import com.alibaba.ailabs.tg.xbone.build.IHolderCenter;\n");
        builder.append("import java.util.HashMap;\n");
        builder.append("import java.util.Map;\n\n");
        builder.append("//apt生成，请勿修改!!!\n");
        builder.append("public class HolderCenter implements IHolderCenter {\n");
        builder.append("    public static final Map<String, HashMap<Integer, CreatorData>> holders;\n");
        builder.append("    static {\n");
        builder.append("        holders = new HashMap<>();\n");
        // The registration calls go inside the static block, so the map is full once the class is
        // initialized. Calling addHolder from there is legal even though it is declared later,
        // because it is static.
        addListData(builder);
        builder.append("    }\n\n");
        addHolderMethod(builder);
        getCreatorDataMethod(builder);
        getHoldersMethod(builder);
        writer.write(builder.append("}\n").toString());
    }
}
