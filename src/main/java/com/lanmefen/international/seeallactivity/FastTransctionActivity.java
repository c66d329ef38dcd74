/*
 * Shows a screen whose toolbar navigation button acts as back, and back always returns to
 * HomeActivity.
 */
package com.lanmefen.international.seeallactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmefen.international.home.activity.HomeActivity;
import com.r15.provideomaker.R;

public class FastTransctionActivity extends AppCompatActivity {

    private Toolbar toolbar;

    private void bindNavigation() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        RecyclerView rvFastTtansction = findViewById(R.id.rvFastTtansction);
    }

    private void setupActionBar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * super finishes this activity, then HomeActivity is started, so back lands on Home rather
     * than on the previous screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    /**
     * setupActionBar and bindNavigation both use the toolbar, so bindViews must run first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast_transction);
        bindViews();
        setupActionBar();
        bindNavigation();
    }
}
