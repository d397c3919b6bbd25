/*
 * Requests the promotion tips when the view is created and fills the marquee when the presenter
 * answers. onCreateView hands the presenter a Message that targets this fragment, the reply comes
 * back through handleMessage, and onDestroy releases the presenter. The marquee field found in
 * onCreateView is the one handleMessage later fills.
 */
package com.rennolia.cuttadon.fragment.fission6;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.gongwen.marqueen.XMarqueeView;
import com.rennolia.cuttadon.R;
import com.rennolia.cuttadon.adapter.other.MarqueeReadAdapter;
import com.rennolia.cuttadon.api.entity.fission5.FissionTipsBean;
import com.rennolia.cuttadon.api.presenter.UserPresenter;

import me.jessyan.art.mvp.IView;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.MkUtils;

/**
 * The promotion page: an invitation title over a marquee of the latest promotion news.
 */
public class Fission6IndexFragment extends Fragment implements IView {

    private UserPresenter mPresenter;
    private XMarqueeView marqueeView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fission6_index_fragment, container, false);
        marqueeView = view.findViewById(R.id.marquee_view);
        mPresenter = new UserPresenter(MkUtils.obtainAppComponentFromContext(inflater.getContext()));
        // Message.obtain(this) makes this fragment the receiver of the reply, which arrives in
        // handleMessage.
        mPresenter.getFissionTips(Message.obtain(this));
        return view;
    }

    @Override
    public void handleMessage(@NonNull Message message) {
        // Only a success reply is handled, and only while the fragment still has a context,
        // because the adapter is built from it; any other what is ignored.
        if (message.what == UserPresenter.WHAT_SUCCESS && getContext() != null) {
            // The obj of a success reply is cast to FissionTipsBean.
            FissionTipsBean bean = (FissionTipsBean) message.obj;
            MarqueeReadAdapter adapter = new MarqueeReadAdapter(bean.getTips(), getContext(), R.layout.item_marquee_tip);
            marqueeView.setAdapter(adapter);
            adapter.setMsg(bean.getMsg());
            marqueeView.startFlipping();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is created in onCreateView, so it is null when the view was never made.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }
}
