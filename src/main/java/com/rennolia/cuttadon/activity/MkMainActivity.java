package com.rennolia.cuttadon.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.rennolia.cuttadon.R;

/**
 * The launcher: hosts what no other screen of the app hosts.
 */
public class MkMainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
