package com.dradatro.sino_library.framework.Utils;

public class ValidUtil {

    /**
     * True for a non-empty run of digits.
     */
    public static boolean isNumeric(String str) {
        // "-1", "1.5" and "" are false. Length is unlimited, so true does not mean the value fits
        // an int.
        return str != null && str.matches("[0-9]+");
    }
}
