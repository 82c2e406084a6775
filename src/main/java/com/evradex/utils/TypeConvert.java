package com.evradex.utils;

public class TypeConvert {
    /**
     * Parses trimmed text as an int; null, empty, non-numeric or out-of-range text all give 0.
     */
    public static int toInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
