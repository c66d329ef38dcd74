/*
 * Lets the user edit a list of message strings and a day and month that arrive as JSON in the
 * "JsonStr" intent extra, then returns the result to Unity. loadIntentData parses the JSON into
 * values and a copy in defaultValues before setupUi hands values to EditGroupAdapter. Picking a
 * date updates calendar, the date box and the day and month fields. On done, submitResult rebuilds
 * the JSON with buildJson, sends it to the "SelectImage" object's "EditText" method and closes.
 * Going back instead sends an empty "GetNullSong" message to "SelectMusic".
 */
package com.example.videostatus.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b.b.k.c_2;
import b.i.o.h_2;

import com.example.videostatus.appliaction.MyApplication;
import com.r15.provideomaker.R;
import com.unity3d.player.UnityPlayer;

import d.e.a.e.EditGroupAdapter;
import d.e.a.q.d.AdBannerView;
import d.e.a.x.DebugLog;
import d.e.a.x.PrefsHelper;
import d.f.a.LocaleHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TextEditAct extends c_2 {

	public Toolbar toolbar;
	/**
	 * day and month hold the values being edited. savedDay and savedMonth keep the values first
	 * parsed, and only buildJson changes them afterwards.
	 */
	public String day;
	public String month;
	public String savedDay;
	public String savedMonth;
	public RecyclerView editGroupList;
	/**
	 * values and defaultValues are filled together in loadIntentData, so positions in the two
	 * lists line up.
	 */
	public ArrayList<String> values = new ArrayList<>();
	public ArrayList<String> defaultValues = new ArrayList<>();

	public EditText dateInput;

	public ImageView dateInfoIcon, messageInfoIcon;

	//*****************DatePicker****************//


	public Calendar calendar;

	// 1 Date Picker
	public DatePickerDialog.OnDateSetListener dateSetListener;

	/**
	 * attachBaseContext runs before onCreate, so resource lookups in this activity go through the
	 * context returned by LocaleHelper.wrapContext.
	 */
	@Override
	public void attachBaseContext(Context newBase) {
		super.attachBaseContext(LocaleHelper.wrapContext(newBase));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dynamic_field_activity);

		//====================================================================================
		// add adView for ads
		setupAds();
		//===================================================================================

		bindViews();

		// Views are bound before setupUi and setupListeners use them.
		setupUi();

		setupListeners();
	}

	public void setupUi() {
		calendar = Calendar.getInstance();

		U(toolbar);

		O().v(true);
		O().r(true);

		// Loads values before the adapter is built, so the adapter starts with the parsed entries.
		loadIntentData();

		editGroupList.setLayoutManager(new LinearLayoutManager(this));

		// spacing
		int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.video_item_spacing);
		editGroupList.i(new SpacingDecoration(spacingInPixels));

		EditGroupAdapter editGroupAdapter = new EditGroupAdapter(values, this);
		editGroupList.setAdapter(editGroupAdapter);

		applyToolbarFont();
	}


	/**
	 * Same banner logic as the song search screen, keyed by the preference
	 * "tag_banner_edit_text_v4.4". Any exception, including one from the cast, is printed and the
	 * rest of onCreate still runs.
	 */
	public void setupAds() {
		try {
			if (MyApplication.unityPlayerActivity == null && MyApplication.appContext != null) {
				MyApplication.unityPlayerActivity = (UnityPlayerActivity) MyApplication.appContext;
			}
			FrameLayout adViewContainer = findViewById(R.id.ad_view_container);

			if ((MyApplication.admobBannerMethod).equalsIgnoreCase("0")) {
				String tag_banner_index = PrefsHelper.getInstance(TextEditAct.this).getString("tag_banner_edit_text_v4.4", "0");

				if (tag_banner_index.equalsIgnoreCase("off")) {
					adViewContainer.setVisibility(View.GONE);
				} else {
					AdBannerView adBannerView = new AdBannerView(this, getString(R.string.admob_adptive_bnr_id_for_all), getString(R.string.fb_banner_ad_id), tag_banner_index);
					View v = adBannerView.getView();
					if (v != null) {
						adViewContainer.removeAllViews();
						adViewContainer.addView(v);
					}
				}
			}
			else {
				if (!(MyApplication.admobBannerMethod).equalsIgnoreCase("0")) {
					if (MyApplication.getInstance().bannerAd != null) {
						View v = MyApplication.getInstance().bannerAd.getView();
						if (v != null) {
							adViewContainer.removeAllViews();
							adViewContainer.addView(v);
						}
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public void setupListeners() {

		dateInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// The dialog opens at calendar's date: today until the user picks a date, then the
				// last picked date. dateSetListener is assigned further down in this method before
				// any tap can happen, so the dialog receives it.
				DatePickerDialog dateDialog = new DatePickerDialog(TextEditAct.this, TextEditAct.this.dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

				dateDialog.show();
			}
		});

		dateSetListener = new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {

				// monthOfYear is zero-based like Calendar.MONTH, so it is stored as is.
				calendar.set(Calendar.YEAR, year);
				calendar.set(Calendar.MONTH, monthOfYear);
				calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				refreshDate();
			}
		};

		dateInfoIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showInfoDialog("This date will appear in  video.");
			}
		});

		messageInfoIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showInfoDialog("This messages will appear in video.");
			}
		});
	}

	public void bindViews() {
		toolbar = findViewById(R.id.toolbar);
		editGroupList = findViewById(R.id.rv_edit_group);
		dateInput = findViewById(R.id.et_date_input);
		dateInfoIcon = findViewById(R.id.iv_info_date);
		messageInfoIcon = findViewById(R.id.iv_info_message);
	}

	/**
	 * Returns null for null input or any JSON error, such as a missing "Bdate", "Bmonth" or "data"
	 * key; day and month may already be set when a later key fails. For
	 * {"Bdate":"0","Bmonth":"0","data":["Hi","Bye"]} it returns ["Hi","Bye"], with day and month
	 * both "0".
	 */
	public ArrayList<String> parseJson(String data) {
		ArrayList<String> values = null;
		if (null != data) {
			values = new ArrayList<>();
			try {
				JSONObject jsonObject = new JSONObject(data);

				day = jsonObject.getString("Bdate");
				month = jsonObject.getString("Bmonth");
				savedDay = day;
				savedMonth = month;


				JSONArray jsonArray = jsonObject.getJSONArray("data");

				for (int i = 0; i < jsonArray.length(); i++) {
					values.add(jsonArray.getString(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				values = null;
			}
		}
		return values;
	}

	/**
	 * Produces an object with "Bdate", "Bmonth" and "data". A day or month of "0" is replaced with
	 * the part taken from calendar's date, and an empty day or month falls back to savedDay or
	 * savedMonth under the same rule. Example: with day "0", month "June" and calendar on 5 March,
	 * Bdate is "05" and Bmonth stays "June". On a JSONException it returns the empty string.
	 */
	public String buildJson(ArrayList<String> elements) {


		JSONObject jsonObject = new JSONObject();
		String finalString = "";
		try {
			JSONArray jsonArray = new JSONArray();
			if (elements != null) {
				if (elements.size() > 0) {
					for (int i = 0; i < elements.size(); i++) {
						// empty entries fall back to the value received with the intent
						if (elements.get(i).equals("")) {
							jsonArray.put(defaultValues.get(i));
						} else {
							jsonArray.put(elements.get(i));
						}
					}
				}
			}

			// Writes the calendar date into the date box as a side effect, then reads it back to
			// split on the hyphen; with the US locale, 5 March gives "05-March".
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MMMM", Locale.US);

			String pickedDate = sdf.format(calendar.getTime());
			dateInput.setText(pickedDate);

			String DateMonthString = dateInput.getText().toString();

			String dayValue;
			if (!day.equals("")) {
				if (day.equals("0")) {
					String tempDay = DateMonthString.substring(0, DateMonthString.indexOf("-"));
					day = tempDay;
				}
				dayValue = day;
			} else {
				if (savedDay.equals("0")) {
					String tempDay = DateMonthString.substring(0, DateMonthString.indexOf("-"));
					savedDay = tempDay;
				}
				dayValue = savedDay;
			}

			jsonObject.put("Bdate", dayValue);

			String monthValue;
			if (!month.equals("")) {
				if (month.equals("0")) {
					String tempMonth = DateMonthString.substring(DateMonthString.indexOf("-") + 1);
					month = tempMonth;
				}
				monthValue = month;
			} else {
				if (savedMonth.equals("0")) {
					String tempMonth = DateMonthString.substring(DateMonthString.indexOf("-") + 1);
					savedMonth = tempMonth;
				}
				monthValue = savedMonth;
			}

			jsonObject.put("Bmonth", monthValue);

			jsonObject.put("data", jsonArray);
			finalString = jsonObject.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return finalString;

	}


	//**********************************************************Date Picker**********************************************************************//

	// 4 update date to edit text
	public final void refreshDate() {

		SimpleDateFormat sdf = new SimpleDateFormat("dd-MMMM", Locale.US);

		String pickedDate = sdf.format(calendar.getTime());
		dateInput.setText(pickedDate);
		String DateMonthString = dateInput.getText().toString();
		String extractedDay = DateMonthString.substring(0, DateMonthString.indexOf("-"));
		day = extractedDay;
		String extractedMonth = DateMonthString.substring(DateMonthString.indexOf("-") + 1);
		month = extractedMonth;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_change_message, menu);

		// The view returned here is cast to Button, so the menu_done item must supply one.
		Button buttonDone = (Button) h_2.a(menu.findItem(R.id.menu_done));
		buttonDone.setGravity(Gravity.CENTER);
		buttonDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitResult();
			}
		});

		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home does not return early, so the call still reaches super after onBackPressed has sent
		// its message.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}

		// The done item is handled here as well as by the button's own listener.
		if(item.getItemId() == R.id.menu_done){
			submitResult();
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * values is always non-null here, since the field is initialised and never reassigned. Any
	 * exception from building or sending the JSON is printed and the activity stays open.
	 */
	public void submitResult() {

		try {
			if (null != values) {
				String finalJson = buildJson(values);
				UnityPlayer.UnitySendMessage("SelectImage", "EditText", finalJson);
				finish();
				// The log still runs, because finish() does not end this method.
				DebugLog.log("DDD", "FinalJson = " + finalJson);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Moves focus to the field after the given position.
	 */
	public void focusNextField(int currIndex) {

		// Looks up the row after currIndex; if the lookup returns null, focus stays where it is.
		// The row layout must contain R.id.et_row_single.
		View view = editGroupList.getLayoutManager().C(currIndex + 1);
		if (view != null) {
			EditText editText = (EditText) view.findViewById(R.id.et_row_single);
			editText.requestFocus();
		}
	}

	public void loadIntentData() {
		try {
			if (getIntent().getStringExtra("JsonStr") != null) {
				String jsonString = getIntent().getStringExtra("JsonStr");
				DebugLog.log("DDD", "" + jsonString);
				ArrayList<String> tempList = parseJson(jsonString);
				// Only a successful parse fills the lists. defaultValues gets its own list of the
				// parsed strings, so later edits to values leave it unchanged.
				if (tempList != null && values != null && defaultValues != null) {
					values.addAll(tempList);
					defaultValues.addAll(values);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// Back cancels the edit: after the normal back handling, Unity gets "GetNullSong" on
		// "SelectMusic" instead of the edited JSON.
		super.onBackPressed();
		UnityPlayer.UnitySendMessage("SelectMusic", "GetNullSong", "");
		finish();
	}

	/**
	 * Gives every item spacing on the bottom, left and right, whichever parity branch runs. The
	 * spacing comes from R.dimen.video_item_spacing, in pixels.
	 */
	public class SpacingDecoration extends RecyclerView.n {

		public int spacing;

		public SpacingDecoration(int spacingInPixels) {
			spacing = spacingInPixels;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.a0 state) {
			int position = parent.h0(view);

			outRect.bottom = spacing;

			if (position % 2 == 0) {
				outRect.right = spacing;
				outRect.left = spacing;
			} else {
				outRect.left = spacing;
				outRect.right = spacing;
			}
		}
	}


	/**
	 * Shared with the OK listener, so OK dismisses the dialog shown most recently; each call
	 * replaces it.
	 */
	public AlertDialog alertDialog;

	public void showInfoDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppAlertDialog);

		builder.setMessage(msg);

		builder.setPositiveButton(
				"OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
					}
				});


		alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Finds the toolbar's child TextView whose text equals the toolbar title and sets it to 18 sp
	 * in the asset font. Only the first match changes, and nothing changes if no child matches.
	 */
	public void applyToolbarFont() {
		for (int i = 0; i < toolbar.getChildCount(); ++i) {
			View view = toolbar.getChildAt(i);

			if (view instanceof TextView) {
				TextView childTextView = (TextView) view;
				if (childTextView.getText().equals(toolbar.getTitle())) {
					childTextView.setTextSize(18);
					setFont(this, childTextView);
					break;
				}
			}
		}
	}

	/**
	 * Loads the typeface from assets on every call; createFromAsset throws if
	 * fonts/OpenSans_Regular.ttf is missing.
	 */
	public void setFont(Context context, TextView textView) {
		Typeface typefaceRubik = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans_Regular.ttf");
		textView.setTypeface(typefaceRubik);
	}
}
