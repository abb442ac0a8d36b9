/*
 * Builds an information screen that loads an ad banner, shows a version label, and connects five
 * buttons to two shared click listeners. The label is a resource string followed by a constant.
 * Both listeners tell the buttons apart by comparing the clicked view with the stored fields, so
 * onCreate must assign those fields before any click can arrive. The image buttons open a web page
 * through ACTION_VIEW, and the two text buttons open a send chooser for a plain-text message.
 */
package com.norrovio.mobile.transports.activities;

import static com.norrovio.mobile.transports.constants.AppConstants.ABOUT_VERSION;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovio.mobile.transports.constants.AppConstants;
import com.pelvivex.nexttrain.R;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

/**
 * About screen.
 */
public class AboutActivity extends Activity {

	/**
	 * These are kept as fields so the two shared listeners can work out which view was clicked.
	 * They are assigned in onCreate and read only when a click arrives.
	 */
	Button contactButton;
	Button recommendButton;
	ImageView facebookButton;
	ImageView twitterButton;
	ImageView webButton;
	
	// On screen creation.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because the platform rejects window features
		// requested after the content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about_activity);
		
		// Ads
	    AdView adView = (AdView)this.findViewById(R.id.adView);
	    adView.loadAd(new AdRequest());
	    
		// Window title
		TextView titleTextView=(TextView)findViewById(R.id.titleTextView);
		titleTextView.setText(R.string.title_about);

	    // Version
	    TextView versionTextView =(TextView)findViewById(R.id.versionTextView);
	    // The version shown is ABOUT_VERSION, not read from the package, so it changes only when
	    // that constant is edited.
	    versionTextView.setText(getResources().getString(R.string.about_version_text ) + " " + ABOUT_VERSION);
	    
	    // Buttons
	    this.contactButton = (Button)findViewById(R.id.contactButton);
	    this.contactButton.setTextColor(AppConstants.BUTTONS_TEXT_UNSELECTED_COLOR);
	    // The listener fields are instance initializers, so they already exist when onCreate runs
	    // and setOnClickListener never receives null here.
	    this.contactButton.setOnClickListener(this.emailButtonClickListener);
	    this.recommendButton = (Button)findViewById(R.id.recommendButton);
	    this.recommendButton.setTextColor(AppConstants.BUTTONS_TEXT_UNSELECTED_COLOR);
	    this.recommendButton.setOnClickListener(this.emailButtonClickListener);
	    this.facebookButton = (ImageView)findViewById(R.id.facebookButton);
	    this.facebookButton.setOnClickListener(this.linkButtonClickListener);
	    this.twitterButton = (ImageView)findViewById(R.id.twitterButton);
	    this.twitterButton.setOnClickListener(this.linkButtonClickListener);
	    this.webButton = (ImageView)findViewById(R.id.webButton);
	    this.webButton.setOnClickListener(this.linkButtonClickListener);
	}
	
	/**
	 * Listens to the click on a link button (facebook, twitter, web...)
	 */
	OnClickListener linkButtonClickListener=new OnClickListener() {
		@Override
		public void onClick(View v) {
			// This stays null when the clicked view matches none of the three image buttons, and
			// the guard below then starts nothing.
			Intent i = null;
			if(v.equals(facebookButton)) {
				i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/pages/App-Page/000000000000000"));
			}
			else if(v.equals(twitterButton)) {
				i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://twitter.com/appaccount"));					
			}
			else if(v.equals(webButton)) {
				i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.app-website.example"));					
			}
			if(i!=null) {
				// The URL goes to whichever installed app handles ACTION_VIEW for it.
				startActivity(i);
			}
		}
	};	
	
	/**
	 * Listens to the click on an email button (contact and recommend buttons).
	 */
	OnClickListener emailButtonClickListener=new OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.equals(contactButton)) {
				// EXTRA_EMAIL takes an array of recipients. The chooser lets the user pick which
				// app sends the message, so no mail app is fixed in the code.
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("text/plain");
				i.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@app-website.example"});
				startActivity(Intent.createChooser(i, getResources().getString(R.string.contact_chooser_title)));
			}
			else if(v.equals(recommendButton)) {
				// Unlike the contact intent, this one sets no recipient, only a subject and a
				// body, so the user addresses the message.
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("text/plain");
				Bundle b=new Bundle();
				b.putString(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.recommend_email_subject));
				b.putString(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.recommend_email_text));
		   		i.putExtras(b);
				startActivity(Intent.createChooser(i, getResources().getString(R.string.recommend_chooser_title)));		
			}
		}
	};	
}
