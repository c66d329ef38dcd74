/*
 * A bottom-sheet editor that takes a JSON string holding slideshow texts plus a day and a month
 * name, shows each text in a list for editing, and lets the user pick a new date. It sends the
 * merged result back to the Unity player. The JSON arrives as a fragment argument. onViewCreated
 * reads it, binds the views, then runs init, which parses the JSON into items and a snapshot
 * called originalItems, and then runs addListener to wire the buttons. On submit the JSON is
 * rebuilt: empty entries take their original text, and empty date fields take the values first
 * parsed.
 */
package com.lanmefen.international.dilogview.edittextdilog;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lanmefen.international.R;
import com.lanmefen.international.adapter.textadapter.TextEditSlideshowAdpter;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.support.Log;
import com.unity3d.player.UnityPlayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditTextDialogSlidShow extends BottomSheetDialogFragment {
    public RecyclerView recyclerView;
    public TextEditSlideshowAdpter adapter;
    /**
     * The same list instance is handed to the adapter and later read by buildJson, so its indexes
     * must line up with originalItems.
     */
    public ArrayList<String> items = new ArrayList<String>();
    public Context context;
    /**
     * date and month start from the input's "Bdate" and "Bmonth" and are overwritten whenever the
     * user picks a date.
     */
    public String inputJson, date, month;
    public LinearLayout dateLayout;
    public EditText dateEditText;
    public DatePickerDialog.OnDateSetListener dateSetListener;
    public Calendar calendar;
    public ImageView messageButton;
    public TextView cancelButton, sendButton;
    /**
     * A snapshot of the parsed texts, used by buildJson to replace entries left empty.
     */
    public ArrayList<String> originalItems = new ArrayList<>();
    public AlertDialog alertDialog;
    /**
     * These keep the date values exactly as parsed, so buildJson can fall back to them when date
     * or month is empty.
     */
    public String savedDate, savedMonth;
    public View rootView;
    /**
     * The JSON is stored under the key "json", which onViewCreated reads back before init parses
     * it.
     */
    public static EditTextDialogSlidShow newInstance(String json) {
        Bundle args = new Bundle();
        args.putString("json", json);
        EditTextDialogSlidShow fragment = new EditTextDialogSlidShow();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The dialog is kept in a field so the OK handler can dismiss it; each call replaces the field
     * with a new dialog.
     */
    public void showMessage(String msgText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
        builder.setMessage(msgText);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Every click handler in this class increments this application-wide counter
                // before doing its own work.
                ++MyApplication.getInstance().clickCount;
                alertDialog.dismiss();
            }
        });
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * This formats the calendar as "dd-MMMM" in the US locale and then splits the field's text at
     * the first hyphen. For example, 5 March gives "05-March", so date becomes "05" and month
     * becomes "March".
     */
    public final void updateDateText() {
        String myFormat = "dd-MMMM";
        SimpleDateFormat dateFormat = new SimpleDateFormat(myFormat, Locale.US);
        dateEditText.setText(dateFormat.format(calendar.getTime()));
        String dateText = dateEditText.getText().toString();
        date = dateText.substring(0, dateText.indexOf("-"));
        month = dateText.substring(dateText.indexOf("-") + 1, dateText.length());

    }

    /**
     * The click listener reads dateSetListener only when a click happens, so assigning that field
     * after registering the click listener still works.
     */
    public void addListener() {
        dateEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ++MyApplication.getInstance().clickCount;
                // The picker opens at the calendar's current value, and init sets the calendar to
                // the current time. It does not use the parsed date.
                new DatePickerDialog(context, dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        dateSetListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The calendar is updated before updateDateText, because that method formats from
                // the calendar.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateDateText();
            }
        };

        messageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ++MyApplication.getInstance().clickCount;
                showMessage("This messages will appear in video.");
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ++MyApplication.getInstance().clickCount;
                submit();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ++MyApplication.getInstance().clickCount;
                dismiss();
            }
        });
        // A tap on the root view closes the sheet without sending anything.
        rootView.findViewById(R.id.root_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ++MyApplication.getInstance().clickCount;
                dismiss();
            }
        });
    }

    /**
     * This must run after bindViews and after onAttach has set context. If fillItems dismisses the
     * sheet, execution still continues here and the adapter is built with an empty list.
     */
    public void init() {
        calendar = Calendar.getInstance();
        fillItems();
        adapter = new TextEditSlideshowAdpter(items, context, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // A text-size dimension is reused as the pixel gap around each row.
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.text_size_10sp);
        recyclerView.addItemDecoration(new SpacesItemDecoration(spacingInPixels));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        // The date row is shown only when the input carried a date other than "0". It shows
        // "date-month", for example "05-March".
        if (date != null && !date.equals("0")) {
            dateLayout.setVisibility(View.VISIBLE);
            dateEditText.setText(date + "-" + month);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // This context is used for the dialogs, the toasts and the adapter.
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it is in place when the dialog is created.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.Theme_VideoMaker_Daily_BottomSheetDialogTheme);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search_photo, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Because the sheet is not cancelable, the key listener below handles the back key by
        // dismissing the sheet itself.
        setCancelable(false);
        if (getDialog() != null) {
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dismiss();
                        return true;
                    }
                    return false;
                }
            });
        }
        // The arguments must be read before init, because fillItems parses inputJson.
        if (getArguments() != null) {
            inputJson = getArguments().getString("json");
        }
        bindViews();
        init();
        addListener();
    }

    /**
     * The rebuilt JSON goes to the Unity object "VideoMakerData", method "EditText", and then the
     * sheet closes.
     */
    public void sendJsonToUnity() {
        String finalJson = buildJson(items);
        UnityPlayer.UnitySendMessage("VideoMakerData", "EditText", finalJson);
        dismiss();
        Log.debug("DDD", "FinalJson = " + finalJson);
    }

    public void submit() {
        sendJsonToUnity();
    }

    /**
     * Both branches set the same values, so every row gets the spacing on its left, right and
     * bottom whether its position is odd or even.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        public int spacing;

        public SpacesItemDecoration(int spacing) {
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

    /**
     * This looks up the row after pos (pos 2 focuses row 3). If that row has no laid-out view, for
     * example because it is off screen or past the end, nothing is focused.
     */
    public void focusItem(int pos) {
        View view = recyclerView.getLayoutManager().findViewByPosition(pos + 1);
        if (view != null) {
            EditText editText = view.findViewById(R.id.enterTextEditText);
            editText.requestFocus();
        }
    }

    public void bindViews() {

        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        dateLayout = rootView.findViewById(R.id.date_layout);
        dateEditText = rootView.findViewById(R.id.date);
        messageButton = rootView.findViewById(R.id.message);
        cancelButton = rootView.findViewById(R.id.cancel);
        sendButton = rootView.findViewById(R.id.send);
    }

    /**
     * The JSON needs the keys "Bdate", "Bmonth" and "data". For example,
     * {"Bdate":"5","Bmonth":"March","data":["a","b"]} returns ["a","b"] and sets date, month,
     * savedDate and savedMonth. Null input or any JSONException returns null, but fields assigned
     * before the failure keep their values.
     */
    public ArrayList<String> parseJson(String json) {
        ArrayList<String> values = new ArrayList<>();
        if (json != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                date = jsonObject.getString("Bdate");
                month = jsonObject.getString("Bmonth");

                savedDate = date;
                savedMonth = month;
                JSONArray dataJsonArray = jsonObject.getJSONArray("data");

                for (int i = 0; i < dataJsonArray.length(); i++) {
                    values.add(dataJsonArray.getString(i));
                }
                return values;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Each empty item is replaced by originalItems at the same index. For example, items ["",
     * "Hi"] with originals ["A", "B"] give data ["A", "Hi"]. originalItems must be at least as
     * long as items. A JSONException makes this return an empty string.
     */
    public String buildJson(ArrayList<String> items) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray dataJsonArray = new JSONArray();
            // Empty entries fall back to the text originally supplied
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).equals("")) {
                    dataJsonArray.put(originalItems.get(i));
                } else {
                    dataJsonArray.put(items.get(i));
                }
            }
            // An empty or null date falls back to the value first parsed. The month below follows
            // the same rule.
            if (date != null && !date.equals("")) {
                jsonObject.put("Bdate", date);
            } else {
                jsonObject.put("Bdate", savedDate);
            }
            if (month != null && !month.equals("")) {
                jsonObject.put("Bmonth", month);
            } else {
                jsonObject.put("Bmonth", savedMonth);
            }
            jsonObject.put("data", dataJsonArray);
            Log.debug("DDD", "FINAL Down Json:" + jsonObject.toString());
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Null or empty input shows a toast, notifies the Unity object "SelectMusic" and dismisses the
     * sheet, but execution does not return. An empty string still reaches parseJson, fails to
     * parse, and then shows "No Text data!".
     */
    public void fillItems() {
        Log.debug("DDD", "fillDataArray() called");
        Log.debug("DDD", "InputJson = " + inputJson);

        if (inputJson == null || inputJson.equals("")) {
            Toast.makeText(context, "No Text Found!", Toast.LENGTH_SHORT).show();
            UnityPlayer.UnitySendMessage("SelectMusic", "GetNullSong", "");
            dismiss();
        }
        if (inputJson != null) {
            ArrayList<String> listData = parseJson(inputJson);
            if (listData != null) {
                items.addAll(listData);
                // The snapshot is copied only after a successful parse, so originalItems matches
                // items entry for entry.
                originalItems.addAll(items);
                return;
            }
            Toast.makeText(context, "No Text data!", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(context, "No Text data!", Toast.LENGTH_LONG).show();
        }
    }
}
