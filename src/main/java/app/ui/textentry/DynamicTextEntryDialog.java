/*
 * Shows a bottom sheet where the user edits two groups of template text read from a JSON string,
 * then sends the edited JSON to Unity. The JSON arrives through the "json" argument.
 * loadInitialData splits it into the particle and title lists, which go to two HintEditAdapter
 * lists, and keeps copies of the loaded values as defaults. onViewCreated must bind views, then
 * run init (which loads data before building the adapters), then attach listeners, because each
 * step reads fields set by the one before. On Done, submitJson rebuilds the particle object,
 * merges the title object into it and passes the result to the Unity object "SelectImage".
 */
package app.ui.textentry;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.AppLog;
import app.ui.edit.HintEditAdapter;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import com.r15.provideomaker.R;
import com.unity3d.player.UnityPlayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bottom sheet dialog for entering dynamic text fields in video templates
 */
public class DynamicTextEntryDialog extends BottomSheetDialogFragment {
    public EditText dateInput;
    /**
     * Edited particle strings; init passes this same list to the group adapter and submitJson
     * reads it back.
     */
    public ArrayList<String> particles = new ArrayList<>();
    /**
     * Copy of the particles as loaded, index-aligned with particles so that an entry left empty
     * falls back to its original text.
     */
    public ArrayList<String> particleDefaults = new ArrayList<>();
    public ArrayList<String> titles = new ArrayList<>();
    /**
     * Same role as particleDefaults, for the titles list.
     */
    public ArrayList<String> titleDefaults = new ArrayList<>();
    public RecyclerView groupList;
    public RecyclerView titleList;
    public ImageView dateInfoView;
    public ImageView messageInfoView;
    public TextView clearButton;
    public TextView doneButton;
    public View rootView;
    /**
     * Set to the current date in init, then holds the last date picked; it seeds the date picker
     * each time the picker opens.
     */
    public Calendar calendar;
    /**
     * Built in addListener; the date field's click handler reads it only when clicked, so it is
     * set by then.
     */
    public DatePickerDialog.OnDateSetListener dateSetListener;
    /**
     * Saved in onAttach and used for the layout managers, adapters, date picker and info dialogs.
     */
    public Context context;
    /**
     * Holds the most recent info dialog so that its OK button can dismiss it.
     */
    public AlertDialog alertDialog;
    /**
     * Stays null when no arguments were set, in which case loadInitialData loads nothing and both
     * lists stay empty.
     */
    public String inputJson;

    /**
     * Passes the JSON through the fragment arguments under the key "json", which onViewCreated
     * reads back.
     */
    public static DynamicTextEntryDialog newInstance(String json) {
        Bundle arguments = new Bundle();
        arguments.putString("json", json);
        DynamicTextEntryDialog fragment = new DynamicTextEntryDialog();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public int getTheme() {
        return R.style.AppBottomSheetDialogTheme;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Style 0 is the normal dialog style; it is set before super.onCreate so that the dialog
        // is built with the bottomDialog theme.
        setStyle(0, R.style.bottomDialog);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dynamic_txt_field_activity, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Outside taps and the normal cancel path are turned off. The key listener below handles
        // Back by dismissing directly, and returns true so the key is consumed.
        setCancelable(false);

        if (getDialog() != null) {
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        DynamicTextEntryDialog.this.dismiss();
                        return true;
                    }
                    return false;
                }
            });
        }

        if (getArguments() != null) {
            inputJson = getArguments().getString("json");
        }

        // Order matters: init needs the views from bindViews, and addListener needs rootView and
        // the bound views.
        bindViews();
        init();
        addListener();
    }

    /**
     * Submit edited text data back to Unity
     */
    public void submitJson() {
        // Any exception, such as an index error when a list is longer than its defaults, is caught
        // here before dismiss runs, so nothing is sent and the sheet stays open.
        try {
            if (particles != null) {
                String result = buildParticleJson(particles);
                // The title object is merged into the particle JSON, so the result holds both
                // keys, e.g.
                // {"_myTextData_particle":{"data":[...]},"_myTextData_Title":{"data":[...]}}.
                if (titles != null) {
                    result = buildTitleJson(titles, result);
                }

                // Sends the merged JSON as the message to method "EditText" on the Unity object
                // "SelectImage", then closes the sheet.
                UnityPlayer.UnitySendMessage("SelectImage", "EditText", result);
                dismiss();

                AppLog.logDebug("DDD", "FinalJson = " + result);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Focuses the edit field in the row after the given position, e.g. position 0 focuses row 1.
     * findViewByPosition returns null for a row that is not currently laid out, and then nothing
     * happens.
     */
    public void focusEditText(int position) {
        RecyclerView.LayoutManager layoutManager = groupList.getLayoutManager();
        View view = layoutManager.findViewByPosition(position + 1);
        if (view != null) {
            EditText editText = view.findViewById(R.id.et_row_single);
            editText.requestFocus();
        }
    }

    public void bindViews() {
        groupList = rootView.findViewById(R.id.rv_edit_group);
        titleList = rootView.findViewById(R.id.rv_edit_title);
        dateInput = rootView.findViewById(R.id.et_date_input);
        dateInfoView = rootView.findViewById(R.id.iv_info_date);
        messageInfoView = rootView.findViewById(R.id.iv_info_message);
        clearButton = rootView.findViewById(R.id.tvClear);
        doneButton = rootView.findViewById(R.id.tvDone);
    }

    /**
     * Parse JSON to extract title array
     * 
     * @param json Input JSON string
     * @return ArrayList of title strings, null if parsing fails
     */
    public ArrayList<String> parseTitles(String json) {
        // Returns the strings under "_myTextData_Title" → "data", in order. A null input, or any
        // JSONException such as a missing key or malformed text, gives null; an empty "data" array
        // gives an empty list.
        ArrayList<String> array = new ArrayList<>();
        if (json != null) {
            try {
                JSONObject root = new JSONObject(json);
                JSONObject titleObject = root.getJSONObject("_myTextData_Title");
                JSONArray titleArray = titleObject.getJSONArray("data");

                for (int index = 0; index < titleArray.length(); index++) {
                    array.add(titleArray.getString(index));
                }

                return array;
            } catch (JSONException exception) {
                exception.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Parse JSON to extract particle array
     * 
     * @param json Input JSON string
     * @return ArrayList of particle strings, null if parsing fails
     */
    public ArrayList<String> parseParticles(String json) {
        // Works like parseTitles but reads "_myTextData_particle". Each key is parsed on its own,
        // so one can fail while the other loads.
        ArrayList<String> array = new ArrayList<>();
        if (json != null) {
            try {
                JSONObject root = new JSONObject(json);
                JSONObject particleObject = root.getJSONObject("_myTextData_particle");
                JSONArray particleArray = particleObject.getJSONArray("data");

                for (int index = 0; index < particleArray.length(); index++) {
                    array.add(particleArray.getString(index));
                }

                return array;
            } catch (JSONException exception) {
                exception.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Build particle JSON from edited values
     * 
     * @param values ArrayList of edited particle strings
     * @return JSON string with particle data
     */
    public String buildParticleJson(ArrayList<String> values) {
        // Produces {"_myTextData_particle":{"data":[...]}}. Each empty entry takes the default at
        // the same index: values ["", "Hi"] with defaults ["Happy", "Bye"] give ["Happy", "Hi"]. A
        // null or empty list yields an empty data array.
        JSONObject root = new JSONObject();
        JSONObject particleObject = new JSONObject();

        try {
            JSONArray particleArray = new JSONArray();

            if (values != null && values.size() > 0) {
                for (int index = 0; index < values.size(); index++) {
                    // Needs particleDefaults to be at least as long as values, otherwise get
                    // throws; submitJson catches that.
                    String value = values.get(index).equals("") ? particleDefaults.get(index) : values.get(index);
                    particleArray.put(value);
                }
            }

            particleObject.put("data", particleArray);
            root.put("_myTextData_particle", particleObject);

            return root.toString();
        } catch (JSONException exception) {
            exception.printStackTrace();
            return "";
        }
    }

    /**
     * Build title JSON from edited values, merging with existing JSON
     * 
     * @param values ArrayList of edited title strings
     * @param existingJson Existing JSON to merge with
     * @return JSON string with title data
     */
    public String buildTitleJson(ArrayList<String> values, String existingJson) {
        try {
            // Parses the particle JSON and adds "_myTextData_Title" beside its existing keys. An
            // empty or malformed existingJson, such as the "" returned when buildParticleJson
            // fails, makes this throw and the method return "".
            JSONObject root = new JSONObject(existingJson);
            JSONObject titleObject = new JSONObject();
            JSONArray titleArray = new JSONArray();

            if (values != null && values.size() > 0) {
                for (int index = 0; index < values.size(); index++) {
                    // Empty titles fall back to titleDefaults at the same index, as in
                    // buildParticleJson.
                    String value = values.get(index).equals("") ? titleDefaults.get(index) : values.get(index);
                    titleArray.put(value);
                }
            }

            titleObject.put("data", titleArray);
            root.put("_myTextData_Title", titleObject);

            return root.toString();
        } catch (JSONException exception) {
            exception.printStackTrace();
            return "";
        }
    }

    /**
     * Load particle and title data from input JSON
     */
    public void loadInitialData() {
        // Must run before init builds the adapters, because the adapters are given these lists.
        try {
            String json = inputJson;
            if (json != null) {
                AppLog.logDebug("DDD", "" + json);

                ArrayList<String> particleArray = parseParticles(json);
                ArrayList<String> titleArray = parseTitles(json);

                // A parse failure skips this block, so the list stays empty and its heading stays
                // visible; only a parsed but empty array hides the heading.
                if (particleArray != null && particles != null && particleDefaults != null) {
                    particles.addAll(particleArray);
                    // Defaults are copied after the values are added, so both lists hold the same
                    // strings in the same order.
                    particleDefaults.addAll(particles);

                    if (particles.size() == 0) {
                        View particleTextView = rootView.findViewById(R.id.tvParticleText);
                        particleTextView.setVisibility(View.GONE);
                    }
                }

                if (titleArray != null && titles != null && titleDefaults != null) {
                    titles.addAll(titleArray);
                    titleDefaults.addAll(titles);

                    if (titles.size() == 0) {
                        View titleTextView = rootView.findViewById(R.id.tvTitleText);
                        titleTextView.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Show info dialog with message
     * 
     * @param message Info message to display
     */
    public void showInfoDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppAlertDialog);
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                DynamicTextEntryDialog.this.alertDialog.dismiss();
            }
        });

        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Update date text view with selected date
     */
    public final void updateDateText() {
        // Locale.US keeps the month name in English; 5 March formats as "05-March".
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMMM", Locale.US);
        dateInput.setText(dateFormat.format(calendar.getTime()));
    }

    public void addListener() {
        dateInput.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The picker opens on the date stored in calendar, which is either the last choice
                // or today.
                new DatePickerDialog(
                    DynamicTextEntryDialog.this.context, 
                    DynamicTextEntryDialog.getDateSetListener(DynamicTextEntryDialog.this), 
                    DynamicTextEntryDialog.getCalendar(DynamicTextEntryDialog.this).get(Calendar.YEAR),
                    DynamicTextEntryDialog.getCalendar(DynamicTextEntryDialog.this).get(Calendar.MONTH),
                    DynamicTextEntryDialog.getCalendar(DynamicTextEntryDialog.this).get(Calendar.DAY_OF_MONTH)
                ).show();
            }
        });

        dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                // DatePicker months are zero-based like Calendar.MONTH, so the value is stored
                // without conversion; the field text is then refreshed from calendar.
                DynamicTextEntryDialog.getCalendar(DynamicTextEntryDialog.this).set(Calendar.YEAR, year);
                DynamicTextEntryDialog.getCalendar(DynamicTextEntryDialog.this).set(Calendar.MONTH, month);
                DynamicTextEntryDialog.getCalendar(DynamicTextEntryDialog.this).set(Calendar.DAY_OF_MONTH, dayOfMonth);
                DynamicTextEntryDialog.refreshDate(DynamicTextEntryDialog.this);
            }
        };

        dateInfoView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                DynamicTextEntryDialog.this.showInfoDialog("This date will appear in  video.");
            }
        });

        messageInfoView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                DynamicTextEntryDialog.this.showInfoDialog("This messages will appear in video.");
            }
        });

        // Done sends the edits to Unity; Clear and the heading close the sheet without sending
        // anything.
        doneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                DynamicTextEntryDialog.this.submitJson();
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                DynamicTextEntryDialog.this.dismiss();
            }
        });

        View headingView = rootView.findViewById(R.id.tvHeading);
        headingView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                DynamicTextEntryDialog.this.dismiss();
            }
        });
    }

    public void init() {
        // calendar must be set before the date picker can open. loadInitialData runs before the
        // adapters are made, so the adapters receive filled lists.
        calendar = Calendar.getInstance();
        loadInitialData();

        groupList.setLayoutManager(new LinearLayoutManager(context));
        // Pixel size of the spacing resource, used for the gaps at the left, right and bottom of
        // each row.
        int spacing = getResources().getDimensionPixelSize(R.dimen.video_item_spacing);
        groupList.addItemDecoration(new ItemSpacingDecoration(spacing));

        HintEditAdapter adapter = new HintEditAdapter(particles, context, this);
        groupList.setAdapter(adapter);

        titleList.setLayoutManager(new LinearLayoutManager(context));
        int titleSpacing = getResources().getDimensionPixelSize(R.dimen.video_item_spacing);
        titleList.addItemDecoration(new ItemSpacingDecoration(titleSpacing));

        HintEditAdapter titleAdapter = new HintEditAdapter(titles, context, this);
        titleList.setAdapter(titleAdapter);
    }

    /**
     * These static accessors let the listeners in addListener read this instance's listener and
     * calendar and refresh the date text.
     */
    public static DatePickerDialog.OnDateSetListener getDateSetListener(DynamicTextEntryDialog dialog) {
        return dialog.dateSetListener;
    }

    public static Calendar getCalendar(DynamicTextEntryDialog dialog) {
        return dialog.calendar;
    }

    public static void refreshDate(DynamicTextEntryDialog dialog) {
        dialog.updateDateText();
    }

    public static AlertDialog getAlertDialog(DynamicTextEntryDialog dialog) {
        return dialog.alertDialog;
    }

    /**
     * ItemDecoration that adds spacing around each list item
     */
    public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        public int spacing;

        public ItemSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildLayoutPosition(view);
            outRect.bottom = spacing;

            // Even and odd positions get the same offsets; with a spacing of 16, each row is inset
            // 16 px on both sides and has a 16 px gap below it.
            if (position % 2 == 0) {
                outRect.right = spacing;
                outRect.left = spacing;
            } else {
                outRect.left = spacing;
                outRect.right = spacing;
            }
        }
    }
}
