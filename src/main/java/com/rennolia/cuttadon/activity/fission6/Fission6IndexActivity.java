/*
 * Activity that shows Fission6IndexFragment below a title bar with the title "推广" and no tab
 * layout, backed by a UserPresenter.
 */
package com.rennolia.cuttadon.activity.fission6;

import android.os.Bundle;

import com.rennolia.cuttadon.R;
import com.rennolia.cuttadon.activity.base.BaseTitleBarActivity;
import com.rennolia.cuttadon.api.presenter.UserPresenter;
import com.rennolia.cuttadon.fragment.fission6.Fission6IndexFragment;

import me.jessyan.art.utils.MkUtils;

public class Fission6IndexActivity extends BaseTitleBarActivity<UserPresenter> {

    @Override
    public void initData(Bundle savedInstanceState) {
        // The fragment is added into R.id.fragment_container, so the activity's view hierarchy
        // must contain a view with that id when the transaction runs.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new Fission6IndexFragment()).commit();

    }

    @Override
    public UserPresenter obtainPresenter() {
        // The presenter takes its dependencies from the application component, which is looked up
        // through this activity's context.
        return new UserPresenter(MkUtils.obtainAppComponentFromContext(this));
    }


    @Override
    protected BaseTitleBarActivity _this() {
        return this;
    }

    @Override
    protected String getContentTitle() {
        return "推广";
    }

    @Override
    public int initView(Bundle savedInstanceState) {
        return R.layout.fission6_index_activity;
    }

    @Override
    protected boolean showTabLayout() {
        return false;
    }

    @Override
    protected boolean showTitleBarView() {
        return true;
    }


}
