package com.pelrilia.glasses.ui.ral.card;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * An action bound to a card element; CALLBACK actions are handed to the handler registered
 * under their id.
 */
public class Action {

    public enum ActionType {
        CALLBACK
    }

    @JSONField(name = "id")
    public String id;

    @JSONField(name = "type")
    public ActionType type;
}
