/*
 * Shows the privacy agreement in a WebView inside a dialog as soon as the activity is created.
 * Agreeing finishes this activity; refusing calls endProcess on PrivacyAndUserActivity.instance,
 * which is captured when this activity object is constructed.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class PrivacyActivity extends Activity implements DialogInterface.OnClickListener{

	/**
	 * Read when this object is built, so that instance must already exist before this activity
	 * starts.
	 */
	final PrivacyAndUserActivity mInstance = PrivacyAndUserActivity.instance;
	String privacyUrl = "https://www.game-site.example/privacy.html" ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ShowPrivacyDialog();
	}

	private void ShowPrivacyDialog()
	{
		WebView webView = new WebView( PrivacyActivity.this );
		webView.getSettings().setJavaScriptEnabled( true );
		webView.loadUrl( privacyUrl  );

		webView.setWebViewClient( new WebViewClient() {
			boolean reloaded = false;

			@Override
			public boolean shouldOverrideUrlLoading( WebView view, String url )
			{
				// Every link opens inside this same WebView, not in a browser.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
			{
				// Reloads once only, so a page that keeps failing (no network) stops reloading.
				if (!reloaded) {
					reloaded = true;
					view.reload(); //刷新网页
				}
			}

			@Override
			public void onPageFinished( WebView view,String url )
			{
				super.onPageFinished( view,url );
			}
		} );

		AlertDialog.Builder builder = new AlertDialog.Builder( PrivacyActivity.this );
		// Back presses and outside taps cannot close the dialog, so one of the two buttons must be
		// pressed.
		builder.setCancelable( false );
		builder.setView( webView );
		builder.setTitle( "隐私协议" );
		builder.setPositiveButton( "同意",  this );
		builder.setNegativeButton( "拒绝",  this );
		AlertDialog alertDialog = builder.create();

		alertDialog.show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Button ids other than these two are ignored.
		switch (which) {
			case AlertDialog.BUTTON_POSITIVE:
				finish();
				break;
			case AlertDialog.BUTTON_NEGATIVE:
				mInstance.endProcess();
				break;
		}
	}
}
