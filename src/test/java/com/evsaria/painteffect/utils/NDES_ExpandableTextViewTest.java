/*
 * Tests NDES_ExpandableTextView with a trimLength attribute of 5. Text longer than that shows
 * trimLength plus one characters followed by "...more", and shorter text shows unchanged. Text
 * given through android:text is trimmed the same way at construction, and a click then shows the
 * whole text.
 */
package com.evsaria.painteffect.utils;

import static com.evsaria.painteffect.TestSupport.context;
import static org.junit.Assert.*;

import android.util.AttributeSet;

import com.evsaria.painteffect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NDES_ExpandableTextViewTest {

    @Test
    public void expandableTextShowsTheTrimLengthPlusOneAndMore() {
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.trimLength, "5").build();
        NDES_ExpandableTextView view = new NDES_ExpandableTextView(context(), attrs);
        view.setText("abcdefghij");
        // "abcdefghij" cut to five would be "abcde"; the view keeps six characters, "abcdef",
        // before the suffix.
        assertEquals("abcdef...more", view.getText().toString());
        view.setText("abc");
        // Three characters are under the limit, so no suffix is added.
        assertEquals("abc", view.getText().toString());
    }

    @Test
    public void textFromTheLayoutIsTrimmedToTheLengthAndATapShowsItWhole() {
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.trimLength, "5")
                .addAttribute(android.R.attr.text, "abcdefghij").build();
        NDES_ExpandableTextView view = new NDES_ExpandableTextView(context(), attrs);
        assertEquals("abcdef...more", view.getText().toString());
        view.performClick();
        assertEquals("abcdefghij", view.getText().toString());
    }
}
