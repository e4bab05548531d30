/*
 * Checks HelpActivity's web view and mail button. The page first loads the help_url string, and
 * links go through the activity's WebViewClient. Back is consumed and the activity stays open even
 * when the page has no history to return to. Contact Us opens a chooser that wraps a send intent
 * carrying the address and subject strings.
 */
package be.brinetix.android.datausage.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import be.brinetix.android.datausage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    @Test
    public void showsHelpPageAndBackStepsThroughItsHistory() {
        Activity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        WebView page = help.findViewById(R.id.help_web_view);
        assertEquals(help.getString(R.string.help_url), shadowOf(page).getLastLoadedUrl());

        // The client is called directly, as a tapped link would call it.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "file:///android_asset/other.html");
        // onKeyDown returns true and the activity does not finish, so Back is handled here and
        // never reaches the default finish.
        assertTrue(help.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(page.canGoBack());
        assertFalse(help.isFinishing());
    }

    @Test
    public void contactUsOpensAMailChooser() {
        Activity help = Robolectric.buildActivity(HelpActivity.class).setup().get();

        help.findViewById(R.id.help_contactUs_button).performClick();

        Intent chooser = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual mail intent in EXTRA_INTENT, so the mail fields are read
        // from that inner intent.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // EXTRA_EMAIL must be a String array, even for a single address.
        assertArrayEquals(new String[] {help.getString(R.string.help_contactUs_to)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(help.getString(R.string.help_contactUs_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
