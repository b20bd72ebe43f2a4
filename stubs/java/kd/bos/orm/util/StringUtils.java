/*
 * Stand-in for the host platform's string helper.
 */
package kd.bos.orm.util;

public class StringUtils {

    public static boolean startsWithIgnoreCase(String text, String prefix) {
        return text != null && text.regionMatches(true, 0, prefix, 0, prefix.length());
    }
}
