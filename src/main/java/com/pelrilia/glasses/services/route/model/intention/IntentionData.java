package com.pelrilia.glasses.services.route.model.intention;

import com.pelrilia.glasses.services.route.model.sub.BaseData;

/**
 * One intention answered by an agent: its type (text, audio, command, msg), content and the
 * agent's extParams (JSON text).
 */
public class IntentionData extends BaseData {
    public String msgId;
    public String qTimestamp;
    public String type;
    public String subType;
    public String content;
    public String extParams;
    public boolean hasNext;

    public enum Type {
        TEXT("text"),
        AUDIO("audio"),
        COMMAND("gPass_command"),
        MSG("msg");

        private final String name;

        Type(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
