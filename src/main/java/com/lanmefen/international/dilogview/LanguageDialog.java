/*
 * Full-height bottom sheet that lists content languages in a three-column grid, with the ones
 * saved in pref_key_language_list marked and placed first, and that stores a changed choice.
 * onViewCreated reads two caller flags, binds views and calls loadLanguages. That fetches the list
 * when online and shows the error layout when not. fetchLanguages caches each successful response
 * as JSON and rebuilds the list from that cache when the request fails. markSelectedLanguages
 * fills the shared languages field that both the adapter and the Done handler use. Done saves and
 * restarts a screen only when the selected id set differs from the saved one.
 */
package com.lanmefen.international.dilogview;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.r15.provideomaker.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;
import com.lanmefen.international.adapter.LanguageAdapter;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.home.activity.HomeActivity;
import com.lanmefen.international.model.LanguageDetails;
import com.lanmefen.international.networking.RequestHandler;
import com.lanmefen.international.networking.retrofit.APIClient;
import com.lanmefen.international.seeallactivity.MbitInternationMainActivity;
import com.lanmefen.international.support.EPreferences;
import com.lanmefen.international.support.Log;
import com.lanmefen.international.support.SaveJsonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LanguageDialog extends BottomSheetDialogFragment {

    /**
     * Both flags come from the fragment arguments and decide which activity Done opens after a
     * change; without arguments both stay false.
     */
    public boolean isFromMain = false;
    public boolean isFromMbitMain = false;

    public RecyclerView languageList;
    public Toolbar toolbar;
    public Context context;
    /**
     * Null until a load succeeds from the network or the cache; while it is null, Done does
     * nothing.
     */
    public ArrayList<LanguageDetails.Languages> languages;
    public RelativeLayout loadingLayout;
    public LinearLayout errorLayout;
    public Button retryButton;

    public Button doneButton;

    /**
     * Passes the flags through arguments so they survive fragment recreation, where constructor
     * fields would not.
     */
    public static LanguageDialog newInstance(boolean isFromMain, boolean isFromMbitMain) {
        LanguageDialog fragment = new LanguageDialog();
        Bundle args = new Bundle();
        args.putBoolean("isFromMain", isFromMain);
        args.putBoolean("isFromMbitMain", isFromMbitMain);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle runs after super.onCreate here, which still precedes building the dialog; the
        // theme is a raw resource id.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, 2132018402);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(2131558466, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            isFromMain = getArguments().getBoolean("isFromMain");
            isFromMbitMain = getArguments().getBoolean("isFromMbitMain");
        }

        languageList = view.findViewById(R.id.id_rv_language);
        toolbar = view.findViewById(R.id.toolbar);
        errorLayout = view.findViewById(R.id.id_error_layout);
        retryButton = view.findViewById(R.id.id_btn_retry);
        loadingLayout = view.findViewById(R.id.id_loading_include_layout);
        doneButton = view.findViewById(R.id.id_btn_done);

        // Waits for the dialog to show so the sheet container exists before it is stretched to
        // screen height.
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetDialog d = (BottomSheetDialog) dialog;
                setSheetFullHeight(d);
            }
        });

        init();
        addListener();
    }

    /**
     * Requests the list asynchronously with the fixed argument "5"; the callbacks update the
     * views.
     */
    public final void fetchLanguages() {
        APIClient.ApiInterface apiService = APIClient.getClient(context).create(APIClient.ApiInterface.class);
        Call<LanguageDetails> call = apiService.getLanguages("5");

        call.enqueue(new Callback<LanguageDetails>() {
            @Override
            public void onResponse(Call<LanguageDetails> call, Response<LanguageDetails> response) {
                Log.d("Lang", "Reposn : " + response);
                // A successful body is serialised back to JSON and cached before use, so onFailure
                // can rebuild from it later. A non-2xx response only shows the error layout and
                // does not read the cache.
                if (response.isSuccessful()) {
                    String responseJson = new Gson().toJson(response.body());
                    SaveJsonUtils.saveLanguageJson(responseJson);
                    markSelectedLanguages(response.body().getLanguages());
                    // Each load installs a new grid manager and a new adapter over the rebuilt
                    // languages list.
                    languageList.setLayoutManager(new GridLayoutManager(context, 3));
                    languageList.setAdapter(new LanguageAdapter(context, languages));
                    loadingLayout.setVisibility(View.GONE);
                } else {
                    loadingLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(@NonNull Call<LanguageDetails> call, @NonNull Throwable t) {
                // Fall back to the last saved language list when the request fails
                String savedLanImage = SaveJsonUtils.readLanguageJson();

                // No cached JSON, or JSON that fails to parse, ends in the error layout, from
                // which Retry can start again.
                if (savedLanImage != null) {
                    try {
                        LanguageDetails responseModel = new Gson().fromJson(savedLanImage, LanguageDetails.class);
                        markSelectedLanguages(responseModel.getLanguages());
                        languageList.setLayoutManager(new GridLayoutManager(context, 3));
                        languageList.setAdapter(new LanguageAdapter(context, languages));
                        loadingLayout.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        loadingLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    loadingLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Marks each language whose id, as a string, appears in the saved comma list, defaulting to
     * "1,20", and stores the result in languages. Example: saved "1,20" and incoming ids
     * [3,1,7,20] mark 1 and 20. The stable sort then yields [1,20,3,7], keeping server order
     * within each group.
     */
    public final void markSelectedLanguages(ArrayList<LanguageDetails.Languages> allLanguages) {
        String savedLanguageList = EPreferences.getInstance(context).getString("pref_key_language_list", "1,20");
        String[] listOfLang = savedLanguageList.split(",");

        // A new list replaces the field on every call, so a retry starts from fresh marks.
        languages = new ArrayList<>();

        for (String language : listOfLang) {
            Log.e("oldLanguage", language);
        }

        for (int i = 0; i < allLanguages.size(); i++) {
            LanguageDetails.Languages language = allLanguages.get(i);
            if (Arrays.asList(listOfLang).contains(String.valueOf(language.getLangId()))) {
                language.setSelected(true);
            } else {
                language.setSelected(false);
            }

            languages.add(language);
        }
        // Selected languages come first
        Collections.sort(languages, new Comparator<LanguageDetails.Languages>() {
            @Override
            public int compare(LanguageDetails.Languages o1, LanguageDetails.Languages o2) {
                // Comparing o2 before o1 puts true (selected) ahead of false.
                return Boolean.compare(o2.isSelected(), o1.isSelected());
            }
        });
    }

    /**
     * Sets the sheet height to the full display height in pixels and expands it. getContext() must
     * be an Activity because of the cast.
     */
    public final void setSheetFullHeight(BottomSheetDialog d) {
        FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(bottomSheet);
        ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = ((Activity) getContext()).getWindowManager().getDefaultDisplay();
        display.getMetrics(displayMetrics);
        if (layoutParams != null) {
            layoutParams.height = displayMetrics.heightPixels;
        }

        bottomSheet.setLayoutParams(layoutParams);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED );
    }

    public final void addListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                dismiss();
            }
        });


        // Hides the error, shows the loading layout and runs the same online check and fetch as
        // the first load.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                errorLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
                loadLanguages();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                try {
                    RequestHandler requestHandler = new RequestHandler();
                    // Done needs connectivity; without it only a toast appears and nothing is
                    // saved.
                    boolean isInternetAvailable = requestHandler.checkConnectivity(context, false);

                    if (isInternetAvailable) {
                        if (languages != null) {
                            // Builds "id," for each selected entry; for example, 1 and 20 give
                            // "1,20,", and the trailing comma is cut off below.
                            StringBuilder checkedLanguage = new StringBuilder();

                            for (LanguageDetails.Languages language : languages) {
                                if (language.isSelected()) {
                                    checkedLanguage.append(language.getLangId()).append(",");
                                }
                            }

                            Log.e("btnDone", checkedLanguage.length() + "");

                            // An empty builder means nothing is selected, so the user is prompted
                            // and the dialog stays open.
                            if (checkedLanguage.length() != 0) {
                                setCancelable(false);
                                String oldLangList = EPreferences.getInstance(context).getString("pref_key_language_list", "1,20");

                                String[] arrayOldLangList = oldLangList.split(",");

                                // Integer.parseInt throws on any non-numeric saved entry; the
                                // outer catch then logs it and Done has no effect.
                                int[] integerArrayOldLangList = parseIntArray(arrayOldLangList);

                                String[] arrayNewLangList = checkedLanguage.substring(0, checkedLanguage.length() - 1).split(",");

                                int[] integerArrayNewLangList = parseIntArray(arrayNewLangList);

                                // Sorting both arrays makes the comparison ignore order, so saved
                                // "20,1" equals new "1,20"; duplicate ids still count as a
                                // difference.
                                Arrays.sort(integerArrayOldLangList);
                                Arrays.sort(integerArrayNewLangList);

                                Log.e("CompareString", "Old :  " + Arrays.toString(integerArrayOldLangList));
                                Log.e("CompareString", "New :  " + Arrays.toString(integerArrayNewLangList));
                                Log.e("CompareString", "Compare :  " + Arrays.equals(integerArrayOldLangList, integerArrayNewLangList));

                                boolean isLanguageUnchanged = Arrays.equals(integerArrayOldLangList, integerArrayNewLangList);

                                // On a change, the main activity is finished, the theme directory
                                // is cleared and the new list is saved before the next screen
                                // starts.
                                if (!isLanguageUnchanged) {
                                    if (MyApplication.mainActivity != null) {
                                        MyApplication.mainActivity.finish();
                                    }

                                    SaveJsonUtils.clearMbitThemeDir();
                                    EPreferences.getInstance(context).putString("pref_key_language_list", checkedLanguage.substring(0, checkedLanguage.length() - 1));
                                    // isFromMain wins over isFromMbitMain; when neither is set,
                                    // HomeActivity is opened as well.
                                    if (isFromMain) {
                                        Intent intent = new Intent(context, HomeActivity.class);
                                        startActivity(intent);
                                        ((Activity) context).finish();
                                    }else if(isFromMbitMain){
                                        Intent intent = new Intent(context, MbitInternationMainActivity.class);
                                        startActivity(intent);
                                        ((Activity) context).finish();
                                    } else {
                                        startActivity(new Intent(context, HomeActivity.class));
                                        ((Activity) context).finish();
                                        dismiss();
                                    }
                                    dismiss();
                                } else {
                                    // An unchanged set only closes the sheet; nothing is saved or
                                    // restarted.
                                    dismiss();
                                }
                            } else {
                                Toast.makeText(context, "Please Select any language", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Toast.makeText(context, "No Internet Connection!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.e("LangError", "Error : " + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Converts each string in order to an int; one bad entry aborts the whole call with
     * NumberFormatException.
     */
    public final int[] parseIntArray(String[] values) {
        int[] ints = new int[values.length];

        for (int i = 0; i < values.length; i++) {
            ints[i] = Integer.parseInt(values[i]);
        }

        return ints;
    }

    public final void init() {
        loadLanguages();
    }

    /**
     * When offline, this shows the error layout at once and does not fall back to the cached JSON;
     * only a failed request reads the cache.
     */
    public final void loadLanguages() {
        if (RequestHandler.isOnline(context)) {
            fetchLanguages();
        } else {
            loadingLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        }
    }
}
