/*
 * Base for screens that sit under a title bar with a back button and an optional tab strip.
 * onCreate sets the shared frame, applies the hook methods, inflates the subclass layout into the
 * content area, gets the presenter and then calls initData, in that fixed order. The presenter is
 * told of onDestroy, and presenter messages reach handleMessage, which ignores them unless a
 * subclass overrides it.
 */
package com.rennolia.cuttadon.activity.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.rennolia.cuttadon.R;

import me.jessyan.art.mvp.IPresenter;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.mvp.Message;

/**
 * A screen under a title bar (back button and title), optionally with a tab strip, whose content
 * is the subclass's layout; its presenter answers through {@link #handleMessage(Message)}.
 */
public abstract class BaseTitleBarActivity<P extends IPresenter> extends AppCompatActivity implements IView {

    protected P mPresenter;
    protected Context mContext;
    protected TextView toolbar_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.base_title_bar_activity);
        // The hooks run inside super.onCreate, before initData, so overrides must not depend on
        // state that initData sets.
        findViewById(R.id.title_bar).setVisibility(showTitleBarView() ? View.VISIBLE : View.GONE);
        findViewById(R.id.tab_layout).setVisibility(showTabLayout() ? View.VISIBLE : View.GONE);
        findViewById(R.id.iv_back).setOnClickListener(v -> _this().finish());
        toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_title.setText(getContentTitle());
        ViewGroup content = findViewById(R.id.base_content);
        // Attached to base_content, so the subclass layout's root becomes its child.
        LayoutInflater.from(this).inflate(initView(savedInstanceState), content, true);
        // Obtained after the views exist and before initData, so initData can use both the views
        // and mPresenter.
        mPresenter = obtainPresenter();
        initData(savedInstanceState);
    }

    /**
     * The content layout.
     */
    public abstract int initView(Bundle savedInstanceState);

    public abstract void initData(Bundle savedInstanceState);

    public abstract P obtainPresenter();

    protected BaseTitleBarActivity _this() {
        return this;
    }

    protected abstract String getContentTitle();

    /** No tab strip unless the screen asks for one. */
    protected boolean showTabLayout() {
        return false;
    }

    protected boolean showTitleBarView() {
        return true;
    }

    @Override
    public void handleMessage(@NonNull Message message) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // obtainPresenter may return null for screens without one; that case is skipped.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }
}
