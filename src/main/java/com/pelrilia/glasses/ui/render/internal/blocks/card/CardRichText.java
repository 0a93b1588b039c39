/*
 * Renders a text element as a TextView. Creation builds the view and applies the command's
 * properties. An update merges its properties into the stored command's map and reapplies the
 * whole merged set. Styling goes through PropertyApplier first, and then the content is chosen
 * from the ast or text key.
 */
package com.pelrilia.glasses.ui.render.internal.blocks.card;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelrilia.glasses.ui.ral.RenderCommand;
import com.pelrilia.glasses.ui.render.internal.blocks.RenderContext;
import com.pelrilia.glasses.ui.render.internal.blocks.Renderable;
import com.pelrilia.glasses.ui.render.internal.helper.RichTextSpanBuilder;
import com.pelrilia.glasses.ui.render.internal.style.PropertyApplier;

import java.util.Map;

/**
 * Text element: "ast" (the markdown AST) is drawn with RichTextSpanBuilder, plain "text" as is.
 */
public class CardRichText extends Renderable {

    private TextView textView;

    public CardRichText(String tag) {
        super(tag);
    }

    @Override
    protected View createView(RenderCommand command, RenderContext context) {
        textView = new TextView(context.getContext());
        apply(command.getProperties(), context);
        return textView;
    }

    @Override
    public void update(RenderCommand command, RenderContext context) {
        // Merging into the stored map means an update carrying only, say, text_color still finds
        // the earlier ast or text and redraws it.
        this.command.getProperties().putAll(command.getProperties());
        apply(this.command.getProperties(), context);
    }

    private void apply(Map<String, String> properties, RenderContext context) {
        PropertyApplier.applyTextProperties(properties, textView, context.getContext());
        String ast = properties.get("ast");
        // A non-empty ast wins over text. An empty ast falls back to text, and with neither key
        // the view keeps the text it had.
        if (ast != null && !ast.isEmpty()) {
            textView.setText(new RichTextSpanBuilder(properties, context.getContext()).build(JSON.parseArray(ast)));
        } else if (properties.containsKey("text")) {
            textView.setText(properties.get("text"));
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        textView = null;
    }
}
