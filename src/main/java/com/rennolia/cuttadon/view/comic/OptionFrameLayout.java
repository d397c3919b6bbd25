/*
 * Shows a titled option row: the view inflates a fixed layout into itself, then fills its title
 * and summary text from attributes given in XML. The summary can be changed afterwards through
 * setSummary, while the title stays as it was set when the view was built.
 */
package com.rennolia.cuttadon.view.comic;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rennolia.cuttadon.R;

public class OptionFrameLayout extends FrameLayout {

    protected TextView mTitleView;
    protected TextView mSummaryView;

    public OptionFrameLayout(Context context) {
        this(context, null);
    }

    public OptionFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OptionFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout must be inflated before initText runs, because initText looks up the child
        // text views by id.
        inflater.inflate(R.layout.custom_option, this);
        initText(context, attrs);
    }

    private void initText(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CheckBoxPreference);
        // Index 1 of this styleable is read as the title and index 0 as the summary; getString
        // returns null when an attribute is absent, and the TextView then shows empty text.
        String title = typedArray.getString(1);
        String summary = typedArray.getString(0);
        this.mTitleView = findViewById(R.id.custom_option_title);
        this.mSummaryView = findViewById(R.id.custom_option_summary);
        this.mTitleView.setText(title);
        this.mSummaryView.setText(summary);
        //注意，别忘了释放资源
        typedArray.recycle();
    }

    /**
     * Uses the view found in the constructor, so it works on any instance once construction has
     * finished.
     */
    public void setSummary(CharSequence text) {
        mSummaryView.setText(text);
    }
}
