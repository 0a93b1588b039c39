/*
 * Maps a command's element type to a new Renderable tagged with the command's sysId. Several type
 * aliases share one class each. A null or unknown type gives null, so callers must skip such
 * commands.
 */
package com.pelrilia.glasses.ui.render.internal.blocks;

import com.pelrilia.glasses.ui.ral.RenderCommand;
import com.pelrilia.glasses.ui.render.internal.blocks.card.CardAnimation;
import com.pelrilia.glasses.ui.render.internal.blocks.card.CardContainer;
import com.pelrilia.glasses.ui.render.internal.blocks.card.CardRichText;

/**
 * Picks the Renderable for a command's element type; null for an unknown type.
 */
public final class RenderableFactory {

    private RenderableFactory() {
    }

    public static Renderable createBlock(RenderCommand command, RenderContext context) {
        String type = command.getElementType();
        if (type == null) {
            return null;
        }
        String tag = command.getSysId();
        // A String switch matches exactly and is case-sensitive, so "Text" falls to the default
        // and gives null, while "text" gives a CardRichText.
        switch (type) {
            case "container":
            case "card":
            case "card_container":
                return new CardContainer(tag);
            case "animation":
            case "card_animation":
                return new CardAnimation(tag);
            case "rich_text":
            case "text":
                return new CardRichText(tag);
            default:
                return null;
        }
    }
}
