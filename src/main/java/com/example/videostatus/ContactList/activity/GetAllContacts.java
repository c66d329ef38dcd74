/*
 * Lets the user pick phone contacts to pair with a video URI and returns the choice to the calling
 * activity. onCreate binds the views first and then starts an AsyncTask. The task shows a progress
 * layout and preselects each slideshow_pref key whose value equals the SetVideoURI extra. It then
 * reads and deduplicates phone rows on a worker thread, and finally fills the list or shows the
 * empty layout. Row taps toggle entries in selectedContacts, and the search box filters the
 * adapter once it exists. Done returns either an all-selected flag, or the selected keys together
 * with the video URI.
 */
package com.example.videostatus.ContactList.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.videostatus.ContactList.dragscrollbar.DragScrollBar;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.foldergallery_international.view.EmptyRecyclerView;
import com.r15.provideomaker.R;

import app.video.status.contacts.adapter.ContactsAdapter;
import app.video.status.contacts.listener.ContactCheckListener;
import app.video.status.contacts.model.Contact;
import app.video.status.contacts.scrollbar.ScrollIndicator;
import app.media.AppLog;
import com.lanmefen.international.support.EPreferences;
import com.example.videostatus.utils.theme.ActivityTheme;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class GetAllContacts extends AppCompatActivity implements ContactCheckListener {
    public Toolbar actionBar;
    public EmptyRecyclerView emptyRecyclerView;
    public LinearLayout emptyLayout;
    public ContactsAdapter contactsAdapter;
    public TextView tvDone;
    public SearchView searchView;
    public RelativeLayout relProgress;
    /**
     * Null until the background load finishes, and stays null if getAllContacts throws; otherwise
     * sorted by name with duplicate number-plus-name rows removed.
     */
    public List<Contact> contactList;
    /**
     * Holds the preference keys matched in onPreExecute plus the strings onContactClick receives;
     * the same list object is handed to the adapter, and on Done it is either sent as Data_V or
     * cleared.
     */
    public ArrayList<String> selectedContacts = new ArrayList<>();
    public RelativeLayout rlMainContact;
    /**
     * Taken from the SetVideoURI extra; stays null when the extra is absent, and then no
     * preference value matches, so nothing is preselected.
     */
    public String videoUri;

    @SuppressLint({"ObsoleteSdkInt"})
    public void hideSystemUi() {
        // API 12 to 18 get the two named flags and API 19 and above get the fixed value in the
        // next branch; API 11 and below are left unchanged.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(4098);
        }
    }

    public final void setupKeyboardListener() {
        // The listener fires on every layout pass of the root, so hideSystemUi can run many times
        // while the keyboard stays closed.
        this.rlMainContact.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                GetAllContacts.this.rlMainContact.getWindowVisibleDisplayFrame(rect);
                // A gap above 15% of root height counts as the keyboard. With height 2000 and
                // rect.bottom 1900 the gap is 100, which is not above 300, so the bars are hidden;
                // with rect.bottom 1200 the gap is 800 and nothing happens.
                int height = GetAllContacts.this.rlMainContact.getRootView().getHeight();
                // Hide the system bars again once the soft keyboard is no longer shown
                if (!((((double) (height - rect.bottom)) > ((double) height) * 0.15d ? 1 : (((double) (height - rect.bottom)) == ((double) height) * 0.15d ? 0 : -1)) > 0)) {
                    GetAllContacts.this.hideSystemUi();
                }
            }
        });
    }

    public final void setupDoneClick() {
        try {
            this.tvDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With nothing selected, a toast appears and the screen stays open.
                    if (GetAllContacts.this.selectedContacts.size() != 0) {
                        Intent intent = new Intent();
                        // Every contact selected: report that instead of the whole list
                        if (GetAllContacts.this.selectedContacts.size() == GetAllContacts.this.contactList.size()) {
                            // Only the counts are compared, not which entries are selected; in
                            // this case the list is emptied and neither Data_V nor songPath is
                            // sent.
                            GetAllContacts.this.selectedContacts.clear();
                            intent.putExtra("CheckAllSelect", true);
                        } else {
                            intent.putExtra("CheckAllSelect", false);
                            intent.putExtra("Data_V", GetAllContacts.this.selectedContacts);
                            intent.putExtra("songPath", GetAllContacts.this.videoUri);
                        }
                        // RESULT_OK is set only here, and finishing right after hands the intent
                        // back to the caller.
                        GetAllContacts.this.setResult(Activity.RESULT_OK, intent);
                        GetAllContacts.this.finish();
                        return;
                    }
                    Toast.makeText(GetAllContacts.this, GetAllContacts.this.getResources().getString(R.string.please_sel_any_contact), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void bindViews() {
        this.actionBar = findViewById(R.id.toolbar);
        this.tvDone = findViewById(R.id.tvDone);
        this.relProgress = findViewById(R.id.relpbar);
        this.emptyRecyclerView = findViewById(R.id.rcvclist);
        this.rlMainContact = findViewById(R.id.rlMainContact);
        this.emptyLayout = findViewById(R.id.list_empty);
    }

    /**
     * Default URI of RingtoneManager type 1, handed to the adapter when the list is built.
     */
    public Uri getDefaultRingtoneUri() {
        return RingtoneManager.getDefaultUri(1);
    }

    @SuppressLint({"StaticFieldLeak"})
    public final void setupContactList() {
        try {
            // The title must be set before applyToolbarFont runs, because that method looks for a
            // toolbar child whose text equals it.
            this.actionBar.setTitle(R.string.set_contact_tone);
            this.actionBar.setTitleTextColor(getResources().getColor(R.color.white));
            setSupportActionBar(this.actionBar);
            applyToolbarFont();
            EPreferences.getInstance(this);
            // videoUri is read before the task starts because onPreExecute compares the preference
            // values with it.
            if (getIntent().getStringExtra("SetVideoURI") != null) {
                this.videoUri = getIntent().getStringExtra("SetVideoURI");
            }
            this.emptyRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            // onPreExecute runs first and onPostExecute last, both on the main thread, while
            // doInBackground runs on a worker thread and only assigns contactList.
            new AsyncTask<Void, Void, Void>() {

                @Override
                public Void doInBackground(Void... voidArr) {
                    try {
                        GetAllContacts.this.contactList = GetAllContacts.this.getAllContacts();
                        return null;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                }

                @Override
                public void onPostExecute(Void voidR) {
                    super.onPostExecute(voidR);
                    // contactList stays null when loading threw (contacts unreadable): show the empty list
                    if (GetAllContacts.this.contactList != null && GetAllContacts.this.contactList.size() > 0) {
                        GetAllContacts.this.emptyRecyclerView.setVisibility(View.VISIBLE);
                        // The adapter receives the same selectedContacts list, the videoUri and
                        // this activity as its ContactCheckListener, so row taps arrive at
                        // onContactClick.
                        GetAllContacts.this.contactsAdapter = new ContactsAdapter(GetAllContacts.this, GetAllContacts.this.getDefaultRingtoneUri(), GetAllContacts.this.contactList, GetAllContacts.this.selectedContacts, GetAllContacts.this.videoUri, GetAllContacts.this);
                        GetAllContacts.this.emptyRecyclerView.setAdapter(GetAllContacts.this.contactsAdapter);
                        GetAllContacts.this.emptyRecyclerView.setEmptyView(GetAllContacts.this.emptyLayout);
                        DragScrollBar dragScrollBar = GetAllContacts.this.findViewById(R.id.dragScrollBar);
                        dragScrollBar.setIndicator(new ScrollIndicator(GetAllContacts.this), true);
                        dragScrollBar.setVisibility(View.VISIBLE);
                        GetAllContacts.this.emptyRecyclerView.setVisibility(View.VISIBLE);
                        GetAllContacts.this.relProgress.setVisibility(View.GONE);
                        GetAllContacts.this.tvDone.setVisibility(View.VISIBLE);
                        return;
                    }
                    // On an empty or failed load the progress layout hides, the empty layout shows
                    // and Done is hidden, so no result can be sent.
                    GetAllContacts.this.relProgress.setVisibility(View.GONE);
                    GetAllContacts.this.emptyRecyclerView.setVisibility(View.VISIBLE);
                    GetAllContacts.this.emptyLayout.setVisibility(View.VISIBLE);
                    GetAllContacts.this.emptyRecyclerView.setEmptyView(GetAllContacts.this.emptyLayout);
                    GetAllContacts.this.tvDone.setVisibility(View.GONE);
                }

                @Override
                public void onPreExecute() {
                    super.onPreExecute();
                    GetAllContacts.this.emptyRecyclerView.setVisibility(View.GONE);
                    GetAllContacts.this.relProgress.setVisibility(View.VISIBLE);
                    // Preselect the contacts that already use this video
                    for (Map.Entry entry : GetAllContacts.this.getSharedPreferences("slideshow_pref", Context.MODE_PRIVATE).getAll().entrySet()) {
                        AppLog.logDebug("SharedPreferences", ((String) entry.getKey()) + " : " + entry.getValue().toString());
                        // Values are compared as strings; with a null videoUri no value matches
                        // and the selection starts empty.
                        if (entry.getValue().toString().equals(GetAllContacts.this.videoUri)) {
                            GetAllContacts.this.selectedContacts.add((String) entry.getKey());
                        }
                    }
                }
            }.execute(new Void[0]);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads phone data rows, so a contact with two numbers yields two entries; data1 holds the
     * phone number and contact_id the owning contact.
     */
    public List<Contact> getAllContacts() {
        ArrayList contacts = new ArrayList();
        List<Contact> arrayList = new ArrayList<>();
        // With no projection, selection or sort order, every column of every phone row comes back
        // in the provider's order; sorting happens after the loop.
        Cursor query = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
        if (query != null) {
            while (query.moveToNext()) {
                // An exception on one row, such as a null number failing in replaceAll, skips only
                // that row.
                try {
                    String name = query.getString(query.getColumnIndex("display_name"));
                    String number = query.getString(query.getColumnIndex("data1"));
                    query.getString(query.getColumnIndex("raw_contact_id"));
                    String contactId = query.getString(query.getColumnIndex("contact_id"));
                    query.getString(query.getColumnIndex("photo_uri"));
                    // Number without separators plus name, to skip duplicate entries
                    String key = number.replaceAll("-", "").replaceAll(" ", "") + name;
                    if (!contacts.contains(key)) {
                        contacts.add(key);
                        Contact contact = new Contact();
                        contact.setId(contactId);
                        contact.setName(name);
                        // The stored number keeps its dashes and spaces; only the dedupe key is
                        // stripped.
                        contact.setNumber(number);
                        arrayList.add(contact);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            query.close();
        } else {
            // Called from the contact task's worker thread: the toast is shown on the main thread
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(GetAllContacts.this, getResources().getString(R.string.not_read_contact), Toast.LENGTH_SHORT).show();
                }
            });
        }
        // Sorts case-insensitively by name, so bob comes before Carl; a null name throws inside
        // compare and the pair counts as equal.
        Collections.sort(arrayList, new Comparator<Contact>() {
            @Override
            public int compare(Contact contact, Contact contact2) {
                try {
                    return contact.getName().compareToIgnoreCase(contact2.getName());
                } catch (Exception unused) {
                    return 0;
                }
            }
        });
        // A null cursor yields an empty list, which onPostExecute treats as having no contacts.
        return arrayList;
    }

    public void applyToolbarFont() {
        // Stops at the first TextView whose text equals the title; if none matches, the toolbar
        // keeps its default font and size.
        for (int i = 0; i < this.actionBar.getChildCount(); i++) {
            View childAt = this.actionBar.getChildAt(i);
            if (childAt instanceof TextView) {
                TextView textView = (TextView) childAt;
                if (textView.getText().equals(this.actionBar.getTitle())) {
                    textView.setTextSize(18.0f);
                    applyFont(this, textView);
                    return;
                }
            }
        }
    }

    public void applyFont(Context context, TextView textView) {
        // Loads the typeface from assets on every call, so the font file must exist under that
        // asset path.
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans_Regular.ttf"));
    }

    @Override
    public void onContactClick(View view, String contactNumber) {
        try {
            StringBuilder stringBuilder;
            int size;
            // The tapped row view must contain checkContact; the icon and the list are toggled
            // together so that they stay in step.
            ImageView imageView = view.findViewById(R.id.checkContact);
            // Membership decides the direction: a present key is unchecked and removed, and an
            // absent key is checked and added.
            if (this.selectedContacts.contains(contactNumber)) {
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_uncheck));
                this.selectedContacts.remove(contactNumber);
                new StringBuilder().append(" :  contactNumber ").append(contactNumber);
                stringBuilder = new StringBuilder();
                stringBuilder.append(" :  contactNumber size ");
                size = this.selectedContacts.size();
            } else {
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_check));
                this.selectedContacts.add(contactNumber);
                new StringBuilder().append(" :  contactNumber ").append(contactNumber);
                stringBuilder = new StringBuilder();
                stringBuilder.append(" :  contactNumber size ");
                size = this.selectedContacts.size();
            }
            stringBuilder.append(size);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // Reapplies the hidden system bars each time the screen comes back, before the framework's
        // own resume work.
        hideSystemUi();
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Finishes without setResult, so the caller receives RESULT_CANCELED and no selection.
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The theme and system UI flags are applied before super.onCreate and setContentView, so
        // the inflated layout picks up the theme.
        ActivityTheme.apply(this);
        hideSystemUi();
        super.onCreate(bundle);
        setContentView(R.layout.activity_contact_list);
        try {
            if (!(MyApplication.getInstance().unityPlayerActivity != null || MyApplication.getInstance().unityPlayerActivity == null)) {
                MyApplication.getInstance().unityPlayerActivity = MyApplication.getInstance().unityPlayerActivity;
            }
            FrameLayout frameLayout = findViewById(R.id.ad_view_container);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Order matters: bindViews fills the fields the other three read, and because one try
            // covers all four, a failure in any step skips the ones after it.
            bindViews();
            setupContactList();
            setupDoneClick();
            setupKeyboardListener();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        SearchManager searchManager = (SearchManager) getSystemService("search");
        this.searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        this.searchView.setQueryHint(getResources().getString(R.string.enter_name));
        this.searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // An unbounded max width lets the expanded search field span the whole toolbar.
        this.searchView.setMaxWidth(Integer.MAX_VALUE);
        this.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                try {
                    // contactsAdapter is null until the list loads, so a query entered earlier
                    // throws, is caught and filters nothing.
                    GetAllContacts.this.contactsAdapter.getFilter().filter(query);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning false leaves the SearchView's default submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                try {
                    GetAllContacts.this.contactsAdapter.getFilter().filter(newText);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.search) {
            // A tap on the search item is consumed here with no further action.
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
