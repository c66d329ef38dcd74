/*
 * Lets the user pick one of ten app languages from a list of rows with checkboxes, each row backed
 * by a RelativeLayout and its CheckBox. On creation it fixes the system UI, sets up the toolbar,
 * then initViews ticks the checkbox matching the language name stored in EPreferences. Tapping a
 * row saves the language name and code, switches the locale through LocaleChanger, updates the
 * checkboxes and returns to SettingsActivity. attachBaseContext reads the locale LocaleChanger
 * holds, so a saved choice takes effect when the next activity builds its context.
 */
package com.example.videostatus.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.setting.SettingsActivity;
import com.r15.provideomaker.R;

import com.lanmefen.international.support.EPreferences;
import com.franmontiel.localechanger.LocaleChanger;

import java.util.Locale;

/**
 * Every view field stays null until onCreate and initViews run, so no listener or method that
 * touches them may be called earlier.
 */
public class LanguageActivity extends AppCompatActivity {
    /**
     * Only assigned in onCreate; nothing else in this class reads it.
     */
    public FrameLayout adContainer;
    public RelativeLayout arabicLayout;
    /**
     * Each language has one tappable row (a RelativeLayout) and one CheckBox, looked up by id in
     * initViews; the pairs act as a single-choice list because each click handler sets exactly one
     * box and clears the other nine.
     */
    public CheckBox arabicCheckBox;
    /**
     * Shared preference store; onCreate sets it before initViews, which reads and writes the
     * language keys through it.
     */
    public EPreferences prefs;
    public RelativeLayout englishLayout;
    public CheckBox englishCheckBox;
    public RelativeLayout hindiLayout;
    public CheckBox hindiCheckBox;
    public RelativeLayout gujaratiLayout;
    public CheckBox gujaratiCheckBox;
    public RelativeLayout punjabiLayout;
    public CheckBox punjabiCheckBox;
    public RelativeLayout kannadaLayout;
    public CheckBox kannadaCheckBox;
    public RelativeLayout malayalamLayout;
    public CheckBox malayalamCheckBox;
    public RelativeLayout marathiLayout;
    public CheckBox marathiCheckBox;
    public RelativeLayout tamilLayout;
    public CheckBox tamilCheckBox;
    public RelativeLayout teluguLayout;
    public CheckBox teluguCheckBox;
    /**
     * Filled once in initViews from preferences and used only to pick the initial checkbox; a
     * click saves to preferences but does not update this field.
     */
    public String selectedLanguage;
    /**
     * Custom title view in the toolbar layout; onCreate writes the screen title here because the
     * action bar's own title is hidden.
     */
    public TextView titleTextView;
    public Toolbar toolbar;

    // Applies system UI visibility flags depending on the API level
    public void hideSystemUi() {
        // On API levels 12 to 18 the first branch applies fullscreen and hidden navigation; at API
        // 11 or lower the empty middle branch applies no flags; from KitKat (19) up immersive
        // sticky is added so the bars come back only on a swipe and hide again. For example, API
        // 16 gets the first branch and API 21 the last.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // IMMERSIVE_STICKY only changes behaviour when combined with HIDE_NAVIGATION
                // and/or FULLSCREEN, which is why all three flags are set together.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        }
    }

    /**
     * Shared exit path for every language click: opening SettingsActivity and finishing this one
     * leaves this screen off the back stack, the same as onBackPressed.
     */
    public void returnToMenu() {
        startActivity(new Intent(this, SettingsActivity.class));
        finish();
    }
    @Override
    public void attachBaseContext(Context context) {
        // Wrapping the base context lets LocaleChanger apply its current locale to this activity's
        // resources before any layout is inflated, so strings appear in the chosen language.
        super.attachBaseContext(LocaleChanger.configureBaseContext(context));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView; it works on the window's decor view, so it needs no inflated
        // layout.
        hideSystemUi();
        setContentView(R.layout.activity_language);
        // A failure inside this block is only printed, so setup below still runs and adContainer
        // may stay null.
        try {
            if (MyApplication.getInstance().unityPlayerActivity == null && MyApplication.getInstance().unityPlayerActivity != null) {
                MyApplication.getInstance().unityPlayerActivity = MyApplication.getInstance().unityPlayerActivity;
            }

            adContainer = findViewById(R.id.ad_view_container);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must be set before initViews on the last line, which reads the stored language from it.
        prefs = EPreferences.getInstance(this);
        toolbar = findViewById(R.id.toolbar);
        titleTextView = findViewById(R.id.tvTitleTextAppName);
        // The title is a fixed literal, so it stays English whatever locale is active.
        titleTextView.setText("Language");
        // setSupportActionBar must come first; getSupportActionBar returns the toolbar-backed bar
        // only after it.
        setSupportActionBar(toolbar);
        // Shows the up arrow; its taps arrive in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The default title is hidden so only titleTextView shows text on the toolbar.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Runs last because it needs both the inflated layout and prefs.
        initViews();

    }
    @Override
    public void onBackPressed() {
        // Instead of the default back behaviour, this always opens SettingsActivity and closes
        // this screen, so back leads to settings whatever screen came before.
        startActivity(new Intent(this, SettingsActivity.class));
        finish();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        // Only the up arrow is handled here; any other item falls through to the default handling.
        if (id != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        // The up arrow takes the same route as the back key, so both land on SettingsActivity.
        onBackPressed();
        return true;
    }

    /**
     * Binds the ten rows and checkboxes, shows the stored choice, then attaches a click handler to
     * each row; every findViewById id must exist in activity_language or the later setChecked and
     * setOnClickListener calls fail on null.
     */
    public final void initViews() {
        englishLayout = findViewById(R.id.language_english_layout);
        hindiLayout = findViewById(R.id.language_hindi_layout);
        punjabiLayout = findViewById(R.id.language_punjabi_layout);
        gujaratiLayout = findViewById(R.id.language_gujarati_layout);
        tamilLayout = findViewById(R.id.language_tamil_layout);
        teluguLayout = findViewById(R.id.language_telugu_layout);
        kannadaLayout = findViewById(R.id.language_kannada_layout);
        malayalamLayout = findViewById(R.id.language_malayalam_layout);
        arabicLayout = findViewById(R.id.language_arebic_layout);
        marathiLayout = findViewById(R.id.language_marathi_layout);
        englishCheckBox = findViewById(R.id.language_english_checkbox);
        hindiCheckBox = findViewById(R.id.language_hindi_checkbox);
        punjabiCheckBox = findViewById(R.id.language_punjabi_checkbox);
        gujaratiCheckBox = findViewById(R.id.language_gujarati_checkbox);
        tamilCheckBox = findViewById(R.id.language_tamil_checkbox);
        teluguCheckBox = findViewById(R.id.language_telugu_checkbox);
        kannadaCheckBox = findViewById(R.id.language_kannada_checkbox);
        malayalamCheckBox = findViewById(R.id.language_malayalam_checkbox);
        arabicCheckBox = findViewById(R.id.language_arebic_checkbox);
        marathiCheckBox = findViewById(R.id.language_marathi_checkbox);
        // English is ticked before the stored value is read; if the stored name matches none of
        // the branches below, English stays ticked while the other boxes keep their layout state.
        englishCheckBox.setChecked(true);
        // With nothing saved yet the default "English" is returned, so a first visit takes the
        // English branch.
        selectedLanguage = prefs.getString("pref_key_selected_langugae", "English");
        prefs.getString("pref_key_langugage_code", "en");
        // Names are compared ignoring case, so a stored "hindi" or "HINDI" still selects the Hindi
        // box. Each branch ticks one box and clears the other nine, leaving exactly one selected.
        if (selectedLanguage.equalsIgnoreCase("English")) {
            englishCheckBox.setChecked(true);
            arabicCheckBox.setChecked(false);
            gujaratiCheckBox.setChecked(false);
            hindiCheckBox.setChecked(false);
            kannadaCheckBox.setChecked(false);
            malayalamCheckBox.setChecked(false);
            marathiCheckBox.setChecked(false);
            punjabiCheckBox.setChecked(false);
            tamilCheckBox.setChecked(false);
            teluguCheckBox.setChecked(false);
        } else if (selectedLanguage.equalsIgnoreCase("Hindi")) {
            hindiCheckBox.setChecked(true);
            arabicCheckBox.setChecked(false);
            gujaratiCheckBox.setChecked(false);
            englishCheckBox.setChecked(false);
            kannadaCheckBox.setChecked(false);
            malayalamCheckBox.setChecked(false);
            marathiCheckBox.setChecked(false);
            punjabiCheckBox.setChecked(false);
            tamilCheckBox.setChecked(false);
            teluguCheckBox.setChecked(false);
        } else if (selectedLanguage.equalsIgnoreCase("Gujarati")) {
            gujaratiCheckBox.setChecked(true);
            arabicCheckBox.setChecked(false);
            englishCheckBox.setChecked(false);
            hindiCheckBox.setChecked(false);
            kannadaCheckBox.setChecked(false);
            malayalamCheckBox.setChecked(false);
            marathiCheckBox.setChecked(false);
            punjabiCheckBox.setChecked(false);
            tamilCheckBox.setChecked(false);
            teluguCheckBox.setChecked(false);
        } else if (selectedLanguage.equalsIgnoreCase("Arabic")) {
            arabicCheckBox.setChecked(true);
            gujaratiCheckBox.setChecked(false);
            englishCheckBox.setChecked(false);
            hindiCheckBox.setChecked(false);
            kannadaCheckBox.setChecked(false);
            malayalamCheckBox.setChecked(false);
            marathiCheckBox.setChecked(false);
            punjabiCheckBox.setChecked(false);
            tamilCheckBox.setChecked(false);
            teluguCheckBox.setChecked(false);
        } else if (selectedLanguage.equalsIgnoreCase("Punjabi")) {
            punjabiCheckBox.setChecked(true);
            arabicCheckBox.setChecked(false);
            gujaratiCheckBox.setChecked(false);
            englishCheckBox.setChecked(false);
            hindiCheckBox.setChecked(false);
            kannadaCheckBox.setChecked(false);
            malayalamCheckBox.setChecked(false);
            marathiCheckBox.setChecked(false);
            tamilCheckBox.setChecked(false);
            teluguCheckBox.setChecked(false);
        } else if (selectedLanguage.equalsIgnoreCase("Tamil")) {
            tamilCheckBox.setChecked(true);
            arabicCheckBox.setChecked(false);
            gujaratiCheckBox.setChecked(false);
            englishCheckBox.setChecked(false);
            hindiCheckBox.setChecked(false);
            kannadaCheckBox.setChecked(false);
            malayalamCheckBox.setChecked(false);
            marathiCheckBox.setChecked(false);
            punjabiCheckBox.setChecked(false);
            teluguCheckBox.setChecked(false);
        } else if (selectedLanguage.equalsIgnoreCase("Marathi")) {
            marathiCheckBox.setChecked(true);
            arabicCheckBox.setChecked(false);
            gujaratiCheckBox.setChecked(false);
            englishCheckBox.setChecked(false);
            hindiCheckBox.setChecked(false);
            kannadaCheckBox.setChecked(false);
            malayalamCheckBox.setChecked(false);
            punjabiCheckBox.setChecked(false);
            tamilCheckBox.setChecked(false);
            teluguCheckBox.setChecked(false);
        } else if (selectedLanguage.equalsIgnoreCase("Telugu")) {
            teluguCheckBox.setChecked(true);
            arabicCheckBox.setChecked(false);
            gujaratiCheckBox.setChecked(false);
            englishCheckBox.setChecked(false);
            hindiCheckBox.setChecked(false);
            kannadaCheckBox.setChecked(false);
            malayalamCheckBox.setChecked(false);
            marathiCheckBox.setChecked(false);
            punjabiCheckBox.setChecked(false);
            tamilCheckBox.setChecked(false);
        } else if (selectedLanguage.equalsIgnoreCase("Kannada")) {
            kannadaCheckBox.setChecked(true);
            arabicCheckBox.setChecked(false);
            gujaratiCheckBox.setChecked(false);
            englishCheckBox.setChecked(false);
            hindiCheckBox.setChecked(false);
            malayalamCheckBox.setChecked(false);
            marathiCheckBox.setChecked(false);
            punjabiCheckBox.setChecked(false);
            tamilCheckBox.setChecked(false);
            teluguCheckBox.setChecked(false);
        } else if (selectedLanguage.equalsIgnoreCase("Malayalam")) {
            malayalamCheckBox.setChecked(true);
            arabicCheckBox.setChecked(false);
            gujaratiCheckBox.setChecked(false);
            englishCheckBox.setChecked(false);
            hindiCheckBox.setChecked(false);
            kannadaCheckBox.setChecked(false);
            marathiCheckBox.setChecked(false);
            punjabiCheckBox.setChecked(false);
            tamilCheckBox.setChecked(false);
            teluguCheckBox.setChecked(false);
        } else if (selectedLanguage.equalsIgnoreCase("Bhojapuri")) {
            englishCheckBox.setChecked(false);
            arabicCheckBox.setChecked(false);
            gujaratiCheckBox.setChecked(false);
            hindiCheckBox.setChecked(false);
            kannadaCheckBox.setChecked(false);
            malayalamCheckBox.setChecked(false);
            marathiCheckBox.setChecked(false);
            punjabiCheckBox.setChecked(false);
            tamilCheckBox.setChecked(false);
            teluguCheckBox.setChecked(false);
        }
        // Each row handler follows the same order: save the display name, save the language code,
        // make a Locale and set it both as the JVM default and in LocaleChanger, tick this row's
        // box and clear the rest, then leave through returnToMenu.
        englishLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The display name saved here is the value the startup branches above compare
                // against, so the two spellings must match for the box to be ticked on the next
                // visit.
                prefs.putString("pref_key_selected_langugae", "English");
                // The saved code is only the language part ("en"), not the country.
                prefs.putString("pref_key_langugage_code", "en");
                // English is paired with the US region, so the full locale is en_US.
                Locale locale = new Locale("en", "US");
                // Setting the JVM default changes locale-dependent formatting everywhere in the
                // process, not just in this app's resources.
                Locale.setDefault(locale);
                // LocaleChanger keeps this locale so later attachBaseContext calls, like the one
                // in this class, build their contexts with it.
                LocaleChanger.setLocale(locale);
                // This activity finishes right after, so the checkbox changes are visible only
                // briefly; the saved preference decides what is ticked next time.
                englishCheckBox.setChecked(true);
                arabicCheckBox.setChecked(false);
                gujaratiCheckBox.setChecked(false);
                hindiCheckBox.setChecked(false);
                kannadaCheckBox.setChecked(false);
                malayalamCheckBox.setChecked(false);
                marathiCheckBox.setChecked(false);
                punjabiCheckBox.setChecked(false);
                tamilCheckBox.setChecked(false);
                teluguCheckBox.setChecked(false);
                // Runs after the locale is saved, so SettingsActivity is created after the switch.
                returnToMenu();
            }
        });
        // Punjabi: saves "Punjabi" and "pa", then uses locale pa_IN.
        punjabiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prefs.putString("pref_key_selected_langugae", "Punjabi");
                prefs.putString("pref_key_langugage_code", "pa");
                // Country is IN, as for every other Indian language on this screen.
                Locale locale = new Locale("pa", "IN");
                Locale.setDefault(locale);
                LocaleChanger.setLocale(locale);
                punjabiCheckBox.setChecked(true);
                arabicCheckBox.setChecked(false);
                gujaratiCheckBox.setChecked(false);
                hindiCheckBox.setChecked(false);
                kannadaCheckBox.setChecked(false);
                malayalamCheckBox.setChecked(false);
                marathiCheckBox.setChecked(false);
                englishCheckBox.setChecked(false);
                tamilCheckBox.setChecked(false);
                teluguCheckBox.setChecked(false);
                returnToMenu();
            }
        });
        // Hindi: saves "Hindi" and "hi", locale hi_IN.
        hindiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prefs.putString("pref_key_selected_langugae", "Hindi");
                prefs.putString("pref_key_langugage_code", "hi");
                Locale locale = new Locale("hi", "IN");
                Locale.setDefault(locale);
                LocaleChanger.setLocale(locale);
                hindiCheckBox.setChecked(true);
                arabicCheckBox.setChecked(false);
                gujaratiCheckBox.setChecked(false);
                englishCheckBox.setChecked(false);
                kannadaCheckBox.setChecked(false);
                malayalamCheckBox.setChecked(false);
                marathiCheckBox.setChecked(false);
                punjabiCheckBox.setChecked(false);
                tamilCheckBox.setChecked(false);
                teluguCheckBox.setChecked(false);
                returnToMenu();
            }
        });
        // Marathi: saves "Marathi" and "mr", locale mr_IN.
        marathiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prefs.putString("pref_key_selected_langugae", "Marathi");
                prefs.putString("pref_key_langugage_code", "mr");
                Locale locale = new Locale("mr", "IN");
                Locale.setDefault(locale);
                LocaleChanger.setLocale(locale);
                marathiCheckBox.setChecked(true);
                arabicCheckBox.setChecked(false);
                gujaratiCheckBox.setChecked(false);
                hindiCheckBox.setChecked(false);
                kannadaCheckBox.setChecked(false);
                malayalamCheckBox.setChecked(false);
                englishCheckBox.setChecked(false);
                punjabiCheckBox.setChecked(false);
                tamilCheckBox.setChecked(false);
                teluguCheckBox.setChecked(false);
                returnToMenu();
            }
        });
        // Gujarati: saves "Gujarati" and "gu", locale gu_IN.
        gujaratiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prefs.putString("pref_key_selected_langugae", "Gujarati");
                prefs.putString("pref_key_langugage_code", "gu");
                Locale locale = new Locale("gu", "IN");
                Locale.setDefault(locale);
                LocaleChanger.setLocale(locale);
                gujaratiCheckBox.setChecked(true);
                arabicCheckBox.setChecked(false);
                englishCheckBox.setChecked(false);
                hindiCheckBox.setChecked(false);
                kannadaCheckBox.setChecked(false);
                malayalamCheckBox.setChecked(false);
                marathiCheckBox.setChecked(false);
                punjabiCheckBox.setChecked(false);
                tamilCheckBox.setChecked(false);
                teluguCheckBox.setChecked(false);
                returnToMenu();
            }
        });
        // Tamil: saves "Tamil" and "ta", locale ta_IN.
        tamilLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prefs.putString("pref_key_selected_langugae", "Tamil");
                prefs.putString("pref_key_langugage_code", "ta");
                Locale locale = new Locale("ta", "IN");
                Locale.setDefault(locale);
                LocaleChanger.setLocale(locale);
                tamilCheckBox.setChecked(true);
                arabicCheckBox.setChecked(false);
                gujaratiCheckBox.setChecked(false);
                hindiCheckBox.setChecked(false);
                kannadaCheckBox.setChecked(false);
                malayalamCheckBox.setChecked(false);
                marathiCheckBox.setChecked(false);
                punjabiCheckBox.setChecked(false);
                englishCheckBox.setChecked(false);
                teluguCheckBox.setChecked(false);
                returnToMenu();
            }
        });
        // Telugu: saves "Telugu" and "te", locale te_IN.
        teluguLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prefs.putString("pref_key_selected_langugae", "Telugu");
                prefs.putString("pref_key_langugage_code", "te");
                Locale locale = new Locale("te", "IN");
                Locale.setDefault(locale);
                LocaleChanger.setLocale(locale);
                teluguCheckBox.setChecked(true);
                arabicCheckBox.setChecked(false);
                gujaratiCheckBox.setChecked(false);
                hindiCheckBox.setChecked(false);
                kannadaCheckBox.setChecked(false);
                malayalamCheckBox.setChecked(false);
                marathiCheckBox.setChecked(false);
                punjabiCheckBox.setChecked(false);
                tamilCheckBox.setChecked(false);
                englishCheckBox.setChecked(false);
                returnToMenu();
            }
        });
        // Kannada: saves "Kannada" and "kn", locale kn_IN.
        kannadaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prefs.putString("pref_key_selected_langugae", "Kannada");
                prefs.putString("pref_key_langugage_code", "kn");
                Locale locale = new Locale("kn", "IN");
                Locale.setDefault(locale);
                LocaleChanger.setLocale(locale);
                kannadaCheckBox.setChecked(true);
                arabicCheckBox.setChecked(false);
                gujaratiCheckBox.setChecked(false);
                hindiCheckBox.setChecked(false);
                englishCheckBox.setChecked(false);
                malayalamCheckBox.setChecked(false);
                marathiCheckBox.setChecked(false);
                punjabiCheckBox.setChecked(false);
                tamilCheckBox.setChecked(false);
                teluguCheckBox.setChecked(false);
                returnToMenu();
            }
        });
        // Malayalam: saves "Malayalam" and "ml", locale ml_IN.
        malayalamLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prefs.putString("pref_key_selected_langugae", "Malayalam");
                prefs.putString("pref_key_langugage_code", "ml");
                Locale locale = new Locale("ml", "IN");
                Locale.setDefault(locale);
                LocaleChanger.setLocale(locale);
                malayalamCheckBox.setChecked(true);
                arabicCheckBox.setChecked(false);
                gujaratiCheckBox.setChecked(false);
                hindiCheckBox.setChecked(false);
                kannadaCheckBox.setChecked(false);
                englishCheckBox.setChecked(false);
                marathiCheckBox.setChecked(false);
                punjabiCheckBox.setChecked(false);
                tamilCheckBox.setChecked(false);
                teluguCheckBox.setChecked(false);
                returnToMenu();
            }
        });
        // Arabic: saves "Arabic" and "ar"; it is the only row whose locale uses a country other
        // than IN or US.
        arabicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prefs.putString("pref_key_selected_langugae", "Arabic");
                prefs.putString("pref_key_langugage_code", "ar");
                // The locale is ar_IQ, while the stored code is still just "ar".
                Locale locale = new Locale("ar", "IQ");
                Locale.setDefault(locale);
                LocaleChanger.setLocale(locale);
                // An Arabic locale is right-to-left, so layouts in the next activity may mirror if
                // they support RTL.
                arabicCheckBox.setChecked(true);
                englishCheckBox.setChecked(false);
                gujaratiCheckBox.setChecked(false);
                hindiCheckBox.setChecked(false);
                kannadaCheckBox.setChecked(false);
                malayalamCheckBox.setChecked(false);
                marathiCheckBox.setChecked(false);
                punjabiCheckBox.setChecked(false);
                tamilCheckBox.setChecked(false);
                teluguCheckBox.setChecked(false);
                returnToMenu();
            }
        });
    }
}
