/*
 * Builds a Header from a hand-made attribute set, with the left text made visible and set to
 * "Edit" under the app theme, and checks that this text lands on the tvLeft view.
 */
package com.brirabex.changebg.view.item;

import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.widget.TextView;

import com.brirabex.changebg.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.brirabex.changebg.TestSupport.app;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HeaderTest {

    @Test
    public void aLayoutsLeftTextIsShownOnTheLeft() {
        // Robolectric turns these string values into the attribute set the constructor reads, with
        // no layout XML.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.hdr_left_visible, "true")
                .addAttribute(R.attr.hdr_left_text, "Edit")
                .build();
        Header header = new Header(new ContextThemeWrapper(app(), R.style.AppTheme), attrs);
        assertEquals("Edit", ((TextView) header.findViewById(R.id.tvLeft)).getText().toString());
    }
}
