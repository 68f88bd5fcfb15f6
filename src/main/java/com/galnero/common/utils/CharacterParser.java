/*
 * Turns Chinese text into lowercase pinyin by joining the tokens of HanziToPinyin, using one
 * lazily created shared instance.
 */
package com.galnero.common.utils;

import com.galnero.methods.pinyin.HanziToPinyin;

/**
 * 汉字转拼音：每个汉字换成它的拼音（小写，无声调），其余字符照原样保留（空格除外）。
 */
public class CharacterParser {
    private static CharacterParser instance;

    /**
     * Synchronized so that first calls made at the same time still create only one instance.
     */
    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    /**
     * For example "天河区bus" gives "tianhequbus".
     */
    public String getSelling(String chs) {
        StringBuilder sb = new StringBuilder();
        for (HanziToPinyin.Token token : HanziToPinyin.getInstance().get(chs)) {
            // Pinyin tokens add their lowercased target, and every other token adds its source
            // text unchanged.
            sb.append(token.type == HanziToPinyin.Token.PINYIN ? token.target.toLowerCase() : token.source);
        }
        return sb.toString();
    }
}
