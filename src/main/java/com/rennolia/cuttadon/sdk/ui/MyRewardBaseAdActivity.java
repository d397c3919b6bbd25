package com.rennolia.cuttadon.sdk.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the screens that show ads: sets the screen's layout, binds its views with ButterKnife
 * (the screen's _ViewBinding) and releases them when the screen goes.
 */
public abstract class MyRewardBaseAdActivity extends AppCompatActivity {

    protected Unbinder mUnbinder;

    /** The layout of the screen. */
    protected abstract int getLayoutId();

    /** Fills the bound views. */
    protected abstract void initData(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        mUnbinder = ButterKnife.bind(this);
        initData(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mUnbinder != null && mUnbinder != Unbinder.EMPTY) {
            mUnbinder.unbind();
        }
        mUnbinder = null;
    }
}
