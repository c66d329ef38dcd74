/*
 * Lets the user pick content languages from a three-column grid, saves the chosen ids in
 * preferences and then opens HomeActivity. onCreate binds views, reads the isFromMain extra and
 * starts a load. When online, the language list comes from the API. If that request fails, the
 * list comes from a cached JSON response, or else from an encrypted asset decrypted with Blowfish
 * under a key built from the app's signing certificate. markSavedLanguages or markDefaultCountry,
 * chosen by fromMain, fills the shared languages field, which both the grid adapter and the Done
 * menu button read.
 */
package com.example.videostatus.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Base64;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.videostatus.appliaction.MyApplication;
import com.example.videostatus.network.APIClient;
import com.google.gson.Gson;
import com.r15.provideomaker.R;

import d.e.a.e.LanguageAdapter;
import d.e.a.r.LanguageResponse;
import d.e.a.t.NetworkChecker;
import d.e.a.x.AppConstants2;
import d.e.a.x.CacheHelper;
import d.e.a.x.DebugLog;
import d.e.a.x.PrefsHelper;

import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectCountryAndLanguage extends AppCompatActivity {
    public Toolbar toolbar;
    public RecyclerView languageList;
    /**
     * Replaced by each mark method, shown by the adapter and read by the Done button; while it is
     * still null, Done does nothing.
     */
    public ArrayList<LanguageResponse.Language> languages;
    /**
     * True only when the launching intent carries isFromMain; it selects markSavedLanguages over
     * markDefaultCountry and controls what the back key does.
     */
    public boolean fromMain = false;
    public FrameLayout adContainer;
    public LinearLayout llRetry;
    public Button btnRetry;
    public RelativeLayout rl_loading;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_country_and_language);
        try
        {
            // A failed cast here throws, but the catch below absorbs it, so bindViews and the load
            // still run.
            if (MyApplication.unityPlayerActivity == null && MyApplication.appContext != null) {
                MyApplication.unityPlayerActivity = (UnityPlayerActivity) MyApplication.appContext;
            }
            adContainer = findViewById(R.id.ad_view_container);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        // bindViews must come before readIntentFlag, because readIntentFlag starts loadLanguages,
        // and its offline branch touches rl_loading and llRetry at once.
        bindViews();
        readIntentFlag();
        setupRetryButton();
    }

    private void setupRetryButton() {
        // Retry hides the retry panel, shows the spinner and runs the connectivity check again
        // through loadLanguages.
        btnRetry.setOnClickListener(v -> {
            llRetry.setVisibility(View.GONE);
            rl_loading.setVisibility(View.VISIBLE);
            loadLanguages();  // retry API
        });
    }


    public void bindViews() {
        languageList = findViewById(R.id.rvLanguageList);
        toolbar = findViewById(R.id.toolbar);
        llRetry  = findViewById(R.id.llRetry);
        btnRetry = findViewById(R.id.btnRetry);
        rl_loading = findViewById(R.id.rl_loading_pager);
        setSupportActionBar(toolbar);
        // Styles the title only after setSupportActionBar has attached the toolbar to this
        // activity.
        styleToolbarTitle();
    }

    private void readIntentFlag() {
        try
        {
            // getBoolean returns false when the key is absent, and any exception is swallowed, so
            // fromMain stays false; the load starts either way.
            if (getIntent().getExtras() != null) {
                fromMain = getIntent().getExtras().getBoolean("isFromMain");
            }
        }
        catch (Exception ex){
        }
        loadLanguages();
    }

    private void loadLanguages() {
        DebugLog.log("decreptFile",decryptLocalLanguages());
        // Offline there is no cache or asset fallback on this path: only the retry panel is shown.
        if (NetworkChecker.isOnline(this)) {
            fetchLanguages();
        } else {
            rl_loading.setVisibility(View.GONE);
            llRetry.setVisibility(View.VISIBLE);
        }
    }

    private String decryptLanguagesFile(Context context) throws Exception {
        return decryptFile(Cipher.DECRYPT_MODE, context);
    }

    /**
     * The key is the Base64 text of the signing-certificate digest, and its bytes become the
     * Blowfish key. The whole asset is read into a buffer sized by available() and decrypted in
     * one doFinal, and the plaintext is decoded as UTF-8. Any failure reaches the caller as an
     * exception.
     */
    private String decryptFile(int cipherMode, Context context) throws Exception {
        String key = getSignatureKey(context);
        SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(), "Blowfish");

        Cipher cipher = Cipher.getInstance("Blowfish");
        cipher.init(cipherMode, secretKey);

        // Read the encrypted file from assets
        InputStream inputStream = getAssets().open("languages.mbit");
        int size = inputStream.available();
        byte[] inputBuffer = new byte[size];
        inputStream.read(inputBuffer);
        byte[] outputBuffer = cipher.doFinal(inputBuffer);

        inputStream.close();
        return new String(outputBuffer, "UTF-8");
    }

    /**
     * Turns every decryption failure into null after logging it, and the asset fallback in
     * onFailure checks for that null.
     */
    private String decryptLocalLanguages() {
        try {
            return decryptLanguagesFile(this);
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.log("decreptFile",e.getMessage());
            return null;
        }
    }

    private void fetchLanguages() {
        String authKey = AppConstants2.apiKey;
        APIClient.ApiInterface service = APIClient.createV3Client().create(APIClient.ApiInterface.class);

        Call<LanguageResponse> categeryCall = service.getLanguages(authKey);
        // enqueue runs the request in the background, and Retrofit on Android delivers both
        // callbacks on the main thread, so they can touch views directly.
        categeryCall.enqueue(new Callback<LanguageResponse>() {
            @Override
            public void onFailure(Call<LanguageResponse> call, Throwable t) {

                // Fallback order is cached JSON first, then the decrypted asset; if both are null,
                // no adapter is set and the retry panel replaces the spinner.
                String cachedData = CacheHelper.getCache();
                if (cachedData != null) {
                    LanguageResponse responseModel = new Gson().fromJson(cachedData, LanguageResponse.class);
                    if (fromMain) {
                        markSavedLanguages(responseModel.getLanguages());
                    } else {
                        markDefaultCountry(responseModel.getLanguages());
                    }


                    languageList.setLayoutManager(new GridLayoutManager(SelectCountryAndLanguage.this, 3));
                    languageList.setAdapter(new LanguageAdapter(SelectCountryAndLanguage.this, languages));
                    rl_loading.setVisibility(View.GONE);

                }
                else{
                    String localLanguages = decryptLocalLanguages();
                    DebugLog.info("loadFromLocal",localLanguages);
                    if(localLanguages!=null) {
                        LanguageResponse responseModel = new Gson().fromJson(localLanguages, LanguageResponse.class);
                        if (fromMain) {
                            markSavedLanguages(responseModel.getLanguages());
                        } else {
                            markDefaultCountry(responseModel.getLanguages());
                        }


                        languageList.setLayoutManager(new GridLayoutManager(SelectCountryAndLanguage.this, 3));
                        languageList.setAdapter(new LanguageAdapter(SelectCountryAndLanguage.this, languages));

                        rl_loading.setVisibility(View.GONE);
                    } else {
                        rl_loading.setVisibility(View.GONE);
                        llRetry.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void onResponse(Call<LanguageResponse> call, Response<LanguageResponse> response) {
                DebugLog.info("Lang", "Reposn : " + response);
                // A non-successful response takes the same fallback path as a failed request.
                if (response.isSuccessful()) {
                    if (fromMain) {
                        markSavedLanguages(response.body().getLanguages());
                    } else {
                        markDefaultCountry(response.body().getLanguages());
                    }


                    languageList.setLayoutManager(new GridLayoutManager(SelectCountryAndLanguage.this, 3));
                    languageList.setAdapter(new LanguageAdapter(SelectCountryAndLanguage.this, languages));

                    rl_loading.setVisibility(View.GONE);


                } else {
                    onFailure(call, new Exception("HTTP " + response.code()));
                }
            }
        });
    }

    /**
     * Each signature's SHA digest is Base64-encoded, and every pass overwrites publicKey, so only
     * the last signature counts. Base64.DEFAULT adds a trailing newline, which becomes part of the
     * key text. Any exception yields an empty string.
     */
    private String getSignatureKey(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            String publicKey = "";
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                publicKey = new String(Base64.encode(md.digest(), Base64.DEFAULT));
            }
            return publicKey;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception ex){
            ex.printStackTrace();
        }
        return "";
    }

    public void styleToolbarTitle() {
        // Finds the toolbar child TextView whose text equals the toolbar title, then stops at the
        // first match.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View view = toolbar.getChildAt(i);
            if (view instanceof TextView) {
                TextView tv = (TextView) view;
                if (tv.getText().equals(toolbar.getTitle())) {
                    tv.setTextSize(18);
                    applyToolbarFont(SelectCountryAndLanguage.this, tv);
                    break;
                }

            }
        }
    }

    /**
     * Items whose country matches the stored default country, ignoring case (the default is US),
     * become selected. An item whose country is default is also selected unless the stored country
     * is in. Items with a null country are deselected, and non-matching items keep whatever flag
     * they already had. Example with stored US and countries US, default, FR: US and default are
     * selected, and FR is left unchanged.
     */
    private void markDefaultCountry(ArrayList<LanguageResponse.Language> language) {
        languages = new ArrayList<>();

        String default_country = PrefsHelper.get(this).getString("pref_key_default_country", "US");
        for (LanguageResponse.Language data : language) {
            if (data.getCountry() != null) {

                if(default_country.equalsIgnoreCase(data.getCountry().toString()))
                {
                    data.setSelected(true);
                }


                if (data.getCountry().toString().equalsIgnoreCase("default") ) {


                    if(!default_country.equalsIgnoreCase("in"))
                    {
                        data.setSelected(true);
                    }

                }
            } else {
                data.setSelected(false);
            }
            languages.add(data);
        }
        // Comparing o2 to o1 puts selected items first, and Collections.sort is stable, so each
        // group keeps its response order.
        Collections.sort(languages, new Comparator<LanguageResponse.Language>() {
            public int compare(LanguageResponse.Language o1, LanguageResponse.Language o2) {
                return Boolean.compare(o2.isSelected(), o1.isSelected());
            }
        });
    }


    private void markSavedLanguages(ArrayList<LanguageResponse.Language> langResponse) {
        // The saved value is a comma-separated id list written by the Done button, with the
        // default 1,20 used when nothing is saved.
        String languageStr = PrefsHelper.get(SelectCountryAndLanguage.this).getString("pref_key_language_list", "1,20");
        String[] oldLanguage = languageStr.split(",");
        languages = new ArrayList<>();

        for (String s : oldLanguage)
            DebugLog.log("oldLanguage", s);
        for (LanguageResponse.Language data : langResponse) {
            // Matching is by exact string, so ids are compared in decimal form. Example: with 1,20
            // saved and items with ids 1, 5 and 20, items 1 and 20 are selected and sorted ahead
            // of 5.
            if (Arrays.asList(oldLanguage).contains(String.valueOf(data.getId()))) {
                data.setSelected(true);
            } else {
                data.setSelected(false);
            }
            languages.add(data);
        }
        Collections.sort(languages, new Comparator<LanguageResponse.Language>() {
            public int compare(LanguageResponse.Language o1, LanguageResponse.Language o2) {
                return Boolean.compare(o2.isSelected(), o1.isSelected());
            }
        });

    }



    @Override
    public void onBackPressed() {
        // When fromMain is false, super is not called, so back does nothing and the activity stays
        // open.
        if (fromMain) {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_change_message, menu);
        // The menu_done item's action view is cast to Button, and it carries the save logic.
        Button btnDone = (Button) menu.findItem(R.id.menu_done).getActionView();
        btnDone.setGravity(Gravity.CENTER);
        btnDone.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    if (languages != null) {
                        // Each selected id is appended followed by a comma, and the substring
                        // calls later drop the final comma. Example: selected ids 20 then 1 give
                        // 20,1, and that string is stored as 20,1.
                        StringBuilder builder = new StringBuilder();
                        for (LanguageResponse.Language data : languages) {
                            if (data.isSelected()) {
                                builder.append(data.getId());
                                builder.append(",");
                            }
                        }
                        DebugLog.log("btnDone", "" + builder.length());
                        if (builder.length() != 0) {
                            // This is a plain string comparison, so order matters: 20,1 differs
                            // from a saved 1,20. On any difference, a running HomeActivity is
                            // finished and the cache is cleared before the new list is saved.
                            if(!PrefsHelper.get(SelectCountryAndLanguage.this).getString("pref_key_language_list", "1,20").equals(builder.substring(0, builder.length() - 1)))
                            {
                                if(MyApplication.homeActivity != null)
                                {
                                    MyApplication.homeActivity.finish();
                                }
                                CacheHelper.clear();
                            }
                            PrefsHelper.get(SelectCountryAndLanguage.this).putString("pref_key_language_list", builder.substring(0, builder.length() - 1));
                            // Records that a language choice has been saved at least once.
                            PrefsHelper.get(SelectCountryAndLanguage.this).putBoolean("pref_key_is_language_set", true);
                            // Both branches start HomeActivity and finish this activity.
                            if (fromMain) {
                                startActivity(new Intent(SelectCountryAndLanguage.this, HomeActivity.class));
                                finish();
                            } else {
                                startActivity(new Intent(SelectCountryAndLanguage.this, HomeActivity.class));
                                finish();
                            }
                        } else {
                            // With nothing selected, nothing is saved and the screen stays open.
                            Toast.makeText(SelectCountryAndLanguage.this, "Please Select any language", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception ex) {
                    DebugLog.log("LangError", "Error : " + ex.getMessage());
                    ex.printStackTrace();
                }

            }
        });
        return true;

    }

    /**
     * Creates the typeface from the asset on every call; it is used for the toolbar title.
     */
    public void applyToolbarFont(Context context, TextView tv) {
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans_Regular.ttf");
        tv.setTypeface(font);

    }


}
