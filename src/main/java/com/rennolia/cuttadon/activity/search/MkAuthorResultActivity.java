/*
 * Shows the books of one author, taken from the launching intent's extras. initData reads the
 * author and form, sets the title and asks SearchPresenter for the list, whose reply arrives in
 * handleMessage. A non-empty result may get an ad entry inserted at index 2 before it is bound to
 * a multi-type adapter, and an empty one shows the empty view. Item clicks open the detail page of
 * the tapped entry.
 */
package com.rennolia.cuttadon.activity.search;

import android.os.Bundle;
import android.view.View;

import com.rennolia.cuttadon.activity.base.BaseRefreshMoreRecyclerActivity;
import com.rennolia.cuttadon.activity.base.BaseTitleBarActivity;
import com.rennolia.cuttadon.adapter.multiadapter.MkBookListMuiltQa;
import com.rennolia.cuttadon.api.entity.other.MkBook;
import com.rennolia.cuttadon.api.entity.other.NewApiAd;
import com.rennolia.cuttadon.api.presenter.SearchPresenter;
import com.rennolia.cuttadon.app.utils.QDTCUtils;
import com.rennolia.cuttadon.helper.ArtConstant;
import com.rennolia.cuttadon.utils.otherutils.ArtAppUtils;
import com.rennolia.cuttadon.utils.otherutils.SwitchActivityManager;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.MkUtils;

/** 作者检索页面 */
public class MkAuthorResultActivity extends
    BaseRefreshMoreRecyclerActivity<SearchPresenter> implements BaseQuickAdapter.OnItemClickListener {

  String book_author;
  /**
   * Set in handleMessage and read by onItemClick, so click positions index into it, ad entry
   * included.
   */
  List<MkBook> bookList;

  @Override
  protected boolean showTabLayout() {
    return false;
  }

  @Override
  protected BaseTitleBarActivity _this() {
    return this;
  }

  @Override
  protected boolean showTitleBarView() {
    return true;
  }

  @Override
  protected String getContentTitle() {
    return "";
  }

  @Override
  public void initData(Bundle savedInstanceState) {
    super.initData(savedInstanceState);
    Bundle bundle = getIntent().getExtras();
    if (bundle == null) {
      // Without extras there is no title and no request, so the list never loads.
      return;
    }
    book_author = bundle.getString("book_author");
    // Defaults to 1 when the launching intent carries no form value.
    int form = bundle.getInt("form", 1);
    toolbar_title.setText(String.format("%s · 的相关作品", book_author));
    // Author and form travel as an object array in that order.
    mPresenter.getAutoSearchAuthorBookList(Message.obtain(this, new Object[]{book_author, form}));
  }

  @Override
  protected boolean particularAd() {
    return false;
  }

  /**
   * Left empty because the only request is made in initData.
   */
  @Override
  public void loadData() {
  }

  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);
    switch (msg.what) {
      case SearchPresenter.WHAT_SUCCESS:
        bookList = (List<MkBook>) msg.obj;
        if (!ArtAppUtils.isEmpty(bookList)) {
          NewApiAd newApiAd = QDTCUtils
              .getWanyiwanNewApiAd(ArtConstant.SELEF_AD_SDK_WYW_AUTHOR_SEARCH_RESULT);
          if (newApiAd != null) {
            MkBook book = new MkBook(newApiAd, 1);
            try {
              // With one book, index 2 exceeds size 1 and the add throws, so the ad is dropped;
              // with two books it is appended last.
              bookList.add(2, book);
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
          mAdapter = new MkBookListMuiltQa(bookList, mImageLoader, true);
          recyclerView.setAdapter(mAdapter);
          mAdapter.setOnItemClickListener(this);
        } else {
          showEmpty();
        }
        // Refresh is switched off after either outcome, so the list loads once.
        setEnableRefresh(false);
        setRefresh(false);
        break;
    }
  }

  @Override
  public SearchPresenter obtainPresenter() {
    return new SearchPresenter(MkUtils.obtainAppComponentFromContext(this));
  }

  @Override
  public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    if (ArtAppUtils.isEmpty(bookList)) {
      return;
    }
    // An out-of-range position makes get throw, which is caught below.
    try {
      MkBook book = bookList.get(position);
      if (book == null) {
        return;
      }
      SwitchActivityManager.startBookDetailActivity(mContext, book.getBook_id(), book.getForm());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
