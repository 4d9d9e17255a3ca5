/*
 * Runs Robolectric checks of UpsellActivity. In portrait, six text views must show six string
 * resources in order, the web button must be hidden, and the root layout must be vertical. The
 * upgrade and other-products buttons must each start a VIEW intent with a fixed store address. In
 * landscape the root layout turns horizontal and the text stays the same.
 */
package beltalor.koipond;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class UpsellActivityTest
{
	private static UpsellActivity open()
	{
		return Robolectric.buildActivity(UpsellActivity.class).setup().get();
	}

	/**
	 * Takes the first child of the content frame and casts it to LinearLayout, so this throws a
	 * ClassCastException if the layout's root is of another type.
	 */
	private static int rootOrientation(UpsellActivity a)
	{
		return ((LinearLayout)((ViewGroup)a.findViewById(android.R.id.content)).getChildAt(0)).getOrientation();
	}

	/**
	 * Clicks the button, then takes the next activity start recorded by the Robolectric shadow. It
	 * checks that the start is a VIEW intent and returns the intent's data string for comparison.
	 */
	private static String clickFor(UpsellActivity a, int button)
	{
		a.findViewById(button).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		return i.getDataString();
	}

	@Test
	public void showsTextAndOpensMarketAddresses()
	{
		UpsellActivity a = open();
		// views and texts pair up by index: each view must show the string at the same position.
		int[] views = { R.id.upsell_desc, R.id.upsell_bullet1, R.id.upsell_bullet2, R.id.upsell_bullet3, R.id.upsell_bullet4, R.id.upsell_bullet5 };
		int[] texts = { R.string.upsell_text1, R.string.upsell_text2, R.string.upsell_text3, R.string.upsell_text4, R.string.upsell_text5, R.string.upsell_text6 };
		for (int i = 0; i < views.length; i++)
			assertEquals(a.getString(texts[i]), ((TextView)a.findViewById(views[i])).getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.button_web).getVisibility());
		assertEquals("http://market.android.com/details?id=beltalor.koipond", clickFor(a, R.id.button_upgrade));
		assertEquals("http://market.android.com/developer?pub=Sample+Studio", clickFor(a, R.id.button_otherproducts));
		assertEquals(LinearLayout.VERTICAL, rootOrientation(a));
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapePutsTextBesideButtons()
	{
		UpsellActivity a = open();
		assertEquals(LinearLayout.HORIZONTAL, rootOrientation(a));
		assertEquals(a.getString(R.string.upsell_text1), ((TextView)a.findViewById(R.id.upsell_desc)).getText().toString());
	}
}
