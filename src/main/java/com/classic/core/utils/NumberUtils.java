package com.classic.core.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumberUtils {

    /** The amount with two decimals, e.g. 19.5 -> "19.50". */
    public static String getMoneyFormat(double money) {
        return new BigDecimal(Double.toString(money)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** The smallest whole number not below the value, e.g. 19.5 -> 20. */
    public static int getIntegerTop(double value) {
        return (int) Math.ceil(value);
    }
}
