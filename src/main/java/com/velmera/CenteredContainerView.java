/*
 * A full-size frame that shows one ContentView centered at its own wrapped size.
 */
package com.velmera;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.velmera.adx.view.ContentView;

public class CenteredContainerView extends FrameLayout {

    public CenteredContainerView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // 1. 设置自身大小为match_parent
        LayoutParams containerParams = new LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        );
        // These params only last until a parent attaches the view with params of its own, which
        // replace them.
        setLayoutParams(containerParams);

        // 2. 创建子view并设置为居中
        ContentView childView = new ContentView(getContext());
        
        // 3. 设置子view的布局参数
        LayoutParams childParams = new LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        );
        // 关键：设置子view居中显示
        childParams.gravity = Gravity.CENTER;
        
        // Wrap-content size plus center gravity leaves equal margins on opposite sides whenever
        // the child is smaller than the frame.
        childView.setLayoutParams(childParams);
        
        // 4. 添加子view
        addView(childView);
    }
}
