/*
 * Checks the custom button views BtnBg43 and BtnBg50. Their XML colour attributes are resolved
 * from colour resources into the background of the item_click child and the text colour of
 * click_txt. Calling setBgColor on one instance must leave another instance's background alone.
 */
package com.obvanix.Alarm.widget;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.obvanix.Alarm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** BtnBg43 and BtnBg50, the sound and delete buttons of the clock editor. */
@RunWith(RobolectricTestRunner.class)
public class BtnBgTest {

	private static final int TITLE_BG = 0xff245086;
	private static final int SUB_TITLE_TEXT = 0xff68696e;

	private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void colourAttributesTakeColourResources() {
		AttributeSet attrs43 = Robolectric.buildAttributeSet()
				.addAttribute(R.attr.btnbg43_bgcolor, "@color/title_bg").build();
		assertEquals(TITLE_BG, bgColor(new BtnBg43(host, attrs43)));

		AttributeSet attrs50 = Robolectric.buildAttributeSet()
				.addAttribute(R.attr.btnbg50_bgcolor, "@color/title_bg")
				.addAttribute(R.attr.btnbg50_txtcolor, "@color/sub_title_text").build();
		BtnBg50 button50 = new BtnBg50(host, attrs50);
		assertEquals(TITLE_BG, bgColor(button50));
		assertEquals(SUB_TITLE_TEXT, ((TextView) button50.findViewById(R.id.click_txt)).getCurrentTextColor());
	}

	@Test
	public void buttonsOfOneBackgroundKeepTheirOwnColours() {
		BtnBg43 first = new BtnBg43(host, null);
		// Views built from one background resource would show the last colour set on either if
		// they shared one drawable, so each must hold its own.
		BtnBg43 second = new BtnBg43(host, null);
		first.setBgColor(TITLE_BG);
		second.setBgColor(SUB_TITLE_TEXT);
		assertEquals(TITLE_BG, bgColor(first));
		assertEquals(SUB_TITLE_TEXT, bgColor(second));
	}

	private static int bgColor(View button) {
		// The background must be a GradientDrawable, and the default colour of its colour state
		// list is what gets compared.
		return ((GradientDrawable) button.findViewById(R.id.item_click).getBackground()).getColor().getDefaultColor();
	}
}
