/*
 * Turns numbers into display strings for prices, distances and durations. Cent amounts are divided
 * by 100 and handed to getFormatPriceString, which keeps whole numbers as "12" or "12.0" and
 * otherwise rounds half-up to two decimals through getFormatDecimalString. formatKm uses the same
 * BigDecimal rounding step. That step relies on isEmptyString to turn null, empty or "null" input
 * into "0".
 */
package com.galnero.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 小数位处理类
 */

public class StringUtil {

    /**
     * Returns true for null, "" and the four-character text "null"; any other string, including
     * whitespace, counts as non-empty.
     */
    public static boolean isEmptyString(String value) {
        if (value == null || "".equals(value)
                || "null".equals(value) || value.length() == 0
        )
            return true;
        else
            return false;
    }

    /**
     * 格式化金额分转元为带小数点的金额,如果传入的金额没有小数就显示小数点
     */
    public static String getFormatCentPrice(double price) {

        return getFormatPriceString(price / 100.0);
    }

    /**
     * 返回金额去掉小数点
     *
     * @param price
     * @return
     */
    public static String getFormatCentPriceDealZero(double price) {
        // With isDealZero set, whole amounts lose the ".0": 1200 cents becomes 12.0 and returns
        // "12", while 1250 cents gives "12.5".
        String costCash = getFormatPriceString(price / 100.0, true);
        if (costCash.equals("0")) {
            costCash = "0";
        }
        return costCash;
    }


    /**
     * Same formatting as getFormatCentPriceDealZero, but the price is already in yuan, so it is
     * not divided by 100: 12.5 returns "12.5".
     */
    public static String getFormatCentPriceDealZeroYuan(double price) {
        String costCash = getFormatPriceString(price, true);
        if (costCash.equals("0")) {
            costCash = "0";
        }
        return costCash;
    }

    /**
     * 格式化价格数字成字符串，如果传入的金额没有小数就显示小数点
     *
     * @param price
     * @return
     */
    public static String getFormatPriceString(double price, boolean isDealZero) {
        // The int cast drops the fraction, so a zero remainder marks a whole number; 123.0 gives
        // "123" or "123.0" depending on isDealZero.
        int temp = (int) price;
        //对于123.0 这样的数字就显示123.0
        if (price - temp == 0) {
            if (isDealZero) {
                return String.valueOf(temp);//处理0
            } else {
                return temp + ".0";//处理0
            }
        } else {
            //保留2位小数
            String tempString = getFormatDecimalString(price + "", 2);

            //末尾是0,这说明这类数据可能是四舍五入了，可是舍入了末尾的0，如（3.30 变成了3.3）
            //重新找补
            if (tempString != null && tempString.length() > 1 && tempString.endsWith("0")) {
                // Rounding to scale 2 always yields two decimals, so one trailing zero is removed:
                // 3.3 rounds to "3.30" and returns "3.3", and 3.001 rounds to "3.00" and returns
                // "3.0".
                return tempString.substring(0, tempString.length() - 1);
            }
            if (!tempString.contains(".")) {
                if (isDealZero) {
                    tempString = tempString;//处理0
                } else {
                    tempString = tempString + ".0";//处理0
                }
            }
            return tempString;
        }
    }

    /**
     * 格式化价格数字成字符串，如果传入的金额没有小数就显示小数点
     *
     * @param price
     * @return
     */
    public static String getFormatPriceString(double price) {
        int temp = (int) price;
        //对于123.0 这样的数字就显示123.0
        if (price - temp == 0) {

            return temp + ".0";//处理0

        } else {
            //保留2位小数
            String tempString = getFormatDecimalString(price + "", 2);

            //末尾是0,这说明这类数据可能是四舍五入了，可是舍入了末尾的0，如（3.30 变成了3.3）
            //重新找补
            if (tempString != null && tempString.length() > 1 && tempString.endsWith("0")) {
                return tempString.substring(0, tempString.length() - 1);
            }
            if (!tempString.contains(".")) {

                tempString = tempString + ".0";//处理0

            }
            return tempString;
        }
    }


    /**
     * Rounds value half-up to num decimals with a BigDecimal built from the string, so 2.345 with
     * num 2 gives "2.35"; null, "", "null" and "0" return "0".
     */
    public static String getFormatDecimalString(String value, int num) {
        String tempString = "0";

        if (isEmptyString(value) || "0".equals(value)) {
            return tempString;
        }
        try {
            return new BigDecimal(value).setScale(num, BigDecimal.ROUND_HALF_UP).toString();
        } catch (Exception e) {
            e.printStackTrace();
            DecimalFormat format = new DecimalFormat("###.#");
            return format.format(value);
        }

    }

    /**
     * Drops the first four characters and parses the rest as an int, so "202403" returns "3";
     * strings of four or fewer characters, or a non-numeric tail, return "" through the catch.
     */
    public static String ServerMonthFormatToArabicNumeral(String monthString) {
        try {
            if (!TextUtils.isEmpty(monthString)) {
                String newString = "";
                newString = Integer.parseInt(monthString.substring(4, monthString.length())) + "";
                return newString;
            } else {
                return "";
            }
        } catch (Exception E) {
            return "";
        }

    }

    /**
     * 距离（米）转文字：不足 1000 米为 "800m"，否则保留一位小数的 "1.5km"
     */
    public static String formatKm(double distance) {
        if (distance < 1000) {
            return (int) distance + "m";
        }
        // Rounds kilometres half-up to one decimal: 1550 m becomes 1.55 and returns "1.6km".
        return getFormatDecimalString(String.valueOf(distance / 1000), 1) + "km";
    }

    /**
     * 分钟数转文字："45" 为 "45分钟"，"135" 为 "2小时15分钟"；不是数字时原样返回
     */
    public static String getFormatTime(String minutes) {
        try {
            // Fractional input is truncated before the split: "90.7" becomes 90 and returns
            // "1小时30分钟"; null or non-numeric input is returned unchanged.
            int mins = (int) Double.parseDouble(minutes);
            return mins < 60 ? mins + "分钟" : mins / 60 + "小时" + mins % 60 + "分钟";
        } catch (Exception e) {
            return minutes;
        }
    }
}
