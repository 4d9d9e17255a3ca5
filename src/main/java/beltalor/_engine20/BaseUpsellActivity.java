/*
 * Shows a screen that promotes a full version: onCreate picks a portrait or landscape layout,
 * wires three buttons and copies the protected text fields into the layout's text views.
 * Subclasses customise the screen by assigning those fields before this onCreate runs, since the
 * text fields are read only once there. Each button opens a web address through an ACTION_VIEW
 * intent, leaving the choice of handler to the system.
 */
package beltalor._engine20;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class BaseUpsellActivity extends Activity {

	Context context;

	/**
	 * Read when the upgrade button is clicked, not in onCreate, so a later change still affects
	 * the address that opens.
	 */
	protected String FULL_VERSION_PACKAGE = "beltalor.aquarium";
	protected String description = "default description";
	protected String bullet1 = "default bullet1";
	protected String bullet2 = "default bullet2";
	protected String bullet3 = "default bullet3";
	protected String bullet4 = "default bullet4";
	/**
	 * Empty by default, so the fifth bullet view shows no text unless a subclass fills it.
	 */
	protected String bullet5 = "";
	ButtonProductListener productListener;
	ButtonUpgradeListener upgradeListener;
	ButtonWebListener webListener;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getBaseContext();
		
		// Window features must be requested before setContentView, so this call stays ahead of the
		// layout choice.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
				
		// Choose the layout based on orientation.
		Resources r = getResources(); 
		Configuration config = r.getConfiguration();
		// Orientation is checked once at creation; the layout only changes if the activity is
		// recreated.
		if(config.orientation == Configuration.ORIENTATION_LANDSCAPE)
			setContentView(R.layout.upsell_landscape); // Landscape layout.
		else
		{
			setContentView(R.layout.upsell); // Portrait layout.
		}
	
		// Add in our buttons
		final Button button_products = (Button) findViewById(R.id.button_otherproducts);
		productListener = new ButtonProductListener();
		button_products.setOnClickListener(productListener);
		
		final Button button_upgrade = (Button) findViewById(R.id.button_upgrade);
		upgradeListener = new ButtonUpgradeListener();
		button_upgrade.setOnClickListener(upgradeListener);
		
		final Button button_web = (Button) findViewById(R.id.button_web);
		webListener = new ButtonWebListener();
		button_web.setOnClickListener(webListener);
		
		// Add in text strings
		TextView t0 = (TextView)findViewById(R.id.upsell_desc);
		// The views looked up here must exist in both layouts, since either one may be in use.
		t0.setText(description);
		
		TextView t1 = (TextView)findViewById(R.id.upsell_bullet1);
		t1.setText(bullet1);
		
		TextView t2 = (TextView)findViewById(R.id.upsell_bullet2);
		t2.setText(bullet2);
		
		TextView t3 = (TextView)findViewById(R.id.upsell_bullet3);
		t3.setText(bullet3);
		
		TextView t4 = (TextView)findViewById(R.id.upsell_bullet4);
		t4.setText(bullet4);
		
		TextView t5 = (TextView)findViewById(R.id.upsell_bullet5);
		t5.setText(bullet5);
	}

	private class ButtonProductListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			String url = "http://market.android.com/developer?pub=Sample+Studio";
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(i);
		}
	}
	
	private class ButtonUpgradeListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// The store address is built from the package field plus the details query each time
			// the button is pressed.
			String url = "http://market.android.com/details?id=" + FULL_VERSION_PACKAGE;
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(i);
		}
	}
	
	private class ButtonWebListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			String url = "http://www.sample-studio.example";
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(i);
		}
	}
	
}
