package com.classic.core.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MoneyUtil {

    /** a / b in decimal arithmetic; a and b are numbers or numeric text, e.g. divide(1999, 100) = 19.99. */
    public static double divide(Object a, Object b) {
        BigDecimal x = new BigDecimal(String.valueOf(a).trim());
        BigDecimal y = new BigDecimal(String.valueOf(b).trim());
        return x.divide(y, 10, RoundingMode.HALF_UP).doubleValue();
    }
}
