/*
 * Shows a confirmation dialog before the user leaves for a web page. It reuses the privacy dialog
 * layout, hides its title and turns its decline button into a cancel button. The caller shows the
 * dialog first, so that onCreate builds the views, then calls setData to fill in the HTML text and
 * wire the confirm button. That button may open the URL in the phone's default browser and always
 * dismisses the dialog.
 */
package com.rennolia.cuttadon.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.rennolia.cuttadon.R;
import com.rennolia.cuttadon.helper.ArtUIHelper;
import com.rennolia.cuttadon.view.otherview.WebLinkMethod;
import com.rennolia.cuttadon.view.webview.MkWebTools;

/**
 * 网页跳转前提示
 */
public class WebUrlTipsDialog extends Dialog {
    private TextView agree;
    private TextView tv_content;
    /**
     * The link handler in the content text, the toast and the browser launch all use this;
     * initView and setData both do nothing while it is null.
     */
    private Context context;
    public WebUrlTipsDialog(Context context) {
        super(context,R.style.QRWaitDialog);
        this.context=context;
    }

    private WebUrlTipsDialog(Context context, int themeResId) {
        super(context, themeResId);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy);
        initView();
    }

    private void initView() {
        Window window = getWindow();
        // If this returns early, tv_content stays null, so later setData calls also return without
        // effect.
        if(window==null|| context==null){
            return;
        }
        WindowManager.LayoutParams params=window.getAttributes();
        params.gravity=Gravity.CENTER;;
        params.width=WindowManager.LayoutParams.MATCH_PARENT;
        params.height=WindowManager.LayoutParams.WRAP_CONTENT;
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        agree=findViewById(R.id.agree);
        TextView not_agree=findViewById(R.id.not_agree);
        not_agree.setText("取消");
        not_agree.setOnClickListener((v)->dismiss());
        TextView title_tv=findViewById(R.id.title_tv);
        title_tv.setVisibility(View.GONE);
        tv_content=findViewById(R.id.tv_content);
        tv_content.setMovementMethod(new WebLinkMethod(context, true));
        ArtUIHelper.stripUnderlines(tv_content);
    }

    /**
     * 设置数据
     * @param content 文本
     * @param url 网页URL
     * @param okText 确定
     * @param jump 是否跳转
     */
    public void setData(String content,String url,String okText,boolean jump){
        // tv_content is only assigned in initView, which runs from onCreate, so this must follow
        // show(); called earlier, it returns silently and nothing is set.
        if(context==null || tv_content==null){
            return;
        }
        tv_content.setText(Html.fromHtml(content));
        agree.setText(okText);
        // The lambda captures jump and url; when jump is false, the button only dismisses.
        agree.setOnClickListener(v -> {
                if(jump) {
                    Toast.makeText(context, "正在使用手机默认浏览器打开", Toast.LENGTH_SHORT).show();
                    MkWebTools.startActivity(context,url);
                }
                dismiss();
            }
        );
    }
}
