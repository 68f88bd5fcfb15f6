/*
 * Colors every literal occurrence of a keyword in a text by escaping regex characters in the
 * keyword, compiling it and adding a span for each match; matching runs on the original text, so
 * the escaped pattern finds the keyword as typed.
 */
package com.galnero.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KeyWordUtil {

    /**
     * 关键字高亮
     *
     * @param options1 高亮颜色
     * @param text
     * @param keyword
     */

    public static SpannableString matcherSearchTitle(int options1, String text, String keyword) {
        Log.v("gg", "text==" + text + "==" + keyword);
        SpannableString spannableString = new SpannableString(text);
        //关键字高亮变色处理
        String keywordNew = escapeExprSpecialWord(keyword);
        String keywordTemp = KeyWordUtil.escapeExprSpecialWord(text);
        // Skips matching for a null or empty keyword, or when the escaped keyword is not found in
        // the escaped text; escaping works character by character, so this follows a plain
        // substring test.
        if (!TextUtils.isEmpty(keywordNew) && keywordTemp.contains(keywordNew)) {
            try {
                // For example, keyword a.b becomes a\.b, so in xa.b axb only offsets 1 to 4 are
                // colored and axb is not.
                Pattern p = Pattern.compile(keywordNew);
                Matcher m = p.matcher(spannableString);
                while (m.find()) {
                    Log.v("gg", "2222");
                    int start = m.start();
                    int end = m.end();
                    spannableString.setSpan(new ForegroundColorSpan(options1), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (Exception ignored) {
            }
        }
        return spannableString;
    }


    /**
     * 转义正则特殊字符 （$()*+.[]?\^{}|）
     *
     * @param keyword
     * @return keyword
     */
    public static String escapeExprSpecialWord(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            // The backslash is escaped first so the backslashes added for later characters are not
            // doubled again; 1+1 becomes 1\+1.
            String[] fbsArr = {"\\", "$", "(", ")", "*", "+", ".", "[", "]", "?", "^", "{", "}", "|"};
            for (String key : fbsArr) {
                if (keyword.contains(key)) {
                    keyword = keyword.replace(key, "\\" + key);
                }
            }
        }
        return keyword;
    }
}
