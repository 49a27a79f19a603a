/*
 * Checks that MyTextView takes its font file from the assets by text style, both from the layout
 * and after setTextStyle. Also checks how TextJustifyUtils.justifyLine splits a line into the
 * words that fit and the width left over.
 */
package com.lannelia.pleo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;

import com.lannelia.pleo.Utils.TextJustifyUtils;
import com.lannelia.pleo.Views.MyTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyTextViewTest {

    private static String font(MyTextView view) {
        // Robolectric's typeface shadow keeps the asset path as the family name.
        return shadowOf(view.getTypeface()).getFontDescription().getFamilyName();
    }

    @Test
    public void loadsTheFontOfItsStyleFromTheAssets() {
        View page = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.view_page_one, null);
        assertEquals("fonts/bold.ttf", font((MyTextView) page.findViewById(R.id.textTitle)));
        assertEquals("fonts/medium.ttf", font((MyTextView) page.findViewById(R.id.textLanguage)));
        MyTextView description = page.findViewById(R.id.textDescription);
        assertEquals("fonts/normal.ttf", font(description));
        description.setTextStyle(0);
        assertEquals("fonts/bold.ttf", font(description));
    }

    @Test
    public void justifyLineFitsWholeWordsAndReturnsTheWidthLeft() {
        Paint paint = new Paint();
        float word = paint.measureText("abcd");
        float space = paint.measureText(" ");
        Object[] fits = TextJustifyUtils.justifyLine("abcd abcd", paint, space, 100 * word);
        assertEquals("abcd abcd", fits[0]);
        // When the whole text fits, the width left is Float.MIN_VALUE rather than the real
        // remainder.
        assertEquals(Float.MIN_VALUE, (Float) fits[1], 0f);

        // Room for two words, two spaces and half a word, so the third word does not fit.
        float width = 2 * word + 2 * space + word / 2;
        Object[] split = TextJustifyUtils.justifyLine("abcd abcd abcd", paint, space, width);
        assertEquals("abcd abcd ", split[0]);
        // The kept text ends with its space, and the width left is the width less two words and
        // one space, that is one space plus half a word.
        assertEquals(width - 2 * word - space, (Float) split[1], 0.001f);
    }
}
