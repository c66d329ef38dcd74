/*
 * An activity that only inflates the activity_user_info layout on creation, with no further setup,
 * state or event handling.
 */
package com.example.videostatus.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.r15.provideomaker.R;

public class UserInfoActivity extends AppCompatActivity  {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_info);
    }
}
