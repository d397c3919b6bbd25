/*
 * Drives three tab labels over one shared WebView, where each tab has an optional indicator view
 * and a URL. At construction, tabs whose URL is empty are set GONE, and the WebView is hidden only
 * when all three tabs are GONE. The first VISIBLE tab is then selected, and click listeners are
 * attached to the VISIBLE tabs. Selecting a tab restyles all three, shows that tab's indicator and
 * loads its URL into the WebView.
 */
package com.velmera;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.velmera.adx.util.StringUtil;

/**
 * UI页面的三个TAB
 */
public class TabPanel {
    private final WebView webView;

    private final View tab1Indicator;
    private final TextView tab1;
    private String url1;

    private final View tab2Indicator;
    private final TextView tab2;
    private String url2;

    private final View tab3Indicator;
    private final TextView tab3;
    private String url3;

    public TabPanel(TextView xTab1, View xTab1Indicator,
                    TextView xTab2, View xTab2Indicator,
                    TextView xTab3, View xTab3Indicator,
                    WebView xWebView,
                    String xUrl1, String xUrl2, String xUrl3) {
        tab1 = xTab1;
        tab1Indicator = xTab1Indicator;
        tab2 = xTab2;
        tab2Indicator = xTab2Indicator;
        tab3 = xTab3;
        tab3Indicator = xTab3Indicator;
        webView = xWebView;

        url1 = xUrl1;
        url2 = xUrl2;
        url3 = xUrl3;

        // 启动初始化
        init();
    }

    /**
     * Matches by reference against the three tab fields; any other view gives null, which
     * selectTab accepts by skipping the indicator.
     */
    private View indicatorFor(TextView xTab) {
        if (xTab == tab1) {
            return tab1Indicator;

        } else if (xTab == tab2) {
            return tab2Indicator;

        } else if (xTab == tab3) {
            return tab3Indicator;

        } else {
            return null;
        }
    }

    /**
     * Scans tab1, tab2 and tab3 in that order and returns the first VISIBLE one; a tab that is
     * INVISIBLE is treated as not shown here.
     */
    private TextView visibleTab() {
        if (tab1.getVisibility() == View.VISIBLE) {
            return tab1;
        } else if (tab2.getVisibility() == View.VISIBLE) {
            return tab2;
        } else if (tab3.getVisibility() == View.VISIBLE) {
            return tab3;
        } else {
            return null;
        }
    }

    /**
     * Uses the same order and test as visibleTab, so init pairs the chosen tab with its own URL.
     */
    private String visibleUrl() {
        if (tab1.getVisibility() == View.VISIBLE) {
            return url1;
        } else if (tab2.getVisibility() == View.VISIBLE) {
            return url2;
        } else if (tab3.getVisibility() == View.VISIBLE) {
            return url3;
        } else {
            return null;
        }
    }

    /**
     * Only ever hides tabs: a tab with a non-empty URL keeps the visibility it already had. If
     * url2 alone is empty, tab2 becomes GONE and the WebView is made VISIBLE unless tab1 and tab3
     * were already GONE.
     */
    private void updateVisibility() {
        if (StringUtil.isEmpty(url1)) {
            tab1.setVisibility(View.GONE);
        }

        if (StringUtil.isEmpty(url2)) {
            tab2.setVisibility(View.GONE);
        }

        if (StringUtil.isEmpty(url3)) {
            tab3.setVisibility(View.GONE);
        }

        if (tab1.getVisibility() == View.GONE &&
                tab2.getVisibility() == View.GONE &&
                tab3.getVisibility() == View.GONE) {
            // 三个TAB都是不可见的，那么WebView也是不可见的
            webView.setVisibility(View.GONE);

        } else {
            // 只要有个TAB可见，WebView就必须可见
            webView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Visibility is settled first so that visibleTab skips tabs hidden for an empty URL, and
     * listeners are bound last for the same reason.
     */
    private void init() {
        updateVisibility();

        // 选择第一可见的TAB
        TextView selectedTab = visibleTab();
        if (selectedTab != null) {
            selectTab(selectedTab, indicatorFor(selectedTab), visibleUrl());
        }

        bindClickListeners();
    }

    /**
     * 切换Tab页
     *
     * @param xTab  选中的Tab
     * @param xView Tab的指示器
     * @param xUrl  点击Tab页后的导向URL
     */
    private void selectTab(TextView xTab, View xView, String xUrl) {
        // 先全部重置
        resetTabs();

        // 当前选中的Tab加粗，并显示指示器
        xTab.setTextColor(Color.BLACK);
        xTab.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
        if (xView != null) {
            xView.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(xUrl) == false) {
            String url2 = xUrl;
            if (xUrl.startsWith("http") == false) {
                url2 = "http://" + xUrl;
            }

            webView.loadUrl(url2);
        }
    }

    /**
     * 重置所有Tab为最初的效果
     */
    private void resetTabs() {
        // Returns every tab to dark gray, normal-weight text; indicators may be null, so each is
        // checked before hiding.
        tab1.setTextColor(Color.DKGRAY);
        tab1.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);

        tab2.setTextColor(Color.DKGRAY);
        tab2.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);

        tab3.setTextColor(Color.DKGRAY);
        tab3.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);

        if (tab1Indicator != null) {
            tab1Indicator.setVisibility(View.GONE);
        }

        if (tab2Indicator != null) {
            tab2Indicator.setVisibility(View.GONE);
        }

        if (tab3Indicator != null) {
            tab3Indicator.setVisibility(View.GONE);
        }
    }

    private void onTab1Click(View view) {
        selectTab(tab1, tab1Indicator, url1);
    }

    private void onTab2Click(View view) {
        selectTab(tab2, tab2Indicator, url2);
    }

    private void onTab3Click(View view) {
        selectTab(tab3, tab3Indicator, url3);
    }

    /**
     * 绑定tab页的按钮
     */
    private void bindClickListeners() {
        // Visibility is read once here, so a tab that is not VISIBLE at init gets no listener even
        // if it is shown later.
        if (tab1.getVisibility() == View.VISIBLE) {
            tab1.setOnClickListener(this::onTab1Click);
        }

        if (tab2.getVisibility() == View.VISIBLE) {
            tab2.setOnClickListener(this::onTab2Click);
        }

        if (tab3.getVisibility() == View.VISIBLE) {
            tab3.setOnClickListener(this::onTab3Click);
        }
    }
}
