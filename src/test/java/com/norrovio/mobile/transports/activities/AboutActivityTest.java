/*
 * Checks the about screen: its version text, the send intents its contact and recommend buttons
 * start, and the view intents behind its link images. tap unwraps chooser intents so each check
 * sees the inner intent.
 */
package com.norrovio.mobile.transports.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.norrovio.mobile.transports.AppTestCase;
import com.pelvivex.nexttrain.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AboutActivityTest extends AppTestCase {

	/** The intent that a tap on the view starts, taken out of its chooser where there is one. */
	private static Intent tap(AboutActivity screen, int id) {
		screen.findViewById(id).performClick();
		Intent started = shadowOf(screen).getNextStartedActivity();
		// A chooser carries the real intent in EXTRA_INTENT; other taps start it directly. A tap
		// that starts nothing makes getAction throw.
		return Intent.ACTION_CHOOSER.equals(started.getAction()) ? started.getParcelableExtra(Intent.EXTRA_INTENT) : started;
	}

	@Test
	public void showsTheVersionAndMailsSupportOrARecommendation() {
		AboutActivity screen = Robolectric.setupActivity(AboutActivity.class);
		assertEquals(string(R.string.about_version_text) + " 1.1.0", text(screen, R.id.versionTextView));
		Intent contact = tap(screen, R.id.contactButton);
		assertEquals(Intent.ACTION_SEND, contact.getAction());
		// The contact mail goes to one fixed recipient, checked as an exact one-element array.
		assertArrayEquals(new String[] {"support@app-website.example"}, contact.getStringArrayExtra(Intent.EXTRA_EMAIL));
		Intent recommend = tap(screen, R.id.recommendButton);
		// The recommend mail's subject and body both come from string resources, so they follow
		// the device language.
		assertEquals(string(R.string.recommend_email_subject), recommend.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(string(R.string.recommend_email_text), recommend.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void linkImagesOpenTheirPages() {
		AboutActivity screen = Robolectric.setupActivity(AboutActivity.class);
		assertEquals("http://www.facebook.com/pages/App-Page/000000000000000", tap(screen, R.id.facebookButton).getDataString());
		assertEquals("http://twitter.com/appaccount", tap(screen, R.id.twitterButton).getDataString());
		assertEquals("http://www.app-website.example", tap(screen, R.id.webButton).getDataString());
	}
}
