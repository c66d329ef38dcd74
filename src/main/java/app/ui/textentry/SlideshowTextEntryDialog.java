/*
 * Shows a bottom sheet for editing a list of slideshow texts and an optional day-month date read
 * from a JSON string, then sends the edited JSON to Unity. onViewCreated reads the "json"
 * argument, binds views and runs init, which parses the input into dataItems, day and month before
 * building the FocusedEditAdapter; it then attaches listeners. The date picker rewrites day and
 * month through updateDateText. buildJson writes them back with the edited list, falling back to
 * the values first parsed when a field is blank. Empty input instead shows a toast, notifies the
 * Unity object "SelectMusic" and closes the sheet.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.AppLog;
import app.ui.edit.FocusedEditAdapter;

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
 * Bottom sheet dialog for entering slideshow text fields
 */
public class SlideshowTextEntryDialog extends BottomSheetDialogFragment {
    public EditText dateInput;
    /**
     * Current day and month text; set by parseDataList and replaced by updateDateText after a date
     * is picked.
     */
    public String day;
    public String month;
    /**
     * Day and month as first parsed; buildJson uses them when day or month is null or empty.
     */
    public String defaultDay;
    public String defaultMonth;
    /**
     * Edited strings, shared with the adapter and read by submitJson.
     */
    public ArrayList<String> dataItems = new ArrayList<>();
    /**
     * Copy of the parsed strings, index-aligned with dataItems so that an empty entry falls back
     * to its original text.
     */
    public ArrayList<String> dataDefaults = new ArrayList<>();
    public FocusedEditAdapter adapter;
    public View rootView;
    public RecyclerView groupList;
    public LinearLayout defaultDateLayout;
    public ImageView messageInfoView;
    public TextView clearButton;
    public TextView doneButton;
    public Calendar calendar;
    public DatePickerDialog.OnDateSetListener dateSetListener;
    public AlertDialog alertDialog;
    public Context context;
    public String inputJson;

    public static SlideshowTextEntryDialog newInstance(String json) {
        Bundle arguments = new Bundle();
        arguments.putString("json", json);
        SlideshowTextEntryDialog fragment = new SlideshowTextEntryDialog();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setStyle(0, R.style.bottomDialog);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dynamic_txt_field_slideshow_activity, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cancelling is turned off; Back is handled by the key listener, which dismisses the sheet
        // and consumes the key.
        setCancelable(false);

        if (getDialog() != null) {
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        SlideshowTextEntryDialog.this.dismiss();
                        return true;
                    }
                    return false;
                }
            });
        }

        if (getArguments() != null) {
            inputJson = getArguments().getString("json");
        }

        // init needs the bound views, and addListener needs dateInput, the info view, the buttons
        // and rootView.
        bindViews();
        init();
        addListener();
    }

    /**
     * Submit edited text data back to Unity
     */
    public void submitJson() {
        // Builds {"Bdate":..., "Bmonth":..., "data":[...]}, sends it to method "EditText" on the
        // Unity object "VideoMakerData", then closes the sheet.
        String result = buildJson(dataItems);
        UnityPlayer.UnitySendMessage("VideoMakerData", "EditText", result);
        dismiss();

        AppLog.logDebug("DDD", "FinalJson = " + result);
    }

    public void onDoneClicked() {
        submitJson();
    }

    public void focusEditText(int position) {
        RecyclerView.LayoutManager layoutManager = groupList.getLayoutManager();
        // Focuses the row after the given position, e.g. 2 focuses row 3; nothing happens if that
        // row is not laid out.
        View view = layoutManager.findViewByPosition(position + 1);
        if (view != null) {
            EditText editText = view.findViewById(R.id.et_row_single);
            editText.requestFocus();
        }
    }

    public void bindViews() {
        groupList = rootView.findViewById(R.id.rv_edit_group);
        groupList.setNestedScrollingEnabled(false);
        defaultDateLayout = rootView.findViewById(R.id.ll_default_date);
        dateInput = rootView.findViewById(R.id.et_date_input);
        messageInfoView = rootView.findViewById(R.id.iv_info_message);
        clearButton = rootView.findViewById(R.id.tvClear);
        doneButton = rootView.findViewById(R.id.tvDone);
    }

    /**
     * Parse JSON to extract data array and date information
     * 
     * @param json Input JSON string
     * @return ArrayList of data strings, null if parsing fails
     */
    public ArrayList<String> parseDataList(String json) {
        // Reads "Bdate" and "Bmonth" into day, month and their defaults before reading "data", so
        // a missing "data" array still leaves the date set while the method returns null.
        // {"Bdate":"05","Bmonth":"March","data":["Hi"]} sets day "05" and month "March" and
        // returns ["Hi"]. Any JSONException or a null input gives null.
        ArrayList<String> array = new ArrayList<>();
        if (json != null) {
            JSONObject root;
            try {
                root = new JSONObject(json);
                day = root.getString("Bdate");
                month = root.getString("Bmonth");
                defaultDay = day;
                defaultMonth = month;

                JSONArray dataArray = root.getJSONArray("data");
                for (int index = 0; index < dataArray.length(); index++) {
                    array.add(dataArray.getString(index));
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
     * Build JSON from edited data values
     * 
     * @param values ArrayList of edited data strings
     * @return JSON string with data and date information
     */
    public String buildJson(ArrayList<String> values) {
        // values must not be null. Empty entries take dataDefaults at the same index, so
        // dataDefaults must be at least as long as values: ["", "B"] with defaults ["A", "X"] give
        // ["A", "B"].
        JSONObject root = new JSONObject();

        try {
            JSONArray dataArray = new JSONArray();
            for (int index = 0; index < values.size(); index++) {
                String value = values.get(index).equals("") ? dataDefaults.get(index) : values.get(index);
                dataArray.put(value);
            }

            // A null or empty day or month falls back to the value first parsed.
            String dateDay = day != null && !day.equals("") ? day : defaultDay;
            String dateMonth = month != null && !month.equals("") ? month : defaultMonth;

            root.put("Bdate", dateDay);
            root.put("Bmonth", dateMonth);
            root.put("data", dataArray);

            AppLog.logDebug("DDD", "FINAL Down Json:" + root.toString());
            return root.toString();
        } catch (JSONException exception) {
            // On JSONException the result is "", and submitJson still sends it.
            exception.printStackTrace();
            return "";
        }
    }

    /**
     * Load data from input JSON
     */
    public void loadInitialData() {
        AppLog.logDebug("DDD", "fillDataArray() called");
        AppLog.logDebug("DDD", "InputJson = " + inputJson);

        // Null or empty input stops here with a toast, a "GetNullSong" message with an empty
        // argument to "SelectMusic", and dismissal; init still goes on to set up the list, which
        // is empty.
        if (inputJson == null || inputJson.equals("")) {
            Toast.makeText(context, "No Text Found!", Toast.LENGTH_SHORT).show();
            UnityPlayer.UnitySendMessage("SelectMusic", "GetNullSong", "");
            dismiss();
            return;
        }

        if (inputJson != null) {
            ArrayList<String> array = parseDataList(inputJson);
            if (array != null) {
                // Defaults are copied after the values, so both lists match entry for entry.
                dataItems.addAll(array);
                dataDefaults.addAll(dataItems);
                return;
            }
        }

        // Reached only when parsing failed; the list stays empty and the sheet stays open.
        Toast.makeText(context, "No Text data!", Toast.LENGTH_LONG).show();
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
                SlideshowTextEntryDialog.this.alertDialog.dismiss();
            }
        });

        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Update date text view with selected date
     */
    public final void updateDateText() {
        // Formats the picked date, then splits the text at its first "-": 5 March gives
        // "05-March", so day becomes "05" and month "March". Locale.US keeps the month names in
        // English.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMMM", Locale.US);
        dateInput.setText(dateFormat.format(calendar.getTime()));

        String dateText = dateInput.getText().toString();
        day = dateText.substring(0, dateText.indexOf("-"));
        month = dateText.substring(dateText.indexOf("-") + 1, dateText.length());
    }

    public void addListener() {
        dateInput.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The picker opens on the date held in calendar, which is today until a date is
                // picked.
                new DatePickerDialog(
                    SlideshowTextEntryDialog.this.context, 
                    SlideshowTextEntryDialog.this.dateSetListener, 
                    SlideshowTextEntryDialog.this.calendar.get(Calendar.YEAR),
                    SlideshowTextEntryDialog.this.calendar.get(Calendar.MONTH),
                    SlideshowTextEntryDialog.this.calendar.get(Calendar.DAY_OF_MONTH)
                ).show();
            }
        });

        dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                // Picker months are zero-based like Calendar.MONTH, so no conversion is needed;
                // refreshDate then updates the text, day and month.
                SlideshowTextEntryDialog.this.calendar.set(Calendar.YEAR, year);
                SlideshowTextEntryDialog.this.calendar.set(Calendar.MONTH, month);
                SlideshowTextEntryDialog.this.calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                SlideshowTextEntryDialog.refreshDate(SlideshowTextEntryDialog.this);
            }
        };

        messageInfoView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SlideshowTextEntryDialog.this.showInfoDialog("This messages will appear in video.");
            }
        });

        // Done builds and sends the JSON; Clear and the heading only close the sheet.
        doneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SlideshowTextEntryDialog.this.onDoneClicked();
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SlideshowTextEntryDialog.this.dismiss();
            }
        });

        View headingView = rootView.findViewById(R.id.tvHeading);
        headingView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SlideshowTextEntryDialog.this.dismiss();
            }
        });
    }

    public void init() {
        // loadInitialData runs before the adapter is created, so the adapter receives the filled
        // list.
        calendar = Calendar.getInstance();
        loadInitialData();

        adapter = new FocusedEditAdapter(dataItems, context, this);
        groupList.setLayoutManager(new LinearLayoutManager(context));
        int spacing = getResources().getDimensionPixelSize(R.dimen.video_item_spacing);
        groupList.addItemDecoration(new ItemSpacingDecoration(spacing));
        groupList.setHasFixedSize(true);
        groupList.setAdapter(adapter);

        // The date row is made visible only when a day was parsed and is not "0"; its text is day
        // and month joined by "-", e.g. "05-March".
        if (day != null && !day.equals("0")) {
            defaultDateLayout.setVisibility(View.VISIBLE);
            dateInput.setText(day + "-" + month);
        }
    }

    /**
     * Static entry point that the date-set listener uses to refresh the date text and the day and
     * month fields.
     */
    public static void refreshDate(SlideshowTextEntryDialog dialog) {
        dialog.updateDateText();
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
