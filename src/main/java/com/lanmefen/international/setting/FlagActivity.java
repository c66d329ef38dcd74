/*
 * Shows a screen where the user must tick a terms box before the submit button opens an external
 * report page in a browser. onCreate binds the views first, then installs the toolbar and the
 * linked terms sentence, and then wires the listeners. The checkbox listener and the submit click
 * listener share the termsAccepted flag, which is the only gate on leaving for the report page.
 * The back key and the toolbar home button both return to SettingsActivity and close this screen.
 */
package com.lanmefen.international.setting;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.r15.provideomaker.R;

public class FlagActivity extends AppCompatActivity {

    public TextView submitButton;
    public TextView infoText;
    public CheckBox termsCheckBox;
    public Toolbar toolbar;
    /**
     * Starts false, so submit is refused until the checkbox fires its change listener; only that
     * listener sets it, and only the submit click reads it.
     */
    public boolean termsAccepted = false;


    /**
     * Does nothing below API 12. It runs before super.onCreate and again on every onResume, so the
     * window flags are reapplied whenever the activity comes back to the foreground.
     */
    public void hideSystemUi() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }
    /**
     * Needs bindViews to have run first, since both listeners are attached to fields that it
     * fills.
     */
    public final void setupListeners() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When termsAccepted is false, the click only shows a toast; when it is true, an
                // ACTION_VIEW intent for the fixed report address is handed to whatever app
                // handles it.
                if(termsAccepted)
                    try {
                        String tempUrl = "http://vendor.example/report.html";
                        Uri uri = Uri.parse(tempUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                else
                {
                    Toast.makeText(FlagActivity.this,"Plese checked Terms of Service!",Toast.LENGTH_SHORT).show();
                }

            }
        });

        termsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Keeps the button's look and the flag in step: checked uses the gradient
                // background and allows submit, while unchecked uses the disabled background and
                // blocks it.
                if(isChecked) {
                    submitButton.setBackground(getResources().getDrawable(R.drawable.btn_gradiant));
                    termsAccepted = true;
                }
                else {
                    submitButton.setBackground((getResources().getDrawable(R.drawable.commen_btn_bg_dark_disable)));
                    termsAccepted = false;
                }
            }
        });
    }

    /**
     * Must run before setupToolbar and setupListeners, because both read the fields filled here.
     */
    public final void bindViews() {
        toolbar = findViewById(R.id.toolbarReportOne);
        TextView submitUrlText = findViewById(R.id.txtThree);
        submitButton = findViewById(R.id.txtSubmit);
        infoText = findViewById(R.id.tvTextInfo);
        termsCheckBox = findViewById(R.id.cbTerms);
    }

    public final void setupTermsText(TextView termsTextView) {
        String termsText = "I have read ";
        SpannableStringBuilder spanTxt = new SpannableStringBuilder(termsText);
        spanTxt.append("Terms of Service");

        spanTxt.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                try {
                    String tempUrl = "http://www.vendor.example/terms-of-service.html";
                    Uri uri = Uri.parse(tempUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Overrides the draw state without calling super, so the link gets only this color and
            // no underline.
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#f5b729"));
            }
        }, spanTxt.length() - "Terms of Service".length(), spanTxt.length(), 0);
        spanTxt.append(", ");
        spanTxt.append("Privacy Policy");
        spanTxt.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                try {
                    String tempUrl = "http://www.vendor.example/privacy-policy.html";
                    Uri uri = Uri.parse(tempUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#f5b729"));
            }
        }, spanTxt.length() - "Privacy Policy".length(), spanTxt.length(), 0);
        spanTxt.append(" & ");
        spanTxt.append("Copyright Policy");
        spanTxt.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                try {
                    String tempUrl = "http://www.vendor.example/copyright-policy.html";
                    Uri uri = Uri.parse(tempUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#f5b729"));
            }
        }, spanTxt.length() - "Copyright Policy".length(), spanTxt.length(), 0);


        // Without LinkMovementMethod, the TextView would not route taps to the ClickableSpans, so
        // the links would render but do nothing.
        termsTextView.setMovementMethod(LinkMovementMethod.getInstance());
        termsTextView.setText(spanTxt, TextView.BufferType.SPANNABLE);
    }

    /**
     * Also installs the terms text, so infoText must already be bound.
     */
    public final void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        setupTermsText(infoText);
    }

    /**
     * super.onBackPressed finishes the activity; SettingsActivity is then started explicitly, so
     * back always lands there whatever sits beneath in the back stack.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, SettingsActivity.class));
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        hideSystemUi();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_falg_as);
        bindViews();
        setupToolbar();
        setupListeners();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's home button takes the same route as the system back key, and the call
        // still falls through to super for its return value.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        hideSystemUi();
    }
}
