/*
 * Bottom sheet that lets the user pick content languages and stores the choice as comma-separated
 * ids under "pref_key_language_list". loadLanguages shows the retry panel when offline, or fetches
 * the list with Retrofit and falls back to cached JSON on failure. prepareLanguages marks the
 * stored ids as selected and moves them first for LanguageAdapter. Done compares the new selection
 * with the stored one, and only on a difference clears the offline store, saves the list and opens
 * a home screen chosen by the launch flags. onAttach must set context before any of this runs.
 */
package app.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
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

import app.media.AppLog;
import app.media.OfflineAssetStore;
import app.media.SlideshowPrefs;
import app.content.json.ThemeJsonParser;
import app.adapter.LanguageAdapter;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.home.activity.HomeActivity;
import com.lanmefen.international.networking.retrofit.APIClient;
import com.lanmefen.international.seeallactivity.MbitInternationMainActivity;
import com.r15.provideomaker.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lanmefen.international.model.LanguageDetails;

public class LanguageDialog extends BottomSheetDialogFragment {
    /**
     * Host context saved in onAttach, used for preferences, the API client and toasts, and cast to
     * Activity to finish the host.
     */
    public Context context;
    /**
     * Launch flags read from the arguments in onViewCreated; they choose which screen Done opens
     * after a change.
     */
    public boolean isFromMain = false;
    public boolean isFromMbitMain;
    /**
     * List shown in the grid, rebuilt by prepareLanguages with selected items first; it stays null
     * until a load succeeds, and while it is null Done does nothing.
     */
    public ArrayList<LanguageDetails.Languages> languages;
    public RelativeLayout loadingLayout;
    public LinearLayout retryLayout;
    public Button retryButton;
    public RecyclerView languageList;
    public Toolbar toolbar;
    public Button doneButton;

    /**
     * Stores both flags in the arguments bundle so they survive fragment re-creation;
     * onViewCreated reads them back.
     */
    public static LanguageDialog newInstance(boolean isFromMain, boolean isFromMbitMain) {
        LanguageDialog languageDialog = new LanguageDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromMain", isFromMain);
        bundle.putBoolean("isFromMbitMain", isFromMbitMain);
        languageDialog.setArguments(bundle);
        return languageDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.bottomDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_select_country_and_language, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Without arguments, both flags keep their default false.
        if (getArguments() != null) {
            isFromMain = getArguments().getBoolean("isFromMain");
            isFromMbitMain = getArguments().getBoolean("isFromMbitMain");
        }
        languageList = view.findViewById(R.id.rvLanguageList);

        toolbar = view.findViewById(R.id.toolbar);
        retryLayout = view.findViewById(R.id.llRetry);
        retryButton = view.findViewById(R.id.btnRetry);
        loadingLayout = view.findViewById(R.id.rl_loading_pager);
        doneButton = view.findViewById(R.id.btnDone);

        // Expansion to full display height waits for the show event; see expandSheet.
        getDialog().setOnShowListener(dialog -> {
            BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialog;
            expandSheet(bottomSheetDialog);
        });
        // init starts the load, and the listeners are attached right after. The Retrofit callback
        // fills the grid later.
        init();

        addListener();
    }

    public final void addListener() {
        toolbar.setNavigationOnClickListener(view -> dismiss());
        // Retry hides the retry panel, shows the spinner again and reruns the online check and
        // fetch.
        retryButton.setOnClickListener(view -> {
            retryLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            loadLanguages();
        });
        doneButton.setOnClickListener(view -> {
            try {
                ThemeJsonParser parser = new ThemeJsonParser();

                // When offline, nothing is saved and a toast is shown instead.
                if (parser.checkConnectivity(context, false)) {
                    if (languages == null) return;
                    // Collects the selected ids with a trailing comma, e.g. ids 3 and 7 give
                    // "3,7,". The last character is cut off before splitting and saving.
                    StringBuilder oldLanguage = new StringBuilder();
                    for (LanguageDetails.Languages item : languages) {
                        if (item.isSelected()) {
                            oldLanguage.append(item.getLangId()).append(",");
                        }
                    }
                    AppLog.logError("btnDone", "" + oldLanguage.length());
                    if (oldLanguage.length() != 0) {

                        // The user cannot dismiss the sheet while the change is being applied.
                        setCancelable(false);

                        // newVar holds the stored ids and oldVar the current selection. Both are
                        // sorted so order does not count, e.g. stored "20,1" and selected "1,20"
                        // both become [1, 20], compare equal, and nothing is restarted.
                        String oldString = SlideshowPrefs.open(context).getString("pref_key_language_list", "1,20");
                        String[] oldLang = oldString.split(",");
                        // A non-numeric entry makes toIntArray throw NumberFormatException, which
                        // the catch at the end of this handler logs.
                        int[] newVar = toIntArray(oldLang);
                        String[] newLang = oldLanguage.substring(0, oldLanguage.length() - 1).split(",");
                        int[] oldVar = toIntArray(newLang);

                        Arrays.sort(newVar);
                        Arrays.sort(oldVar);

                        AppLog.logError("CompareString", "Old :  " + Arrays.toString(newVar));
                        AppLog.logError("CompareString", "New :  " + Arrays.toString(oldVar));
                        AppLog.logError("CompareString", "Compare :  " + Arrays.equals(newVar, oldVar));

                        if (!Arrays.equals(newVar, oldVar)) {
                            // Finishes the home activity registered in MyApplication, if any,
                            // before the offline store is cleared and the new list is written.
                            if (MyApplication.homeActivity != null) {
                                MyApplication.homeActivity.finish();
                            }
                            OfflineAssetStore.clearMbitDir();
                            // The new list is written before the next screen is started.
                            SlideshowPrefs.open(context).putStringCommit("pref_key_language_list", oldLanguage.substring(0, oldLanguage.length() - 1));
                            // isFromMain, or both flags false, opens HomeActivity; only
                            // isFromMbitMain without isFromMain opens MbitInternationMainActivity.
                            // In each case the host activity is finished.
                            if (isFromMain) {
                                Intent i = new Intent(context, HomeActivity.class);
                                startActivity(i);
                                ((Activity) context).finish();
                            } else if (!isFromMbitMain) {
                                Intent i = new Intent(context, HomeActivity.class);
                                startActivity(i);
                                ((Activity) context).finish();
                                dismiss();
                            } else {
                                Intent i = new Intent(context, MbitInternationMainActivity.class);
                                startActivity(i);
                                ((Activity) context).finish();
                            }
                        }

                        // The sheet is dismissed whether or not the selection changed.
                        dismiss();

                    } else {
                        Toast.makeText(context, "Please Select any language", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "No Internet Connection!", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                AppLog.logError("LangError", "Error : " + e.getMessage());
                e.printStackTrace();
            }
        });
    }

    /**
     * Parses each entry with Integer.parseInt, e.g. {"1","20"} gives [1, 20]; a zero-length array
     * gives a zero-length result.
     */
    public final int[] toIntArray(String[] oldLang) {
        int[] newVar = new int[oldLang.length];
        for (int i = 0; i < oldLang.length; i++) {
            newVar[i] = Integer.parseInt(oldLang[i]);
        }
        return newVar;
    }

    public final void init() {
        loadLanguages();
    }

    public final void loadLanguages() {
        // When offline, no request is made and the retry panel shows at once.
        if (ThemeJsonParser.isOnline(context)) {
            fetchLanguages();
        } else {
            loadingLayout.setVisibility(View.GONE);
            retryLayout.setVisibility(View.VISIBLE);
        }
    }

    public final void fetchLanguages() {
        APIClient.ApiInterface apiInterface = APIClient.getClient(context).create(APIClient.ApiInterface.class);
        Call<LanguageDetails> call = apiInterface.getLanguages("5");
        // enqueue runs the request off the main thread, and on Android Retrofit delivers the
        // callbacks on the main thread, so they can update views.
        call.enqueue(new Callback<LanguageDetails>() {
            @Override
            public void onResponse(@NonNull Call<LanguageDetails> call, @NonNull Response<LanguageDetails> response) {
                AppLog.logDebug("Lang", "Reposn : " + response);
                if (response.isSuccessful()) {
                    Gson gson = new Gson();
                    // The body is serialised back to JSON and cached, so onFailure can rebuild the
                    // list later without a network.
                    String response1 = gson.toJson(response.body());
                    OfflineAssetStore.saveLanguageJson(response1);
                    prepareLanguages(response.body().getLanguages());
                    languageList.setLayoutManager(new GridLayoutManager(context, 3));
                    // The adapter receives the same languages list that Done later scans for
                    // selected items.
                    languageList.setAdapter(new LanguageAdapter(context, languages));
                    loadingLayout.setVisibility(View.GONE);
                } else {
                    // An unsuccessful HTTP response does not use the cache; only onFailure falls
                    // back to it.
                    loadingLayout.setVisibility(View.GONE);
                    retryLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(@NonNull Call<LanguageDetails> call, @NonNull Throwable t) {
                // Fall back to the last cached language list
                String dataLang = OfflineAssetStore.readLanguageJson();
                if (dataLang != null) {
                    try {
                        Gson gson = new Gson();
                        LanguageDetails response = gson.fromJson(dataLang, LanguageDetails.class);
                        prepareLanguages(response.getLanguages());
                        languageList.setLayoutManager(new GridLayoutManager(context, 3));
                        languageList.setAdapter(new LanguageAdapter(context, languages));
                        loadingLayout.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        loadingLayout.setVisibility(View.GONE);
                        retryLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    loadingLayout.setVisibility(View.GONE);
                    retryLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public final void prepareLanguages(ArrayList<LanguageDetails.Languages> body) {
        // Marks an item selected when its id, as a string, appears in the stored list, e.g. stored
        // "1,20" selects ids 1 and 20 and clears every other item. This overwrites any selection
        // flag that came from the server or the cache.
        String languageStored = SlideshowPrefs.open(context).getString("pref_key_language_list", "1,20");
        String[] oldLanguage = languageStored.split(",");
        languages = new ArrayList<>();
        for (String s : oldLanguage) {
            AppLog.logError("oldLanguage", s);
        }

        for (LanguageDetails.Languages item : body) {
            if (Arrays.asList(oldLanguage).contains(String.valueOf(item.getLangId()))) {
                item.setSelected(true);
            } else {
                item.setSelected(false);
            }
            languages.add(item);
        }
        // Selected languages first
        Collections.sort(languages, new Comparator<LanguageDetails.Languages>() {
            @Override
            public int compare(LanguageDetails.Languages languageItem, LanguageDetails.Languages t1) {
                // The arguments are reversed, so true sorts before false; Collections.sort is
                // stable, so server order holds within each group.
                return Boolean.compare(t1.isSelected(), languageItem.isSelected());
            }
        });
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // onAttach runs before onCreate, so context is set when onViewCreated and the listeners
        // use it.
        this.context = context;
    }

    public final void expandSheet(BottomSheetDialog dialog) {
        FrameLayout view = dialog.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(view);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        // The sheet height is set to the full display height in pixels, read through the host
        // Activity's window manager.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        if (layoutParams != null) {
            layoutParams.height = displaymetrics.heightPixels;
        }
        view.setLayoutParams(layoutParams);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}
