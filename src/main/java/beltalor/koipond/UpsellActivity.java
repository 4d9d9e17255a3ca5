/*
 * Screen offering the full version. It fills the base class's package name, description and five
 * bullet texts from string resources, lets the base class build the screen, then hides the web
 * button.
 */
package beltalor.koipond;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import beltalor._engine20.BaseUpsellActivity;

public class UpsellActivity extends BaseUpsellActivity
{
	public void onCreate(Bundle icicle)
	{
		// These fields must be set before super.onCreate, which reads them.
		FULL_VERSION_PACKAGE = VersionDefinition.FULL_VERSION_PACKAGE;
		description = getBaseContext().getString(R.string.upsell_text1);
		bullet1 = getBaseContext().getString(R.string.upsell_text2);
		bullet2 = getBaseContext().getString(R.string.upsell_text3);
		bullet3 = getBaseContext().getString(R.string.upsell_text4);
		bullet4 = getBaseContext().getString(R.string.upsell_text5);
		bullet5 = getBaseContext().getString(R.string.upsell_text6);
		
		// The base class builds the screen here, so the button lookup below must come after this
		// call.
		super.onCreate(icicle);
		
		// hide web button
		final Button button_web = (Button)findViewById(R.id.button_web);
		button_web.setVisibility(View.GONE);
	}
}
