/*
 * A string is empty when it is null or has no characters; whitespace counts as content.
 */
package com.dradatro.sino_library.framework.Utils;

public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
