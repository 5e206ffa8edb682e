/*
 * Checks strings against fixed patterns for a Hong Kong mobile number and an email address; null
 * never matches.
 */
package com.ellanix.hungryking.Utils;

import java.util.regex.Pattern;

public class ValidUtil {

    /* 香港手机号码：8位，以5、6或9开头 */
    private static final Pattern HK_MOBILE = Pattern.compile("^[569]\\d{7}$");

    /**
     * Local part of letters, digits and ._%+-, then dot-separated domain labels, ending in a
     * letter-only suffix of two or more.
     */
    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    public static boolean isHKMobileNum(String mobile) {
        return mobile != null && HK_MOBILE.matcher(mobile).matches();
    }

    public static boolean checkEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }
}
