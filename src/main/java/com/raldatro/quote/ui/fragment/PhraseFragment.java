/*
 * Main phrase screen: it shows the user's own phrase above a four-column grid of phrase
 * categories, both fed by the shared PhraseViewModel. onViewCreated builds the views, gets the
 * view model, attaches the grid adapter and then registers observers. loadUserPhrase runs on view
 * creation and again on every resume. Tapping the phrase opens a copy/share/edit menu, and an edit
 * is saved through saveMyPhrase. Tapping a category starts PhraseCategoryActivity with the
 * category's id and name as extras.
 */
package com.raldatro.quote.ui.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rennolia.cuttadon.R;
import com.raldatro.quote.model.PhraseCategoryBean;
import com.raldatro.quote.model.UserPhraseBean;
import com.raldatro.quote.ui.activity.PhraseCategoryActivity;
import com.raldatro.quote.ui.adapter.CategoryGridAdapter;
import com.raldatro.quote.viewmodel.PhraseViewModel;

public class PhraseFragment extends Fragment {
    
    private PhraseViewModel viewModel;
    
    /**
     * Set to GONE whenever there is no phrase or its content is empty, and made visible again when
     * non-empty content arrives.
     */
    private TextView userPhraseText;
    
    private RecyclerView categoryGridView;
    
    /**
     * Must be created in setupCategoryGrid before observeData, because the categories observer
     * calls updateCategories on it.
     */
    private CategoryGridAdapter categoryAdapter;
    
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, 
                            @Nullable ViewGroup container, 
                            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_phrase, container, false);
    }
    
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // Calling initViews before initViewModel works because the click listener reads viewModel
        // only when tapped, not when it is set.
        initViews(view);
        initViewModel();
        setupCategoryGrid();
        observeData();
        
        // 加载用户自定义名言
        viewModel.loadUserPhrase();
    }
    
    private void initViews(View view) {
        userPhraseText = view.findViewById(R.id.userPhraseText);
        categoryGridView = view.findViewById(R.id.categoryGridView);
        
        // 设置用户名言点击事件
        userPhraseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This reads the current value synchronously. If nothing has loaded yet it is null
                // and the tap does nothing.
                UserPhraseBean userPhrase = viewModel.getUserPhrase().getValue();
                if (userPhrase != null) {
                    showUserPhraseOptions(userPhrase);
                }
            }
        });
    }
    
    private void initViewModel() {
        viewModel = PhraseViewModel.getInstance(requireActivity().getApplication());
    }
    
    private void setupCategoryGrid() {
        categoryAdapter = new CategoryGridAdapter(new CategoryGridAdapter.OnCategoryClickListener() {
            @Override
            public void onCategoryClick(PhraseCategoryBean category) {
                Intent intent = new Intent(requireContext(), PhraseCategoryActivity.class);
                // The extra keys "categoryId" and "categoryName" are the contract with
                // PhraseCategoryActivity; renaming them here alone breaks that handoff.
                intent.putExtra("categoryId", category.getTagid());
                intent.putExtra("categoryName", category.getTagName());
                startActivity(intent);
            }
        });
        
        // A span count of 4 gives four columns, so ten categories fill rows of 4, 4 and 2.
        categoryGridView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        categoryGridView.setAdapter(categoryAdapter);
    }
    
    private void observeData() {
        // 观察用户自定义名句
        viewModel.getUserPhrase().observe(getViewLifecycleOwner(), userPhrase -> {
            // Content must be non-null here because isEmpty is called on it directly. Empty
            // content hides the view the same way a null phrase does.
            if (userPhrase != null && !userPhrase.getContent().isEmpty()) {
                userPhraseText.setText(userPhrase.getContent());
                userPhraseText.setVisibility(View.VISIBLE);
            } else {
                userPhraseText.setVisibility(View.GONE);
            }
        });
        
        
        // 观察分类列表
        viewModel.getCategories().observe(getViewLifecycleOwner(), categories -> {
            if (categories != null) {
                categoryAdapter.updateCategories(categories);
            }
        });
        
        // 观察错误消息
        viewModel.getErrorMessage().observe(getViewLifecycleOwner(), errorMessage -> {
            // Both null and empty messages are skipped. This observer does not clear the error
            // afterwards.
            if (errorMessage != null && !errorMessage.isEmpty()) {
                // 显示Toast消息
                android.widget.Toast.makeText(getContext(), errorMessage, android.widget.Toast.LENGTH_SHORT).show();
            }
        });
    }
    
    
    /**
     * 显示用户自定义名言的操作选项
     */
    private void showUserPhraseOptions(UserPhraseBean userPhrase) {
        // Array positions map to the switch cases (0 copy, 1 share, 2 edit), so reordering the
        // labels means reordering the cases too.
        String[] options = {"复制", "分享", "编辑"};
        
        new AlertDialog.Builder(requireContext())
            .setTitle("用户自定义名言")
            .setItems(options, (dialog, which) -> {
                switch (which) {
                    case 0: // 复制
                        copyUserPhraseToClipboard(userPhrase);
                        break;
                    case 1: // 分享
                        shareUserPhrase(userPhrase);
                        break;
                    case 2: // 编辑
                        editUserPhrase(userPhrase);
                        break;
                }
            })
            .show();
    }
    
    /**
     * 复制用户自定义名言到剪贴板
     */
    private void copyUserPhraseToClipboard(UserPhraseBean userPhrase) {
        ClipboardManager clipboard = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("用户名言", userPhrase.getContent());
        // getSystemService can return null; the copy is skipped in that case, yet the Toast below
        // still reports success.
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
        }
        Toast.makeText(getContext(), "已复制到剪贴板", Toast.LENGTH_SHORT).show();
    }
    
    /**
     * 分享用户自定义名言
     */
    private void shareUserPhrase(UserPhraseBean userPhrase) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, userPhrase.getContent());
        // createChooser shows the app picker every time instead of going straight to a default
        // share target.
        startActivity(Intent.createChooser(shareIntent, "分享名言"));
    }
    
    /**
     * 编辑用户自定义名言
     */
    private void editUserPhrase(UserPhraseBean userPhrase) {
        // 显示编辑对话框
        showEditUserPhraseDialog(userPhrase);
    }
    
    /**
     * 显示编辑用户自定义名言对话框
     */
    private void showEditUserPhraseDialog(UserPhraseBean userPhrase) {
        // The EditText is wrapped in a FrameLayout so the container's padding gives it side
        // margins inside the dialog.
        FrameLayout container = new FrameLayout(requireContext());
        EditText editText = new EditText(requireContext());
        // The multi-line flag lets Enter insert newlines instead of finishing input.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        editText.setMinLines(6);
        editText.setGravity(Gravity.TOP | Gravity.START);
        
        if (userPhrase != null) {
            editText.setText(userPhrase.getContent());
        }
        
        // Converts 20dp to pixels. With density 2.0 this gives 40px; with 2.625 it gives 52.5,
        // which the int cast truncates to 52.
        int horizontalMargin = (int) (20 * requireContext().getResources().getDisplayMetrics().density);
        container.setPadding(horizontalMargin, 0, horizontalMargin, 0);
        container.addView(editText);
        
        new AlertDialog.Builder(requireContext())
            .setTitle("编辑我的名言")
            .setView(container)
            .setPositiveButton("保存", (dialog, which) -> {
                // The text is read when Save is pressed, so whatever is typed is saved, including
                // an empty string.
                String newContent = editText.getText().toString();
                saveUserPhrase(newContent);
            })
            .setNegativeButton("取消", null)
            .show();
    }
    
    /**
     * 保存用户自定义名言
     */
    private void saveUserPhrase(String content) {
        if (viewModel != null) {
            viewModel.saveMyPhrase(content);
            // The success Toast is shown right after the call and does not wait for any result
            // from saveMyPhrase.
            Toast.makeText(getContext(), "保存成功", Toast.LENGTH_SHORT).show();
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // 页面可见时重新加载用户自定义名言
        if (viewModel != null) {
            // Reloading on each resume lets a phrase saved elsewhere, such as in SettingsFragment,
            // appear when the user returns to this screen.
            viewModel.loadUserPhrase();
        }
    }
    
}
