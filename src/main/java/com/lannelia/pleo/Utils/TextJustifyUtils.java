package com.lannelia.pleo.Utils;

import android.graphics.Paint;

public class TextJustifyUtils {

    /**
     * Divides the string into two parts.
     * First part will be fitted in the given width and returns the fitting string and remaining width after fitting the string.
     * Second part should fit into next line
     *
     * @param string     one line string
     * @param textPaint  textpaint with TextSize etc
     * @param spaceWidth width of the space in same textPaint
     * @param width      width in which string should be justified
     */
    public static Object[] justifyLine(String string, Paint textPaint, float spaceWidth, float width) {
        float stringWidth = textPaint.measureText(string);
        // If the whole string fits, it is returned with Float.MIN_VALUE as the remaining width.
        // That value is the smallest positive float, not zero.
        if (stringWidth <= width) return new Object[]{string, Float.MIN_VALUE};

        // Words are taken greedily. The returned width leaves out the trailing space of
        // firstString. For example, with width 100, space 5 and three words of 40, firstString
        // holds two words and 15 remains.
        String[] strings = string.split("\\s");
        String firstString = "";
        float spaceRemaining = width;

        for (String str : strings) {
            float strWidth = textPaint.measureText(str);
            spaceRemaining -= strWidth;
            if (spaceRemaining <= 0) {
                spaceRemaining += (strWidth + spaceWidth);
                break;
            }

            spaceRemaining -= spaceWidth;
            firstString += str + " ";
        }

        return new Object[]{firstString, spaceRemaining};
    }
}
