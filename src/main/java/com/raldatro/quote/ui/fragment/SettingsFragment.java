/*
 * Settings screen with four optional rows: the collection row opens MyCollectionActivity, share
 * sends a fixed recommendation text, about shows a static dialog, and my phrase opens an editor.
 * The editor is prefilled from the shared PhraseViewModel's current user phrase and saves back
 * through saveMyPhrase. The user phrase is loaded when the view is created so the prefill has a
 * value to read.
 */
package com.raldatro.quote.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.rennolia.cuttadon.R;
import com.raldatro.quote.model.UserPhraseBean;
import com.raldatro.quote.ui.activity.MyCollectionActivity;
import com.raldatro.quote.viewmodel.PhraseViewModel;

public class SettingsFragment extends Fragment {
    
    private PhraseViewModel viewModel;
    private TextView collectionCountText;
    
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, 
                            @Nullable ViewGroup container, 
                            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }
    
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // Assigned before initViews and loadUserPhrase; the click handlers read it only when a row
        // is tapped.
        viewModel = PhraseViewModel.getInstance(requireActivity().getApplication());
        initViews(view);
        
        // 加载用户自定义名言
        viewModel.loadUserPhrase();
    }
    
    private void initViews(View view) {
        collectionCountText = view.findViewById(R.id.collectionCountText);
        
        // 设置点击事件
        View myCollectionLayout = view.findViewById(R.id.myCollectionLayout);
        // Each row is null-checked, so a layout without that row simply leaves it unwired.
        if (myCollectionLayout != null) {
            myCollectionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMyCollection();
                }
            });
        }
        
        View shareAppLayout = view.findViewById(R.id.shareAppLayout);
        if (shareAppLayout != null) {
            shareAppLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareApp();
                }
            });
        }
        
        View aboutLayout = view.findViewById(R.id.aboutLayout);
        if (aboutLayout != null) {
            aboutLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAbout();
                }
            });
        }
        
        View myPhraseLayout = view.findViewById(R.id.myPhraseLayout);
        if (myPhraseLayout != null) {
            myPhraseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEditMyPhraseDialog();
                }
            });
        }
    }
    
    private void showEditMyPhraseDialog() {
        FrameLayout container = new FrameLayout(requireContext());
        EditText editText = new EditText(requireContext());
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        editText.setMinLines(6);
        editText.setGravity(Gravity.TOP | Gravity.START);
        
        // 获取当前用户自定义名言
        UserPhraseBean currentPhrase = viewModel.getUserPhrase().getValue();
        if (currentPhrase != null) {
            editText.setText(currentPhrase.getContent());
        }
        
        // Same 20dp-to-pixel conversion as in PhraseFragment: density 3.0 gives 60px of padding on
        // each side.
        int horizontalMargin = (int) (20 * requireContext().getResources().getDisplayMetrics().density);
        container.setPadding(horizontalMargin, 0, horizontalMargin, 0);
        container.addView(editText);
        
        new AlertDialog.Builder(requireContext())
            .setTitle("编辑我的名言")
            .setView(container)
            .setPositiveButton("保存", (dialog, which) -> {
                // 保存用户输入的名言
                String content = editText.getText().toString();
                // The text is saved exactly as typed, empty included, and no confirmation is shown
                // on this screen.
                saveMyPhrase(content);
            })
            .setNegativeButton("取消", null)
            .show();
    }
    
    private void saveMyPhrase(String content) {
        // 通过ViewModel保存用户自定义名言
        viewModel.saveMyPhrase(content);
    }
    
    private void openMyCollection() {
        Intent intent = new Intent(requireContext(), MyCollectionActivity.class);
        startActivity(intent);
    }
    
    private void shareApp() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // The shared text is a fixed recommendation message, not any phrase the user has stored.
        shareIntent.putExtra(Intent.EXTRA_TEXT, "推荐一个很棒的名言名句应用，里面有很多励志的内容！");
        startActivity(Intent.createChooser(shareIntent, "分享应用"));
    }
    
    private void showAbout() {
        // The about text is a fixed string built in code, with no data from the view model.
        new AlertDialog.Builder(requireContext())
            .setTitle("关于应用")
            .setMessage("名言名句 v1.0\n\n" +
                    "一个简洁优雅的名言名句应用，帮助您在忙碌的生活中找到心灵的慰藉和前进的动力。\n\n" +
                    "功能特色：\n" +
                    "• 丰富的名言分类\n" +
                    "• 每日心灵鸡汤\n" +
                    "• 收藏管理\n" +
                    "• 一键分享")
            .setPositiveButton("确定", null)
            .show();
    }
}
