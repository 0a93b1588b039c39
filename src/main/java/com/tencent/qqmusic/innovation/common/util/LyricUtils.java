/*
 * Breaks lyric text into display lines that fit pixel widths measured with an Android Paint.
 * wrapLyricMaxLines splits the text at line breaks, hands each logical line that is too wide to
 * wrapLyricInto, and trims the output to a line cap. The first output line may use its own width
 * and later lines use the second width. wrapLyricInto wraps greedily by character, preferring the
 * last space or tab as the break point.
 */
package com.tencent.qqmusic.innovation.common.util;

import android.graphics.Paint;

import java.util.ArrayList;

public final class LyricUtils {
    private LyricUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }


    /**
     * 按宽度将歌词拆分为多行
     */
    public static void wrapLyricInto(String lyricLine, Paint paint, int width, int firstLineWidth, int secondLineWidth,
            ArrayList<String> container) {
        // Widths are summed per character and each truncated to int, so the running total can
        // differ slightly from measuring the whole string.
        char[] stringData = lyricLine.toCharArray();
        int tWidth = 0;
        int tPos = 0;
        int lWidth = 0;
        int lPos = -1;
        // Only the first emitted line is held to firstLineWidth; every break switches to
        // secondLineWidth.
        int canvasWidth = firstLineWidth;
        for (int i = 0; i < stringData.length; i++) {
            char c = stringData[i];
            tWidth += (int) paint.measureText(c + "");
            if (c == '\n') {
                container.add(new String(stringData, tPos, i - tPos));
                i++;
                tWidth = 0;
                canvasWidth = secondLineWidth;
                tPos = i;
                lPos = -1;
            } else if (tWidth > canvasWidth && i > 0) {
                //如果新行的第一个字符是空格, 那么丢弃它
                if (c == ' ' || c == '\t') {
                    // Overflow on a space or tab ends the line before it and drops that
                    // whitespace.
                    container.add(new String(stringData, tPos, i - tPos));
                    i++;
                    tPos = i;
                    tWidth = 0;
                    canvasWidth = secondLineWidth;
                    lPos = -1;
                } else {
                    // Breaking at the last space keeps whole words: the text after that space
                    // carries over, and its width is the total minus lWidth, the width measured up
                    // to and including the space.
                    if (lPos != -1) {
                        tWidth -= lWidth;
                        container.add(new String(stringData, tPos, lPos - tPos));
                        tPos = lPos + 1;
                        canvasWidth = secondLineWidth;
                        lPos = -1;
                    } else {
                        // With no space to break at, the line is cut one character before the
                        // overflowing one, so both start the next line; if only one character
                        // precedes the overflow, the cut falls just before the overflowing
                        // character.
                        if (i > tPos + 1) {
                            i--;
                        }
                        container.add(new String(stringData, tPos, i - tPos));
                        // The next line's width restarts from the first carried character, and the
                        // loop's increment then adds the following one.
                        tWidth = (int) paint.measureText(stringData[i] + "");
                        tPos = i;
                        canvasWidth = secondLineWidth;
                        lPos = -1;
                    }
                }
            } else if (c == ' ' || c == '\t') {
                // Remembers the latest whitespace and the width up to it as a fallback break
                // point.
                lPos = i;
                lWidth = tWidth;
            }
        }
        // Whatever remains is appended in every case, even if empty.
        container.add(new String(stringData, tPos, stringData.length - tPos));
    }


    public static String[] wrapLyric(final String lyric, Paint paint, int firstWidth, int secondWidth) {
        // 99999 acts as an effectively unlimited line cap.
        return wrapLyricMaxLines(lyric, paint, firstWidth, secondWidth, 99999);
    }

    /**
     * 按宽度将歌词拆分为多行, 最多保留 maxLines 行
     */
    public static String[] wrapLyricMaxLines(final String lyric, Paint paint, int firstWidth, int secondWidth,
            int maxLines) {
        // Nonpositive widths, or a lyric that already fits the first width, skip wrapping and
        // return the text unchanged as one line.
        if (firstWidth <= 0 || secondWidth <= 0) {
            return new String[] {lyric};
        }
        if ((int) paint.measureText(lyric) <= firstWidth) {
            return new String[] {lyric};
        }
        int maxWidth = firstWidth;
        ArrayList<String> text = new ArrayList<>();
        char[] chars = lyric.toCharArray();
        char ch = ' ';
        int breakLineCount = 0, tPos = 0;
        for (int i = 0; i < chars.length; i++) {
            ch = chars[i];
            // A \r counts as a break only when followed by \n; the pair is consumed together by
            // the i++ below.
            boolean isCrLf = ch == '\r' && i < chars.length - 1 && chars[i + 1] == '\n';
            if (ch == '\n' || i == chars.length - 1 || isCrLf) {
                breakLineCount++;
                String tLine;
                // The final character is kept in the last segment, while a \n or \r\n break
                // character is left out.
                if (i == chars.length - 1) {
                    tLine = new String(chars, tPos, i + 1 - tPos);
                } else {
                    tLine = new String(chars, tPos, i - tPos);
                }
                int lineWidth = (int) paint.measureText(tLine);
                if (lineWidth <= maxWidth) {
                    text.add(tLine);
                } else {
                    // Overflowing lines are wrapped with the current maxWidth as their first-line
                    // limit and secondWidth after that.
                    wrapLyricInto(tLine, paint, lineWidth, maxWidth, secondWidth, text);
                }
                if (isCrLf) {
                    i++;
                }
                tPos = i + 1;
                // Only the first logical line is held to firstWidth.
                maxWidth = secondWidth;
            }
        }
        // 说明在中间字符之后还有空行, 手动新增一行
        if (breakLineCount > 1 && ch == '\n') {
            text.add("");
        }
        // A cap below 1 is raised to 1, so at least the first line is returned.
        if (maxLines < 1) {
            maxLines = 1;
        }

        // Excess lines are dropped from the end.
        while (text.size() > maxLines) {
            text.remove(text.size() - 1);
        }

        return text.toArray(new String[text.size()]);
    }

}
