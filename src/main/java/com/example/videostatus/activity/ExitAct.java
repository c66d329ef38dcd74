/*
 * Runs the app's exit screen, which loads a rectangle banner into a container, offers a rating
 * bar, and has exit and rate buttons. A rating below five opens a feedback dialog whose text goes
 * out through an email chooser. Five stars or the rate button open the store listing instead. Exit
 * finishes the activity stored in MyApplication's static field and then this one. Back goes to
 * HomeActivity, and the base context is wrapped by LocaleHelper before attaching.
 */
package com.example.videostatus.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import b.b.k.b_2;
import b.b.k.c_2;

import com.example.videostatus.appliaction.MyApplication;
import com.locale.helper.LocaleHelper;
import com.r15.provideomaker.R;
import com.videomaker.common.utils.AdRequestBuilder;
import com.videomaker.common.utils.DebugLog;

import d.g.b.c.a.f_2;
import d.g.b.c.a.h_2;
import d.g.b.c.a.n;

public class ExitAct extends c_2 {
	public RatingBar rateBar;

	/**
	 * Static bridge from the rating listener to showRateDialog, passing the raw star value
	 * unchanged.
	 */
	public static void showRatingFeedback(ExitAct exitAct, float fl1) {
		exitAct.showRateDialog(fl1);
	}

	/**
	 * The store URI is built from this package name. If no app can handle the market scheme, the
	 * ActivityNotFoundException is caught and a toast is shown instead.
	 */
	public static void openPlayStore(Context context) {
		Intent goToMarket = new Intent(Intent.ACTION_VIEW)
				.setData(Uri.parse("market://details?id=" + context.getPackageName()));
		goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
				Intent.FLAG_ACTIVITY_CLEAR_TASK);
		try {
			context.startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_SHORT).show();
		}
	}

	public void setImmersiveMode() {
		// API 12 to 18 only hide navigation and go fullscreen, since sticky immersive exists from
		// 19 on. Below 12 nothing changes.
		if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
			View v = this.getWindow().getDecorView();
			v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
		} else if (Build.VERSION.SDK_INT >= 19) {
			View decorView = getWindow().getDecorView();
			int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN;

			decorView.setSystemUiVisibility(uiOptions);
		}
	}


	/**
	 * ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email addresses.
	 */
	public void sendFeedbackEmail(String msg, String subject) {
		Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
				"mailto", "support@feedback.example", null));
		i.putExtra(Intent.EXTRA_SUBJECT, subject);
		i.putExtra(Intent.EXTRA_TEXT, msg);
		startActivity(Intent.createChooser(i, getString(R.string.send_email)));
	}

	@Override
	public void attachBaseContext(Context base) {
		// Wrapping here makes every resource lookup in this activity use LocaleHelper's chosen
		// locale.
		super.attachBaseContext(LocaleHelper.wrapContext(base));
	}

	public final void showRateDialog(final float rating) {
		final b_2.a_2 builder = new b_2.a_2(ExitAct.this, R.style.AppAlertDialogExit);
		builder.d(false);
		LayoutInflater inflater = getLayoutInflater();

		//This is the layout XML file that describes your Dialog layout
		final View dialog_layout = inflater.inflate(R.layout.rate_us_sub, null);
		builder.o(dialog_layout);
		final b_2 dialog = builder.a();
		dialog.show();
		final EditText et = dialog_layout.findViewById(R.id.edtMain);
		final TextView latStar = dialog_layout.findViewById(R.id.tvMsgStar);
		// Exact float comparison, so only whole values 1 to 4 set a message. A half-star such as
		// 3.5, or any other value, keeps the layout's default text.
		if (rating == 1) {
			latStar.setText(getString(R.string.rate_one));
		} else if (rating == 2) {
			latStar.setText(getString(R.string.rate_two));
		} else if (rating == 3) {
			latStar.setText(getString(R.string.rate_three));
		} else if (rating == 4) {
			latStar.setText(getString(R.string.rate_four));
		}
		ImageView ivCloseRate = dialog_layout.findViewById(R.id.ivCloseRate);
		final TextView tvSubmit = dialog_layout.findViewById(R.id.tvSubmit);
		ivCloseRate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		tvSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Trimmed text must be non-empty, so input of only spaces shows the toast and
				// keeps the dialog open. The untrimmed text is what gets sent.
				if (et.getText().toString().trim().length() > 0) {
					dialog.dismiss();
					sendFeedbackEmail(et.getText().toString(), "Reel Studio Feedback");
				} else {
					Toast.makeText(ExitAct.this, getString(R.string.please_enter_val), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// The superclass handles back first, then HomeActivity is started. Any failure there is
		// silently ignored.
		super.onBackPressed();
		try {
			startActivity(new Intent(this, HomeActivity.class));
			finish();
		} catch (Exception e) {

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window flags are set before super.onCreate and before the content view is attached.
		setImmersiveMode();
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.act_exit);
		// Any exception while building the banner is printed, and the rest of the screen still
		// loads.
		try {
			h_2 mAdViewRect = new h_2(this);
			mAdViewRect.setAdSize(f_2.k);

			mAdViewRect.setAdUnitId(getString(R.string.banner_ad_unit_id));

			mAdViewRect.setAdListener(new d.g.b.c.a.c_2() {
				@Override
				public void H(n errorCode) {
					// Code to be executed when an ad request fails.
					super.H(errorCode);
					DebugLog.log("Rectangle", "onAdFailedToLoad");
				}

				@Override
				public void O() {
					DebugLog.log("Rectangle", "onAdLoaded");
				}
			});

			((RelativeLayout) findViewById(R.id.rectangleAdContainer)).removeAllViews();
			((RelativeLayout) findViewById(R.id.rectangleAdContainer)).addView(mAdViewRect);

			// The request is made only after the view sits in the cleared container.
			mAdViewRect.b(new AdRequestBuilder().build(this));
		} catch (Exception e) {
			e.printStackTrace();
		}

		final Button btnExit = (Button) this.findViewById(R.id.btnExit);
		final Button btnRate = (Button) this.findViewById(R.id.btnRate);
		rateBar = (RatingBar) findViewById(R.id.rateBar);
		rateBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				DebugLog.logValue("fromUser", "" + fromUser);
				// The reset to 0 below fires this listener again with fromUser false, so the guard
				// keeps it from reopening the dialog.
				if (fromUser) {
					// For example, 4.5 opens the feedback dialog, while 5 opens the store.
					if (rating < 5) {
						ExitAct.showRatingFeedback(ExitAct.this, rating);
					} else {
						openPlayStore(ExitAct.this);
					}
					rateBar.setRating(0);
				}
			}
		});

		btnExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Falls back to casting appContext. If that is not a UnityPlayerActivity, the
					// cast throws and the catch below kills the process.
					if (MyApplication.unityPlayerActivity == null) {
						if (MyApplication.appContext != null) {
							MyApplication.unityPlayerActivity = (UnityPlayerActivity) MyApplication.appContext;
						}
					}

					if (MyApplication.unityPlayerActivity != null) {
						MyApplication.unityPlayerActivity.finish();
					}
					ExitAct.this.finish();

				} catch (Exception e) {
					// Last resort when finishing fails: kill this process, then exit the VM.
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(1);
				}

			}
		});
		btnRate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same as choosing five stars, but without the bar reset.
				openPlayStore(ExitAct.this);
			}
		});
	}
}
