package com.example.videostatus.activity;

import android.os.Bundle;

import b.b.k.c_2;

import com.r15.provideomaker.R;

public class UserInfoActivity extends c_2  {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_info);
    }
}
