/*
 * Builds the custom panel shown on the after-call screen: getRootView inflates a layout into the
 * library's linear group, fills a list with fixed labels, and wires three tiles and a button that
 * open screens of this app. Every launch uses getCalldoradoContext() and, when that context is the
 * caller screen, finishes it so the after-call screen closes behind the new one. executeOnDestroy
 * sets MyApplication.aftercallFlag to "1", and SetupFragmentReceiver sets it back to "0" when it
 * registers a new instance.
 */
package com.lanmefen.international.calldorado;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.r15.provideomaker.R;
import com.calldorado.ui.aftercall.CallerIdActivity;
import com.calldorado.ui.views.custom.CalldoradoCustomView;
import com.lanmefen.international.activityinternational.LaunchApp;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.unitymain.activity.MainUnityPlayerActivity;

public class AftercallCustomView extends CalldoradoCustomView {
    public Button playerButton;
    public LinearLayout lltMp3Cutter,lltWhatsappSaver,lltWallpaper;
    /**
     * Ten fixed labels shown in myList; tapping one only shows a toast with its index.
     */
    public String[] listview_array = new String[]{"ONE", "TWO", "THREE", "FOUR", "FIVE", "SIX", "SEVEN", "EIGHT", "NINE", "TEN"};
    public ListView myList;

    /**
     * Context passed to the constructor, used for inflating, the list adapter and toasts, while
     * launches go through getCalldoradoContext() instead.
     */
    private Context context;

    public AftercallCustomView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void executeOnDestroy() {
        super.executeOnDestroy();
        Log.d("CallDorado", " Execute On Destroy");
        // Marks the panel as destroyed in shared application state; the flag is a string, "1" here
        // and "0" from SetupFragmentReceiver.
        MyApplication.aftercallFlag = "1";
    }

    @Override
    public View getRootView() {

        Log.d(TAG, "onCreateView() AC");
        Log.d("loco", getCallData(context).getFormattedPhoneNumber());
        // Because a parent group is passed, inflate returns that group with the layout attached,
        // so the cast, the findViewById lookups and the returned view all refer to
        // getLinearViewGroup()'s group.
        LinearLayout linearLayout = (LinearLayout) View.inflate(context, R.layout.aftercall_all, getLinearViewGroup());
        playerButton = linearLayout.findViewById(R.id.playerButton);
        lltWhatsappSaver = linearLayout.findViewById(R.id.lltWhatsappSaver);
        lltMp3Cutter = linearLayout.findViewById(R.id.lltMp3Cutter);
        lltWallpaper = linearLayout.findViewById(R.id.lltWallpaper);
        myList = linearLayout.findViewById(R.id.listView);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, listview_array);
        myList.setAdapter(adapter);
        // Keeps the parent from taking the list's drags: from finger-down until finger-up the
        // parent may not intercept, so moves scroll the list rather than the container; other
        // actions leave that setting unchanged.
        myList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow the parent to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_UP:
                        // Allow the parent to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }

                // Handle ListView touch events.
                v.onTouchEvent(event);
                // Returning true consumes the touch after it has been passed to the list's own
                // onTouchEvent, so the list still scrolls and reports item clicks while nothing
                // else receives it.
                return true;
            }
        });

        myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Log.d(TAG, "entered into clicklistener: hello");
                // Position is zero-based, so tapping "ONE" shows "You Clicked at 0" and tapping
                // "TEN" shows 9.
                Toast.makeText(context, "You Clicked at " + position, Toast.LENGTH_SHORT).show();
            }
        });

        lltMp3Cutter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View popupView) {
                // The three tiles share this pattern; the data URI set on the LaunchApp intent is
                // the only thing that differs between them.
                if (getCalldoradoContext() != null) {
                    Intent intent = new Intent(getCalldoradoContext(), LaunchApp.class);
                    Uri uri = Uri.parse("http://vidora.example/setringtone");
                    intent.setData(uri);
                    try {
                        getCalldoradoContext().startActivity(intent);
                        // The caller screen is finished only after a successful start, leaving the
                        // user in the new screen instead of returning to the after-call panel.
                        if (getCalldoradoContext() instanceof CallerIdActivity) {
                            ((CallerIdActivity) getCalldoradoContext()).finish();
                        }
                    } catch (Exception ex) {
                        try {
                            // Retry for a context that is not an activity, where a start without
                            // NEW_TASK throws; on this path the caller screen is not finished.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getCalldoradoContext().startActivity(intent);
                        } catch (Exception e) {
                            Log.d(TAG, "Exception while trying to move to app activity");
                        }
                    }
                }
            }
        });

        lltWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View popupView) {
                if (getCalldoradoContext() != null) {
                    Intent intent = new Intent(getCalldoradoContext(), LaunchApp.class);
                    Uri uri = Uri.parse("http://vidora.example/hdwallpaper");
                    intent.setData(uri);
                    try {
                        getCalldoradoContext().startActivity(intent);
                        if (getCalldoradoContext() instanceof CallerIdActivity) {
                            ((CallerIdActivity) getCalldoradoContext()).finish();
                        }
                    } catch (Exception ex) {
                        try {
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getCalldoradoContext().startActivity(intent);
                        } catch (Exception e) {
                            Log.d(TAG, "Exception while trying to move to app activity");
                        }
                    }
                }
            }
        });

        lltWhatsappSaver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View popupView) {
                if (getCalldoradoContext() != null) {
                    Intent intent = new Intent(getCalldoradoContext(), LaunchApp.class);
                    Uri uri = Uri.parse("http://vidora.example/statussaver");
                    intent.setData(uri);
                    try {
                        getCalldoradoContext().startActivity(intent);
                        if (getCalldoradoContext() instanceof CallerIdActivity) {
                            ((CallerIdActivity) getCalldoradoContext()).finish();
                        }
                    } catch (Exception ex) {
                        try {
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getCalldoradoContext().startActivity(intent);
                        } catch (Exception e) {
                            Log.d(TAG, "Exception while trying to move to app activity");
                        }
                    }
                }
            }
        });
//          player
        playerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View popupView) {
                if (getCalldoradoContext() != null) {
                    // Opens the main activity directly instead of LaunchApp, with the
                    // go_to_player_tab extra set to true and no data URI; the start and retry
                    // follow the tiles' pattern.
                    Intent intent = new Intent(getCalldoradoContext(), MainUnityPlayerActivity.class);
                    intent.putExtra("go_to_player_tab", true);
                    try {
                        getCalldoradoContext().startActivity(intent);
                        if (getCalldoradoContext() instanceof CallerIdActivity) {
                            ((CallerIdActivity) getCalldoradoContext()).finish();
                        }
                    } catch (Exception ex) {
                        try {
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getCalldoradoContext().startActivity(intent);
                        } catch (Exception e) {
                            Log.d(TAG, "Exception while trying to move to app activity");
                        }
                    }
                }
            }
        });
        return linearLayout;
    }
}
