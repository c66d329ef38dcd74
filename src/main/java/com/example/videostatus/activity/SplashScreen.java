/*
 * Shows a first-run screen with links to the terms, the privacy policy and the web site, plus an
 * accept button that clears the first-run flag and moves on. onCreate applies the theme and
 * full-screen mode, inflates the layout, binds views and then attaches listeners; onResume applies
 * full screen again. Accepting goes to SelectCountryAndLanguage when no language has been set yet,
 * or to HomeActivity otherwise, and then closes this screen.
 */
package com.example.videostatus.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import b.b.k.c_2;

import com.example.videostatus.appliaction.MyApplication;
import com.r15.provideomaker.R;

import d.e.a.x.PrefsHelper;
import d.e.a.x.k.ActivityTheme;

public class SplashScreen extends c_2 {

	public TextView privacyPolicyView;
	public TextView termsOfServiceView;
	public TextView visitUsView;
	public Button acceptButton;

	/**
	 * API 12–18 gets the hide-navigation and fullscreen flags, API 19 and later gets them sticky, and API
	 * 11 and below is left unchanged. The decor view's flags are replaced, not combined.
	 */
	public void setFullScreen() {
		int uiOptions;
		if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
			uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
			View decorView = getWindow().getDecorView();
			decorView.setSystemUiVisibility(uiOptions);
		} else if (Build.VERSION.SDK_INT >= 19) {
			uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			View decorView = getWindow().getDecorView();
			decorView.setSystemUiVisibility(uiOptions);
		}
	}


	public final void setupPlaceholder() {
	}

	public final void setupListeners() {


		termsOfServiceView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening a link is wrapped so that a failure to start a viewer, such as no
				// browser being installed, only prints the error.
				try {
					Uri uriUrl = Uri.parse("http://www.appmaker.example/terms-of-service.html");
					Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
					startActivity(launchBrowser);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});


		privacyPolicyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Uri uriUrl = Uri.parse("http://www.appmaker.example/privacy-policy.html");
					Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
					startActivity(launchBrowser);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		visitUsView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Uri uriUrl = Uri.parse("http://www.appmaker.example");
					Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
					startActivity(launchBrowser);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		acceptButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// "is_first_time" is written as false before navigating, whichever screen
					// comes next.
					PrefsHelper.getInstance(SplashScreen.this).putBoolean("is_first_time", false);
					if(!PrefsHelper.getInstance(SplashScreen.this).getBoolean("pref_key_is_language_set", false)){
						startActivity(new Intent(SplashScreen.this, SelectCountryAndLanguage.class));
					} else {
						startActivity(new Intent(SplashScreen.this, HomeActivity.class));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Sits outside the try, so the splash closes even if starting the next activity
				// failed.
				finish();
			}
		});
	}

	public final void bindViews() {
		privacyPolicyView = findViewById(R.id.tvPrivacyPolicy);
		termsOfServiceView = findViewById(R.id.tvTermsOfService);
		visitUsView = findViewById(R.id.tvVisitUs);
		acceptButton = findViewById(R.id.btnAccept);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate and setContentView, so it takes effect before the layout is
		// inflated.
		ActivityTheme.apply(SplashScreen.this);

		setFullScreen();
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_splash_screen);


		bindViews();
		setupPlaceholder();
		setupListeners();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Called again on every resume, so returning to this screen applies full-screen mode
		// again.
		setFullScreen();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// If either static activity reference is null or finishing fails, the catch opens the home
		// screen in a new, cleared task instead, and finish() on this screen is skipped.
		try {
			MyApplication.unityPlayerActivity.finish();
			MyApplication.mainActivity.finish();
			finish();
		} catch (Exception e) {
			Intent startMain = new Intent(Intent.ACTION_MAIN);
			startMain.addCategory(Intent.CATEGORY_HOME);
			startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(startMain);
		}

	}


}
