package com.galnero.methods.pinyin;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class PinyinHelper {

    /**
     * These city names are checked before the generic conversion, so their fixed readings win over
     * it for characters with more than one reading.
     */
    private static ArrayList<CityPinyin> cityPinyinList = new ArrayList<CityPinyin>();

    static {
        CityPinyin c1 = new CityPinyin("长沙", "changsha", "cs");
        CityPinyin c2 = new CityPinyin("厦门", "xiamen", "xm");
        CityPinyin c3 = new CityPinyin("重庆", "chongqing", "cq");
        CityPinyin c4 = new CityPinyin("朝阳", "chaoyang", "cy");
        CityPinyin c5 = new CityPinyin("乐山", "leshan", "ls");
        cityPinyinList.add(c1);
        cityPinyinList.add(c2);
        cityPinyinList.add(c3);
        cityPinyinList.add(c4);
        cityPinyinList.add(c5);
    }

    /**
     * Get full pinyin of the given hanzi.
     *
     * @param hanzi
     * @return the given hanzi if no available result.
     */
    public static String getFullPinYin(String hanzi) {
        // The match is by containment, so a partial name such as one character also returns the
        // whole city's reading.
        int index = findCityIndex(hanzi);
        if (index >= 0) {
            return cityPinyinList.get(index).fullPinyin;
        } else if (!Arrays.asList(Collator.getAvailableLocales()).contains(Locale.CHINESE)) {
            return hanzi;
        }

        String pinyin = "";
        ArrayList<HanziToPinyin.Token> pinyinTokens = HanziToPinyin.getInstance().get(hanzi);
        if (pinyinTokens != null && pinyinTokens.size() != 0) {
            StringBuffer pinyinSb = new StringBuffer();
            for (HanziToPinyin.Token token : pinyinTokens) {
                // type 2: token converted to pinyin
                if (token.type == 2) {
                    pinyinSb.append(token.target);
                } else {
                    // Tokens that were not converted keep their original text.
                    pinyinSb.append(token.source);
                }
            }
            pinyin = pinyinSb.toString().toLowerCase();
        } else {
            pinyin = hanzi;
        }

        return pinyin;
    }

    /**
     * Get the first pinyin of the given hanzi.
     *
     * @param hanzi
     * @return the given hanzi if no available result;
     * '#' for each token that is not converted to pinyin.
     */
    public static String getFirstPinYin(String hanzi) {
        int index = findCityIndex(hanzi);
        if (index >= 0) {
            return cityPinyinList.get(index).fristPinyin;
        } else if (!Arrays.asList(Collator.getAvailableLocales()).contains(Locale.CHINESE)) {
            return hanzi;
        }

        String pinyin = "";
        ArrayList<HanziToPinyin.Token> pinyinTokens = HanziToPinyin.getInstance().get(hanzi);
        if (pinyinTokens != null && pinyinTokens.size() != 0) {
            StringBuffer pinyinSb = new StringBuffer();
            for (HanziToPinyin.Token token : pinyinTokens) {
                // type 2: token converted to pinyin
                if (token.type == 2) {
                    // Only the first letter of each converted token is kept. Unconverted tokens
                    // become "#".
                    pinyinSb.append(token.target.charAt(0));
                } else {
                    pinyinSb.append("#");
                }
            }
            pinyin = pinyinSb.toString().toLowerCase();
        } else {
            pinyin = hanzi;
        }

        return pinyin;
    }


    /**
     * Returns the index of the first city whose name contains the non-empty input, or -1 if none does. A
     * null input throws.
     */
    private static int findCityIndex(String hanzi) {
        for (int i = 0; i < cityPinyinList.size(); i++) {
            CityPinyin cityPinyin = cityPinyinList.get(i);
            if (!hanzi.isEmpty() && cityPinyin.cityName.contains(hanzi)) {
                return i;
            }
        }

        return -1;
    }

    private static class CityPinyin {
        private String cityName;
        private String fullPinyin;
        private String fristPinyin;

        public CityPinyin(String cityName, String fullPinyin, String fristPinyin) {
            this.cityName = cityName;
            this.fullPinyin = fullPinyin;
            this.fristPinyin = fristPinyin;
        }
    }

}
