/*
 * Turns a JSON syntax tree, a fastjson array of nodes with type, children, text, style, level and
 * listType fields, into one SpannableStringBuilder for a TextView. build clears the list stacks
 * and walks the top-level nodes, putting a blank line between them. For each node, renderBlock
 * calls a render method by type that appends text, often recursing into renderBlock for children,
 * and then applyBlockSpans styles the range that node appended. Because children are styled before
 * their parent returns, heading and quote spans land over ranges that already carry inline spans.
 * The two stacks are shared instance state that carries list type and item number down to nested
 * items, so one instance should render one tree at a time.
 */
package com.pelrilia.glasses.ui.render.internal.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.LineBackgroundSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelrilia.glasses.ui.render.internal.style.PropertyParser;
import com.pelrilia.glasses.ui.render.internal.style.RichTextConfig;

import java.util.Locale;
import java.util.Map;
import java.util.Stack;

/**
 * 富文本SpanBuilder
 * 将AST转换为TextView可用的SpannableStringBuilder
 */

public class RichTextSpanBuilder {

    // 列表类型常量
    private static final String LIST_TYPE_ORDERED = "ORDERED";

    // 文本颜色，从style中获取
    private final int textColor;

    // 引用块缩进常量
    private static final int QUOTE_LEFT_PADDING = 20;
    /**
     * A quote's leading margin is 20 plus 24 per nesting depth, so depth 0 gives 20 and depth 2
     * gives 68.
     */
    private static final int QUOTE_LEVEL_INDENT = 24;

    // 标题级别常量
    private static final float H1_RATIO = 1.75f;
    /**
     * Size multipliers for RelativeSizeSpan, picked by getHeadingRatio from the heading level.
     */
    private static final float H2_RATIO = 1.5f;
    private static final float H3_RATIO = 1.3f;
    private static final float H4_RATIO = 1.2f;
    private static final float H5_RATIO = 1.1f;
    private static final float H6_RATIO = 1.05f;

    // 分割线常量
    private static final String DIVIDER_CHAR = "\u2500";
    /**
     * renderText repeats DIVIDER_CHAR this many times, so every divider is 20 characters wide
     * whatever text its node holds.
     */
    private static final int DIVIDER_LINE_COUNT = 20;

    // 粗体风格常量
    private static final String STYLE_BOLD = "bold";
    // 斜体风格常量
    private static final String STYLE_ITALIC = "italic";
    // 行内代码风格常量
    private static final String STYLE_INLINE_CODE = "inline_code";
    // 链接风格常量
    private static final String STYLE_LINK = "link";
    // 分割线风格常量
    private static final String STYLE_THEMATIC_BREAK = "thematic_break";

    /**
     * One entry per open LIST: its type, and the number the next ordered item will show.
     * renderList pushes both on entry and pops both on exit, so an inner list counts from 1 and
     * the outer count resumes after it.
     */
    private final Stack<String> listTypeStack;
    private final Stack<Integer> listNumberStack;

    /**
     * 构造函数，从style中读取文本颜色
     */
    public RichTextSpanBuilder(Map<String,String> style, Context context) {
        this.listTypeStack = new Stack<>();
        this.listNumberStack = new Stack<>();
        // The color is parsed once and reused for list markers, dividers and headings; with a
        // missing or empty text_color entry the value stays -1.
        String textColorStr = style.get("text_color");
        int textColorInt = -1;
        if (textColorStr != null && !textColorStr.isEmpty()) {
            textColorInt = PropertyParser.parseColor(textColorStr);
        }
        this.textColor = textColorInt;
    }

    /* ============ 核心构建方法 ============ */

    /**
     * 构建SpannableStringBuilder
     *
     * @param astRoot AST根节点数组
     * @return SpannableStringBuilder
     */
    public SpannableStringBuilder build(JSONArray astRoot) {
        // The stacks are fields, so they are cleared first and each build starts with no open
        // lists.
        resetState();

        SpannableStringBuilder builder = new SpannableStringBuilder();

        if (astRoot != null && !astRoot.isEmpty()) {
            for (int i = 0; i < astRoot.size(); i++) {
                JSONObject child = astRoot.getJSONObject(i);
                // Top-level blocks start at depth 0; list and quote renderers raise it for their
                // nested content.
                renderBlock(builder, child, 0);

                // Spacing goes only between blocks, not after the last, and is added on top of any
                // newline the block itself ended with, e.g. a list ending in a newline is followed
                // by two more.
                if (i < astRoot.size() - 1) {
                    addBlockSpacing(builder);
                }
            }
        }

        return builder;
    }

    /* ============ 块级元素渲染 ============ */

    /**
     * 渲染块元素 // 块元素:段落、标题、列表、引用
     */
    private void renderBlock(SpannableStringBuilder builder, JSONObject node, int depth) {
        // Null nodes and nodes without a type add nothing and get no spans.
        if (node == null) return;

        String blockType = node.getString("type");
        if (blockType == null) return;

        // Recorded before rendering so applyBlockSpans covers exactly what this node and its
        // children append, newlines included.
        int start = builder.length();

        switch (blockType) {
            case "PARAGRAPH":
                renderParagraph(builder, node);
                break;
            case "HEADING":
                renderHeading(builder, node);
                break;
            case "LIST":
                renderList(builder, node, depth);
                break;
            case "LIST_ITEM":
                renderListItem(builder, node, depth);
                break;
            case "QUOTE_BLOCK":
                renderQuoteBlock(builder, node, depth);
                break;
            case "CODE_BLOCK":
                renderCodeBlock(builder, node);
                break;
            case "LINEBREAK":
                renderLineBreak(builder,node);
                break;
            case "TEXT":
                renderText(builder,node);
                break;
            // Unknown types append nothing and their children are not rendered.
            default:
                break;
        }

        // 统一应用样式
        applyBlockSpans(builder, node, start, builder.length(), depth);
    }

    /**
     * 渲染段落
     */
    private void renderParagraph(SpannableStringBuilder builder, JSONObject node) {
        // Children render at depth 0 whatever the paragraph's own depth, so list indents and quote
        // margins restart inside a paragraph. No newline is added; separation comes from
        // addBlockSpacing or the parent renderer.
        JSONArray children = node.getJSONArray("children");
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                renderBlock(builder, children.getJSONObject(i), 0);
            }
        }
    }

    /**
     * 渲染标题
     */
    private void renderHeading(SpannableStringBuilder builder, JSONObject node) {
        // 子节点递归渲染
        JSONArray children = node.getJSONArray("children");
        // Only the children are rendered here; size, bold and color come afterwards from
        // applyHeadingSpans over the whole appended range. No trailing newline is added.
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                JSONObject child = children.getJSONObject(i);
                renderBlock(builder, child, 0);
            }
        }
    }

    /**
     * 渲染引用块 - 支持嵌套
     */
    private void renderQuoteBlock(SpannableStringBuilder builder, JSONObject node, int depth) {
        // Marks where this quote's content begins so the margin span covers only its own text,
        // nested quotes included.
        int start = builder.length();

        // 渲染子元素 - 支持多段落和嵌套引用
        JSONArray children = node.getJSONArray("children");
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                JSONObject child = children.getJSONObject(i);

                // 如果是嵌套的引用块
                if ("QUOTE_BLOCK".equals(child.getString("type"))) {
                    // A nested quote must start a new line, because a LeadingMarginSpan, as a
                    // paragraph style, takes effect per paragraph.
                    if (builder.length() > 0 && builder.charAt(builder.length() - 1) != '\n') {
                        builder.append("\n");
                    }
                    // Only a directly nested QUOTE_BLOCK raises depth; paragraphs, lists and other
                    // children keep the current depth.
                    renderBlock(builder, child, depth + 1);
                } else {
                    renderBlock(builder, child, depth);
                }
            }
        }

        // 应用引用样式
        int end = builder.length();
        // E.g. a quote nested once has depth 1, giving 20 + 24 = 44; its text also lies inside the
        // outer quote's span.
        int leadingMargin = QUOTE_LEFT_PADDING + depth * QUOTE_LEVEL_INDENT;

        // The margin span is set before the closing newline is appended, so it ends at the last
        // content character.
        builder.setSpan(
                new QuoteLeadingMarginSpan(leadingMargin, RichTextConfig.Colors.QUOTE_TEXT),
                start,
                end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        // 确保引用块以换行符结束
        if (builder.length() > 0 && builder.charAt(builder.length() - 1) != '\n') {
            // Makes the next block start on a new line; nothing is added when the quote already
            // ended with one.
            builder.append("\n");
        }
    }

    /**
     * 渲染列表
     */
    private void renderList(SpannableStringBuilder builder, JSONObject node, int depth) {
        // 获取列表类型
        String listType = node.getString("listType");
        // A missing listType is stored as UNORDERED; only the exact string ORDERED later produces
        // numbers.
        listTypeStack.push(listType != null ? listType : "UNORDERED");
        listNumberStack.push(1);

        // 渲染列表项
        JSONArray children = node.getJSONArray("children");
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                JSONObject child = children.getJSONObject(i);
                // Items get depth + 1, so items of a top-level list sit at depth 1 and have no
                // indent.
                renderBlock(builder, child, depth + 1);
            }
        }

        // 清理栈
        if (!listTypeStack.isEmpty()) {
            // Popping both stacks closes this list, leaving the parent list's type and counter on
            // top for its remaining items.
            listTypeStack.pop();
        }

        if (!listNumberStack.isEmpty()) {
            listNumberStack.pop();
        }

        // 确保列表以换行符结束
        if (builder.length() > 0 && builder.charAt(builder.length() - 1) != '\n') {
            // A newline is added only when the last item did not already end with one.
            builder.append("\n");
        }
    }

    /**
     * 渲染列表项
     */
    private void renderListItem(SpannableStringBuilder builder, JSONObject node, int depth) {
        // 构建列表项前缀
        StringBuilder prefix = new StringBuilder();

        // 添加缩进
        int indentLevel = depth - 1;
        // Four spaces per level beyond the first: depth 1 gives none, depth 2 (a list nested in an
        // item) gives 4. Depth 0 or below gives none because the loop does not run.
        for (int i = 0; i < indentLevel * 4; i++) {
            prefix.append(" ");
        }

        // 添加列表标记
        if (!listTypeStack.isEmpty() && !listNumberStack.isEmpty()) {
            // peek rather than pop, since the type stays for the list's other items.
            String currentListType = listTypeStack.peek();

            if (LIST_TYPE_ORDERED.equals(currentListType)) {
                // The counter is popped and pushed back one higher: the third item shows "3. " and
                // leaves 4 on top. Locale.ROOT keeps ASCII digits whatever the device locale.
                int number = listNumberStack.pop();
                prefix.append(String.format(Locale.ROOT, "%d. ", number));
                listNumberStack.push(number + 1);
            } else {
                prefix.append("\u2022");
                prefix.append(" ");
            }
        } else {
            // An item rendered outside any LIST, with empty stacks, still gets a bullet.
            prefix.append("\u2022");
            prefix.append(" ");
        }

        int start = builder.length();
        builder.append(prefix.toString());
        int end = builder.length();
        // Only the indent and marker get the text color here; the item's content is styled by its
        // own nodes.
        builder.setSpan(new ForegroundColorSpan(this.textColor),start,end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);



        // 渲染内容 - 支持嵌套列表
        JSONArray children = node.getJSONArray("children");
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                JSONObject child = children.getJSONObject(i);
                // 检查子项是否是嵌套列表
                String childType = child != null ? child.getString("type") : null;
                // Both branches render at the item's depth; the LIST branch first makes the nested
                // list begin on its own line, and renderList then adds one to the depth for its
                // items.
                if ("LIST".equals(childType)) {
                    // 嵌套列表前确保有换行
                    if (builder.length() > 0 && builder.charAt(builder.length() - 1) != '\n') {
                        builder.append("\n");
                    }
                    renderBlock(builder, child, depth);
                } else {
                    renderBlock(builder, child, depth);
                }
            }
        }

        // 确保列表项以换行符结束
        if (builder.length() > 0 && builder.charAt(builder.length() - 1) != '\n') {
            // Each item ends with a newline, so consecutive items appear on separate lines.
            builder.append("\n");
        }
    }

    /**
     * 渲染代码块
     */
    private void renderCodeBlock(SpannableStringBuilder builder, JSONObject node) {
        // The code must begin a new paragraph for the leading margin span to apply from its first
        // line.
        if (builder.length() > 0 && builder.charAt(builder.length() - 1) != '\n') {
            builder.append("\n");
        }

        int start = builder.length();

        // 添加代码内容
        JSONArray children = node.getJSONArray("children");
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                JSONObject child = children.getJSONObject(i);
                // Only TEXT children count, and their texts are joined with no separator; other
                // child types and null texts are skipped.
                if ("TEXT".equals(child.getString("type"))) {
                    String code = child.getString("text");
                    if (code != null) {
                        builder.append(code);
                    }
                }
            }
        }

        int end = builder.length();

        // 应用代码块样式
        if (start < end) {
            builder.setSpan(
                    new LeadingMarginSpan.Standard(8, 8),
                    start,
                    end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }

        // A newline always closes the block, even when it holds no code.
        builder.append("\n");
    }

    /**
     * 渲染换行符
     */
    private void renderLineBreak(SpannableStringBuilder builder, JSONObject node) {
        String text = node.getString("text");

        // Exactly "\n" gives a line break, any other text gives one space, and a missing text
        // gives nothing.
        if (text != null) {
            builder.append("\n".equals(text) ? "\n" : " ");
        }
    }

    /**
     * 渲染文本纯文本
     */
    private void renderText(SpannableStringBuilder builder, JSONObject node) {
        String text = node.getString("text");
        if (text == null) {
            return;
        }

        // 检查是否包含分割线样式
        JSONArray styles = node.getJSONArray("style");
        // A TEXT node whose style array holds thematic_break is drawn as a divider, and its own
        // text is dropped.
        boolean isThematicBreak = false;

        // 检查是否包含 thematic_break 样式
        if (styles != null) {
            for (int i = 0; i < styles.size(); i++) {
                if (STYLE_THEMATIC_BREAK.equals(styles.getString(i))) {
                    isThematicBreak = true;
                    break;
                }
            }
        }
        if (isThematicBreak) {
            // 分割线前换行
            builder.append("\n");

            // 添加分割线文本
            StringBuilder dividerText = new StringBuilder();
            for (int i = 0; i < DIVIDER_LINE_COUNT; i++) {
                dividerText.append(DIVIDER_CHAR);
            }

            // Output is newline, twenty divider characters, newline; this span covers only the
            // divider characters.
            int start = builder.length();
            builder.append(dividerText.toString());

            // 应用分割线样式
            int end = builder.length();
            builder.setSpan(
                    new ForegroundColorSpan(textColor),
                    start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );

            // 分割线后换行
            builder.append("\n");
        } else {
            // Plain text is appended as is; bold, italic and other styles are added afterwards by
            // applyBlockSpans.
            builder.append(text);
        }
    }

    /* ============ 插入相关方法 ============ */

    /**
     * 添加块之间的间距
     */
    private void addBlockSpacing(SpannableStringBuilder builder) {
        // Two newlines leave one empty line between top-level blocks.
        builder.append("\n\n"); // 使用固定的间距
    }

    /**
     * 统一在这里应用文本格式和块级样式
     */
    private void applyBlockSpans(SpannableStringBuilder builder, JSONObject node,
                                 int textStart, int textEnd, int depth) {
        // Empty ranges are skipped because setSpan rejects zero-length EXCLUSIVE_EXCLUSIVE spans,
        // e.g. a TEXT node with empty text or a heading with no children.
        if (textStart >= textEnd) return;

        String nodeType = node.getString("type");
        if (nodeType == null) {
            return;
        }
        // Only four types are styled here; paragraphs, lists, items and line breaks rely on spans
        // their renderers or children set.
        switch (nodeType) {
            case "HEADING":
                applyHeadingSpans(builder, node, textStart, textEnd);
                break;

            case "QUOTE_BLOCK":
                // This range includes the newline renderQuoteBlock appended, unlike the margin
                // span, which stops before it.
                applyQuoteSpans(builder, textStart, textEnd);
                break;

            case "CODE_BLOCK":
                // For a code block the range starts before any newline renderCodeBlock prepended
                // and includes its closing newline.
                applyCodeBlockSpans(builder, textStart, textEnd);
                break;

            case "TEXT":
                applyTextSpans(builder, node, textStart, textEnd);
                break;

            default:
                // 其他节点类型不处理
                break;
        }
    }

    /**
     * 应用文本样式（由node的style字段决定）
     */
    private void applyTextSpans(SpannableStringBuilder builder,
                                JSONObject node,
                                int textStart, int textEnd) {

        JSONArray styles = node.getJSONArray("style");
        // Styles stack: ["bold","italic"] sets both spans over the same range; null or unknown
        // entries are ignored.
        if (styles == null || styles.isEmpty()) return;

        for (int i = 0; i < styles.size(); i++) {
            String style = styles.getString(i);

            if (style == null) {
                continue;
            }
            switch (style) {
                case STYLE_ITALIC:
                    applyItalic(builder, textStart, textEnd);
                    break;
                case STYLE_BOLD:
                    applyBold(builder, textStart, textEnd);
                    break;
                case STYLE_INLINE_CODE:
                    applyInlineCode(builder, textStart, textEnd);
                    break;
                case STYLE_LINK:
                    applyLink(builder, textStart, textEnd);
                    break;
                case STYLE_THEMATIC_BREAK:
                    // 分割线整体使用文本颜色
                    int color = this.textColor;
                    builder.setSpan(
                            new ForegroundColorSpan(color),
                            textStart, textEnd,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    );
                    break;
                default:
                    break;
            }
        }
    }

    /* ============ 标题样式应用 ============ */

    private void applyHeadingSpans(SpannableStringBuilder builder, JSONObject node, int textStart, int textEnd) {
        Integer level = node.getInteger("level");
        // A missing level is treated as 1, giving the 1.75 ratio.
        if (level == null) {
            // 默认为H1
            level = 1;
        }

        // 获取标题字体大小
        float ratio = getHeadingRatio(level);
        // Size, bold and text color cover the whole heading range, including inline styled parts
        // inside it.
        builder.setSpan(
                new RelativeSizeSpan(ratio),
                textStart, textEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        // 标题样式：粗体
        builder.setSpan(
                new StyleSpan(Typeface.BOLD),
                textStart, textEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        int textColor = this.textColor;
        builder.setSpan(
                new ForegroundColorSpan(textColor),
                textStart, textEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );
    }

    /**
     * Levels 1 to 6 map to the H ratios, e.g. level 3 gives 1.3; 0, 7 or a negative level gives
     * 1.0.
     */
    private float getHeadingRatio(int level) {
        switch (level) {
            case 1: return H1_RATIO;
            case 2: return H2_RATIO;
            case 3: return H3_RATIO;
            case 4: return H4_RATIO;
            case 5: return H5_RATIO;
            case 6: return H6_RATIO;
            default: return 1.0f; // 正常大小
        }
    }

    /* ============ 引用块样式应用 ============ */

    private void applyQuoteSpans(SpannableStringBuilder builder, int start, int end) {

        // 1. 引用文字斜体
        builder.setSpan(
                new StyleSpan(Typeface.ITALIC),
                start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        // 2. 引用颜色
        builder.setSpan(
                new ForegroundColorSpan(RichTextConfig.Colors.QUOTE_TEXT),
                start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );


        builder.setSpan(
                new RelativeSizeSpan(1.0f), // 正常字体大小
                start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );
    }

    /* ============ 文本样式应用 ============ */

    private void applyBold(SpannableStringBuilder builder, int start, int end) {
        StyleSpan span = new StyleSpan(Typeface.BOLD);
        builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void applyItalic(SpannableStringBuilder builder, int start, int end) {
        StyleSpan span = new StyleSpan(Typeface.ITALIC);
        builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Background, code color, monospace and 0.85 size cover just the code characters;
     * BackgroundColorSpan shades only behind the glyphs, unlike the full-line fill code blocks
     * get.
     */
    private void applyInlineCode(SpannableStringBuilder builder, int start, int end) {
        // 行内代码样式：
        // 1. 背景色
        builder.setSpan(
                new BackgroundColorSpan(RichTextConfig.Colors.CODE_BACKGROUND),
                start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        // 2. 文字颜色
        builder.setSpan(
                new ForegroundColorSpan(RichTextConfig.Colors.CODE_TEXT),
                start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        // 3. 等宽字体
        builder.setSpan(
                new TypefaceSpan("monospace"),
                start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        // 4. 轻微缩小
        builder.setSpan(
                new RelativeSizeSpan(0.85f),
                start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );
    }



    /**
     * No URL is read from the node; only underline and link color are set.
     */
    private void applyLink(SpannableStringBuilder builder, int start, int end) {
        // 1. 链接下划线
        builder.setSpan(
                new UnderlineSpan(),
                start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        // 2. 链接文字颜色
        builder.setSpan(
                new ForegroundColorSpan(RichTextConfig.Colors.LINK_TEXT),
                start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );

    }

    /* ============ 代码块样式应用 ============ */

    private void applyCodeBlockSpans(SpannableStringBuilder builder, int start, int end) {
        // 代码块样式

        // 1. 等宽字体
        builder.setSpan(
                new TypefaceSpan("monospace"),
                start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        // 2. 轻微缩小
        builder.setSpan(
                new RelativeSizeSpan(0.85f),
                start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        // 3. 背景色
        builder.setSpan(
                new CodeBlockBackgroundSpan(RichTextConfig.Colors.CODE_BACKGROUND),
                start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        // 4. 文字颜色
        builder.setSpan(
                new ForegroundColorSpan(RichTextConfig.Colors.CODE_TEXT),
                start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );
    }

    /* ============ 辅助类和方法 ============ */

    /**
     * 重置状态
     */
    private void resetState() {
        // Both stacks are cleared together so type and number entries stay paired one to one.
        listTypeStack.clear();
        listNumberStack.clear();
    }

    /* ============ 自定义Span类 ============ */

    /**
     * 代码块背景Span
     */
    private static class CodeBlockBackgroundSpan implements LineBackgroundSpan {
        private final int backgroundColor;

        public CodeBlockBackgroundSpan(int backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        /**
         * Called for each line the span touches; it fills from the line's left to its right, so
         * the full width is shaded, not just the glyphs.
         */
        @Override
        public void drawBackground(
                android.graphics.Canvas canvas, android.graphics.Paint paint,
                int left, int right, int top, int baseline, int bottom,
                @NonNull CharSequence text, int start, int end, int lineNumber) {

            // The paint is shared with text drawing, so its color is saved here and restored after
            // the fill.
            int color = paint.getColor();
            paint.setColor(backgroundColor);

            // 绘制背景矩形
            canvas.drawRect(left, top, right, bottom, paint);

            paint.setColor(color);
        }
    }

    /**
     * 引用块左侧边框Span
     */
    private static class QuoteLeadingMarginSpan implements LeadingMarginSpan {

        /**
         * Leading margin in pixels, the same for first and following lines.
         */
        private final int margin;

        private final int quoteLineWidth;  // 引用块的竖线宽度

        private final int quoteLineColor;  // 引用块的竖线颜色

        public QuoteLeadingMarginSpan(int margin, int quoteLineColor) {
            this.margin = margin; // 左侧缩进
            this.quoteLineColor = quoteLineColor; // 竖线颜色
            // The bar is a fixed 4 pixels wide and is drawn inside the margin.
            this.quoteLineWidth = 4;
        }

        @Override
        public int getLeadingMargin(boolean first) {
            // 所有行返回相同的缩进
            return this.margin;
        }

        @Override
        public void drawLeadingMargin(
                Canvas canvas,
                Paint paint,
                int x,
                int dir,
                int top,
                int baseline,
                int bottom,
                @NonNull CharSequence text,
                int start,
                int end,
                boolean first,
                Layout layout) {

            // Saved because the paint is shared; it is restored once the bar is drawn so the text
            // is not tinted with the bar color.
            int oldColor = paint.getColor();
            paint.setColor(this.quoteLineColor);

            // 计算竖线的 X 坐标
            int lineX = x + (dir > 0 ? 0 : -this.quoteLineWidth);

            // 在整行高度上绘制竖线
            canvas.drawRect(
                    lineX,
                    top,
                    lineX + this.quoteLineWidth,
                    bottom,
                    paint
            );

            paint.setColor(oldColor);
        }
    }


}
