/*
 * Joins the string forms of all parts with no separator; a null part becomes "null".
 */
package com.velmera;

public class TextJoiner {
    public static String join(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object p : parts) {
            sb.append(p);
        }
        return sb.toString();
    }
}
