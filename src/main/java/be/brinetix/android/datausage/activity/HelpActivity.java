/*
 * Shows the help page named by R.string.help_url in a WebView and offers a contact button that
 * opens an email composer. Links followed in the page stay in the same WebView through
 * HelpWebViewClient. The back key walks that page history before it closes the screen.
 */
package be.brinetix.android.datausage.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import be.brinetix.android.datausage.Constants;
import be.brinetix.android.datausage.R;

public class HelpActivity extends Activity {
	
	/**
	 * Kept as a field so onKeyDown can check and move through its page history.
	 */
	WebView _webview;
	
	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Constants.preventOrientationChange(this))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.help);
		
		TextView button = (TextView) findViewById(R.id.help_contactUs_button);
        button.setOnClickListener(new OnClickListener() {
	            
            @Override
            public void onClick(View view) {
    			// The message/rfc822 type targets apps that handle email. The chooser lets the
    			// user pick one, pre-filled with the address and subject from resources.
    			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);  
    			String emailAddresses[] = new String[]{getString(R.string.help_contactUs_to)}; 
    			String subject = getString(R.string.help_contactUs_subject);
    			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, emailAddresses);   
    			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
    			emailIntent.setType("message/rfc822");
    			startActivity(Intent.createChooser(emailIntent, getString(R.string.help_contactUs_application)));
            }
		});
        
        _webview = (WebView) findViewById(R.id.help_web_view);
        _webview.getSettings().setJavaScriptEnabled(true);
        _webview.loadUrl(getString(R.string.help_url));
        _webview.getSettings().setBuiltInZoomControls(true);
        _webview.setWebViewClient(new HelpWebViewClient());
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

	    // Back steps through the page history while there is some. Only on the first page does the
	    // key fall through and close the activity.
	    if (keyCode == KeyEvent.KEYCODE_BACK && _webview.canGoBack()) {
	    	_webview.goBack();
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}

	/**
	 * Loading the URL in the same view and returning true keeps followed links inside this WebView
	 * instead of handing them to another app.
	 */
	private class HelpWebViewClient extends WebViewClient {
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        view.loadUrl(url);
	        return true;
	    }
	}

}
