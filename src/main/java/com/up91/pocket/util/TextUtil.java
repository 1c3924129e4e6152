package com.up91.pocket.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;
import android.util.Pair;

/**
 * 文本展示相关工具类
 */
public class TextUtil {
    /**
     * "$0" in the replacement inserts the whole matched text inside the font tag.
     */
    private static final String PATTERN_COLOR = "<font color=\"#{color}\">$0</font>";

    /**
     * 生成一个复合文本
     * 
     * @param textAndStyle
     * @return
     */
    @SuppressWarnings("unchecked")
    public static Spannable buildRichText(Pair<Object, CharacterStyle>... textAndStyle) {
        SpannableStringBuilder result = new SpannableStringBuilder();
        for (Pair<Object, CharacterStyle> currPair : textAndStyle) {
            int preResultLen = result.length();
            if (currPair.first != null) {
                result.append(currPair.first.toString());
                if (currPair.second != null) {
                    // INCLUSIVE_EXCLUSIVE makes text later inserted at the start take the style,
                    // but not text appended at the end.
                    result.setSpan(currPair.second, preResultLen, result.length(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return result;
    }

    private static String buildColoPattern(Context context, int resColor) {
        // substring(3) drops the first three characters of the colour string, so "#FFFFFFFF"
        // becomes "FFFFFF"; the colour must have an alpha part, and a string shorter than three
        // characters throws.
        return PATTERN_COLOR.replace("{color}", context.getString(resColor).substring(3));
    }

    private static String buildColoPattern(String color) {
        // Same rule as above: pass "#AARRGGBB", since "#FFFFFF" would be cut to "FFFF".
        return PATTERN_COLOR.replace("{color}", color.substring(3));
    }

    /**
     * “abc123def456”, #FFFFFF ===> "abc<font color="#FFFFFF">123</font>def<font
     * color="#FFFFFF">456</font>"
     * 
     * @see CharacterStyle
     * @param source
     * @param color
     * @return
     */
    public static String colorNum(String source, String color) {
        // Every run of digits is wrapped, e.g. "abc123" becomes abc<font
        // color="#FFFFFF">123</font> for "#FFFFFFFF".
        return source.replaceAll("\\d+", buildColoPattern(color));
    }

    /**
     * “abc123def456”, R.color.blue ===> "abc<font
     * color="#XXXXXX">123</font>def<font color="#XXXXXX">456</font>"
     * 
     * @see CharacterStyle
     * @param source
     * @param context
     * @param resColor
     * @return
     */
    public static String colorNum(String source, int resColor, Context context) {
        return source.replaceAll("\\d+", buildColoPattern(context, resColor));
    }

    /**
     * “abc%d%d”, #FFFFFF ===> "abc<font color="#FFFFFF">%d</font><font
     * color="#FFFFFF">%d</font>"
     * 
     * @see CharacterStyle
     * @param source
     * @param color
     * @return
     */
    public static String colorNumPlaceHolder(String source, String color) {
        // The pattern is "%" followed by one or more "d", so "%d%d" gives two separate wraps,
        // while "%dd" is wrapped as a single match.
        return source.replaceAll("\\%d+", buildColoPattern(color));
    }

    /**
     * “abc%d%d”, R.color.blue ===> "abc<font color="#XXXXXX">%d</font><font
     * color="#XXXXXX">%d</font>"
     * 
     * @see CharacterStyle
     * @param source
     * @param context
     * @param resColor
     * @return
     */
    public static String colorNumPlaceHolder(String source, int resColor, Context context) {
        return source.replaceAll("\\%d+", buildColoPattern(context, resColor));
    }

    /**
     * R.string.xxx, #FFFFFF ===> "abc<font
     * color="#FFFFFF">%d</font><font color="#FFFFFF">%d</font>"
     * 
     * @see CharacterStyle
     * @param resString
     * @param color
     * @param context
     * @return
     */
    public static String colorNumPlaceHolder(int resString, String color, Context context) {
        String result = context.getString(resString)
                .replaceAll("\\%d+", buildColoPattern(color));
        return result;
    }

    /**
     * R.string.xxx, R.color.xxx ===> "abc<font
     * color="#XXXXXX">%d</font><font color="#XXXXXX">%d</font>"
     * 
     * @see CharacterStyle
     * @param resString
     * @param resColor
     * @param context
     * @return
     */
    public static String colorNumPlaceHolder(int resString, int resColor, Context context) {
        String result = context.getString(resString).replaceAll("\\%d+",
                buildColoPattern(context, resColor));
        return result;
    }

}
