/*
 * Both parse methods read their annotation from a class element and, when it is present, append
 * entries to the caller's list through add. A class without that annotation adds nothing.
 * @GlobalHolder and @PubHolder produce identical entries, both under the host "global".
 */
package com.alibaba.ailabs.tg.xbone.compiler.generate;

import com.alibaba.ailabs.tg.xbone.annotations.GlobalHolder;
import com.alibaba.ailabs.tg.xbone.annotations.PubHolder;
import com.alibaba.ailabs.tg.xbone.compiler.data.GlobalHolderData;

import java.util.List;

import javax.lang.model.element.TypeElement;

/**
 * Reads a holder annotation into one GlobalHolderData per item type, under the "global" host that
 * XBone looks holders up in.
 */
public class AnnotationsParse {
    private static final String HOST_GLOBAL = "global";

    public static void parseGlobalHolder(TypeElement element, List<GlobalHolderData> holders) {
        GlobalHolder holder = element.getAnnotation(GlobalHolder.class);
        if (holder != null) {
            add(element, holder.itemType(), holder.layoutName(), holders);
        }
    }

    public static void parsePubHolder(TypeElement element, List<GlobalHolderData> holders) {
        PubHolder holder = element.getAnnotation(PubHolder.class);
        if (holder != null) {
            add(element, holder.itemType(), holder.layoutName(), holders);
        }
    }

    private static void add(TypeElement element, int[] itemTypes, String layoutName, List<GlobalHolderData> holders) {
        // One entry per item type. For example, itemType {1, 2} on class a.b.Foo adds two entries
        // that share element, layout and class name and differ only in itemType. An empty array
        // adds none.
        for (int itemType : itemTypes) {
            GlobalHolderData data = new GlobalHolderData();
            data.setElement(element);
            data.setHost(HOST_GLOBAL);
            data.setItemType(itemType);
            data.setLayoutName(layoutName);
            data.setClassName(element.getQualifiedName().toString());
            holders.add(data);
        }
    }
}
