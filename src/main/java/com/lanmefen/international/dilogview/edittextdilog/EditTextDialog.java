/*
 * Lets the user edit two lists of strings, particle texts and title texts, passed in as JSON, and
 * sends the edited result to the Unity object "SelectImage". newInstance stores the JSON in the
 * arguments, and onViewCreated reads it back. onViewCreated must then run bindViews, init and
 * addListener in that order, because init fills the lists and builds RecyclerView adapters on the
 * views bindViews looked up. Each list has a defaults copy taken at load time; submit rebuilds the
 * JSON with empty edits replaced by those defaults before dismissing. A date field and info popups
 * are wired as well, but the date is not part of the sent JSON.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lanmefen.international.R;
import com.lanmefen.international.adapter.textadapter.TextEditAdpter;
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

public class EditTextDialog extends BottomSheetDialogFragment {

    public Context context;
    public RecyclerView particleList;
    public RecyclerView titleList;

    public EditText dateEdit;

    public ImageView dateInfoButton;
    public ImageView messageInfoButton;

    public TextView cancelText;
    public TextView doneText;


    /**
     * Live particle texts shown through the adapter; the adapter gets this same list instance,
     * which submit later serializes.
     */
    public ArrayList<String> particleTexts = new ArrayList<>();

    /**
     * Snapshot of the loaded particle texts, index-aligned with particleTexts, used in place of
     * entries left empty.
     */
    public ArrayList<String> particleDefaults = new ArrayList<>();

    /**
     * Live title texts, handled like particleTexts.
     */
    public ArrayList<String>   titleTexts = new ArrayList<>();

    /**
     * Snapshot of the loaded title texts, index-aligned with titleTexts.
     */
    public ArrayList<String>  titleDefaults = new ArrayList<>();


    /**
     * Kept as a field so the OK handler can dismiss the dialog it belongs to; each call to
     * showInfoDialog replaces it.
     */
    public AlertDialog infoDialog;


    public String jsonData;


    public Calendar calendar;

    public View rootView;

    /**
     * Assigned in addListener after the date field's click handler is set. That handler reads this
     * field only when clicked, so by then it holds the listener.
     */
    public DatePickerDialog.OnDateSetListener date;

  /**
   * Keeps the JSON in the fragment arguments under "json", so it survives fragment recreation;
   * onViewCreated reads it back from there.
   */
  public static  EditTextDialog  newInstance(String json){
      Bundle args = new Bundle();
      args.putString("json",json);
      EditTextDialog fragment = new EditTextDialog();
      fragment.setArguments(args);
      return  fragment;
  }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }



    @Override
    public int getTheme() {
        return R.style.AppTheme_SkinCompose;
    }

    @Override
    public void onCreate(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.AppTheme_RoundedCornersBottomSheetDialog);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.edittext_setting_sheet,container,false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Outside touches and system back no longer cancel the sheet. The key listener below
        // dismisses on back instead, so back still closes it without going through onCancel.
        setCancelable(false);
        if (getDialog() != null) {
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dismiss();
                        return true;
                    }
                    return false;
                }
            });
        }


        // Without arguments, jsonData stays null and loadInitialData leaves every list empty.
        if(this.getArguments()!=null){
            jsonData = this.getArguments().getString("json");
        }

        // bindViews must come first because init and addListener use the views it looks up.
        bindViews();
        init();
        addListener();

    }



    /**
     * Produces {"_myTextData_particle":{"data":[...]}}. With texts ["","Hi"] and defaults
     * ["Hello","Old"], the array is ["Hello","Hi"]. A null or empty list gives an empty data
     * array, and a JSONException returns "". particleDefaults must be at least as long as
     * textList.
     */
    public String buildParticleJson(ArrayList<String> textList ){
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            if(textList != null) {
                if(textList.size() > 0 ) {
                    for(int i=0 ;i<textList.size();i++){
                        // Empty entries fall back to the original text
                        if(textList.get(i).equals("")){
                            jsonArray.put(particleDefaults.get(i));
                        }else
                        jsonArray.put(textList.get(i));
                    }
                }
            }

            jsonObject1.put("data",jsonArray);
            jsonObject.put("_myTextData_particle",jsonObject1);

            return  jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Parses jsonString, normally the output of buildParticleJson, and adds "_myTextData_Title"
     * with the title texts, replacing empties with titleDefaults at the same index. If jsonString
     * is not valid JSON, including "", the parse throws and the method returns "".
     */
    public  String buildTitleJson(ArrayList<String> textList , String jsonString){
        try {
            JSONObject jsonObject = new JSONObject(jsonString);

            JSONObject jsonObject2 = new JSONObject();

            JSONArray jsonArray = new JSONArray();

            if(textList != null) {
                if(textList.size() > 0 ) {
                    for(int i=0 ;i<textList.size();i++){
                       if(textList.get(i).equals("")){
                           jsonArray.put(titleDefaults.get(i));
                       }else
                        jsonArray.put(textList.get(i));
                    }
                }
            }

            jsonObject2.put("data",jsonArray);
            jsonObject.put("_myTextData_Title",jsonObject2);

          return  jsonObject.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  "";
    }

    /**
     * A parse failure returns null and leaves that list and its container untouched. Only a key
     * that is present with an empty data array hides the matching container. Defaults are copied
     * straight from the freshly loaded texts, so each pair starts index-aligned.
     */
    public void loadInitialData(){


          try{

              if(jsonData!=null) {
                  Log.d("DDD",""+jsonData);
                  ArrayList<String> particles = parseParticleList(jsonData);

                  ArrayList<String> title  = parseTitleList(jsonData);

                  if(particles!= null){
                      if(particleTexts!= null && particleDefaults!= null) {
                          particleTexts.addAll(particles);
                          particleDefaults.addAll(particleTexts);
                          if(particleTexts.size() == 0 ){
                              rootView.findViewById(R.id.particle_container).setVisibility(View.GONE);
                          }
                      }
                  }

                  if(title!= null){
                     if(titleTexts!= null && titleDefaults!= null) {
                         titleTexts.addAll(title);
                         titleDefaults.addAll(titleTexts);
                         if(titleTexts.size() == 0 ){
                             rootView.findViewById(R.id.title_container).setVisibility(View.GONE);
                         }
                     }
                  }


              }
            } catch(Exception e){
                e.printStackTrace();
            }

    }


    /**
     * Builds a fresh alert on each call with a single OK button that counts the click and closes
     * it.
     */
    public void showInfoDialog(String message){

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.SkinDialog);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        MyApplication.getInstance().clickCount++;
                        infoDialog.dismiss();
                    }
                });

        infoDialog = alertDialogBuilder.create();

        infoDialog.show();
    }

    /**
     * Shows the day and the full month name in US English; for example, 5 March gives "05-March".
     * The year is kept in calendar but not shown.
     */
    public final void updateDateLabel() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMMM", Locale.US);
        dateEdit.setText(sdf.format(calendar.getTime()));
    }


    public void addListener(){

        dateEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                // calendar starts at the current date from init and keeps the last pick, so the
                // picker reopens on the previously chosen day.
                new DatePickerDialog(context, date, calendar
                        .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });


        date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // Only year, month and day change; the month is 0-based, as the picker delivers
                // it.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateDateLabel();
            }
        };

        dateInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                showInfoDialog("This date will appear in  video.");
            }
        });

        messageInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                showInfoDialog("This messages will appear in video.");
            }
        });

        doneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                submit();
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                dismiss();
            }
        });

        rootView.findViewById(R.id.btn_cancel_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                dismiss();
            }
        });

    }

    public void init(){
        // calendar must exist before addListener's handlers use it. loadInitialData fills the
        // lists before the adapters receive them, so the first layout already shows the loaded
        // texts.
        calendar = Calendar.getInstance();
        loadInitialData();
        particleList.setLayoutManager(new LinearLayoutManager(context)) ;
        // Spacing in pixels from the shared dimension, applied around each row of both lists.
        int vertical = getResources().getDimensionPixelSize(R.dimen.recycle_margin);
        particleList.addItemDecoration(new SpacesItemDecoration(vertical));
        TextEditAdpter textEditAdpter = new TextEditAdpter(particleTexts,context,EditTextDialog.this);
        particleList.setAdapter(textEditAdpter);


        titleList.setLayoutManager(new LinearLayoutManager(context)) ;
        titleList.addItemDecoration(new SpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.recycle_margin)));
        TextEditAdpter textTitleAdpter = new TextEditAdpter(titleTexts,context,EditTextDialog.this);
        titleList.setAdapter(textTitleAdpter);

    }


    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        public  int spacing;

        public SpacesItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Each item gets spacing pixels on its left, right and bottom, whatever its position.
            int position = parent.getChildLayoutPosition(view);

            outRect.bottom = spacing;
            if(position % 2 == 0){

                outRect.right = spacing;
                outRect.left = spacing;
            }else{
                outRect.left = spacing;
                outRect.right = spacing;
            }


        }
    }

    public void bindViews(){
        particleList = rootView.findViewById(R.id.particle_list);
        titleList = rootView.findViewById(R.id.title_list);
        dateEdit  = rootView.findViewById(R.id.dateEdit);
        dateInfoButton = rootView.findViewById(R.id.dateInfoButton);
        messageInfoButton = rootView.findViewById(R.id.textInfoButton);
        cancelText = rootView.findViewById(R.id.btn_cancel_bottom);
        doneText = rootView.findViewById(R.id.btn_done_bottom);

    }

    /**
     * Sends only when particleTexts exists. Titles are merged second because buildTitleJson parses
     * the particle JSON and adds its own key. The result goes to method "EditText" on Unity object
     * "SelectImage", then the sheet closes; an exception before sending skips both.
     */
    public void submit(){
      try{
          if(particleTexts!= null) {
              String finalJson = buildParticleJson(particleTexts);
              if(titleTexts!= null)
              finalJson = buildTitleJson(titleTexts, finalJson);

              UnityPlayer.UnitySendMessage("SelectImage","EditText",finalJson);

              dismiss();

              Log.d("DDD","FinalJson = "+finalJson);
          }
      }catch (Exception e){
          e.printStackTrace();
      }
    }


    /**
     * Moves focus to the particle row after position. If that row is not laid out, for example
     * past the last item or scrolled off, findViewByPosition gives null and focus stays where it
     * was.
     */
    public void focusNextField(int position){

        View view = particleList.getLayoutManager().findViewByPosition((position+1));
        if(view!= null){
            EditText tv = view.findViewById(R.id.tv_particle);
            tv.requestFocus();
        }

    }


    /**
     * Reads _myTextData_Title.data as strings. It returns null for null input, invalid JSON or a
     * missing key or array, and an empty list for an empty array; loadInitialData relies on that
     * difference.
     */
    public  ArrayList<String> parseTitleList(String jsonString){
        ArrayList<String> titleList = new ArrayList<>();
        if(jsonString!= null){
            try {
                JSONObject jsonObject = new JSONObject(jsonString);

                JSONArray jsonArray = jsonObject.getJSONObject("_myTextData_Title")
                        .getJSONArray("data");

                for (int i=0;i<jsonArray.length();i++)
                    titleList.add(jsonArray.getString(i));


                return  titleList;

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return  null;
    }





    /**
     * Same contract as parseTitleList, reading _myTextData_particle.data instead.
     */
    public  ArrayList<String> parseParticleList(String jsonString){
        ArrayList<String> particleList = new ArrayList<>();
        if(jsonString!= null){
            try {
                JSONObject jsonObject = new JSONObject(jsonString);

                JSONArray jsonArray = jsonObject.getJSONObject("_myTextData_particle")
                        .getJSONArray("data");

                for (int i=0;i<jsonArray.length();i++)
                    particleList.add(jsonArray.getString(i));


                return  particleList;

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return  null;
    }

}
