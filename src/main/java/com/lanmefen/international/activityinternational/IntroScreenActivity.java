/*
 * Shows the first-run screen with accept, terms and privacy controls. onCreate binds the views
 * before attaching listeners, because the listeners dereference the bound fields. Accepting
 * triggers the consent call, records "1" under accept_privacy_policy in AdSDKPref, opens
 * HomeActivity and finishes this screen. The two links open web pages through openUrl.
 */
package com.lanmefen.international.activityinternational;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.calldorado.Calldorado;
import com.lanmefen.international.R;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.home.activity.HomeActivity;
import com.dorletia.AdSDKPref;

import java.util.HashMap;

public class IntroScreenActivity extends AppCompatActivity {

    public Button acceptButton;
    public TextView privacyLink, termsLink;

    /**
     * Any exception while starting the viewer, such as no installed app handling ACTION_VIEW for
     * the URI, is printed and swallowed, so a bad link never ends the activity.
     */
    public static void openUrl(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back does not close this screen by default; it only finishes the
        // activity held by MyApplication when one is set.
        if (MyApplication.getInstance().unityPlayerActivity!=null) {
            MyApplication.getInstance().unityPlayerActivity.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro_screen_);

        bindViews();
        setListeners();
    }

    public final void setListeners() {
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openConsentFromAccept(IntroScreenActivity.this);
                AdSDKPref.getInstance(IntroScreenActivity.this).putStringValue("accept_privacy_policy", "1");
                startActivity(new Intent(IntroScreenActivity.this, HomeActivity.class));
                finish();
            }
        });

        termsLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl(IntroScreenActivity.this, "http://www.appterms.example/terms-of-service.html");
            }
        });

        privacyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl(IntroScreenActivity.this, "https://www.appterms.example/privacy-policy.html");
            }
        });
    }

    public final void bindViews() {
        acceptButton = findViewById(R.id.acceptButton);
        privacyLink  = findViewById(R.id.privacyLink);
        termsLink    = findViewById(R.id.termsLink);
    }

    /**
     * Marks both the EULA and privacy policy conditions as true in the map handed to Calldorado.a.
     */
    public final void showConsent() {
        HashMap<Calldorado.Condition, Boolean> conditions = new HashMap();
        conditions.put(Calldorado.Condition.EULA, true);
        conditions.put(Calldorado.Condition.PRIVACY_POLICY, true);
        Calldorado.acceptConditions(this, conditions);
    }

    /**
     * Static route to showConsent, used by the accept handler.
     */
    public static void openConsentFromAccept(IntroScreenActivity activity) {
        activity.showConsent();
    }
}
