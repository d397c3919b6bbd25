/*
 * Shows three cards (chicken soup, joke and health tip) whose text comes from the shared
 * PhraseViewModel. On view creation it gets the view model first, then wires the cards, then
 * subscribes to their LiveData. A tap on a card's refresh button asks the view model for new
 * content. The new value arrives through the matching observer, which rewrites that card's
 * contentText and resets its long-press copy handler. Error messages from the view model appear as
 * a Toast and are then cleared.
 */
package com.raldatro.quote.ui.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.rennolia.cuttadon.R;
import com.raldatro.quote.viewmodel.PhraseViewModel;

public class ChickenSoupFragment extends Fragment {
    
    /**
     * Obtained through PhraseViewModel.getInstance with the Application rather than a
     * ViewModelProvider. It must be set before observeData runs.
     */
    private PhraseViewModel viewModel;
    
    /**
     * Each card is a view holding typeNameText, refreshButton and contentText under the same ids.
     * Every lookup is made on the card view, not the fragment root, so the three cards don't find
     * each other's children.
     */
    private View chickenSoupCard;
    private View jokeCard;
    private View healthTipCard;

    
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, 
                            @Nullable ViewGroup container, 
                            @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_chicken_soup, container, false);
    }
    
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // Order matters here: observeData needs both viewModel and the three card fields already
        // assigned.
        initViewModel();
        initViews(view);
        observeData();
    }
    
    private void initViewModel() {
        viewModel = PhraseViewModel.getInstance(requireActivity().getApplication());
    }
    
    private void initViews(View view) {
        chickenSoupCard = view.findViewById(R.id.chickenSoupCard);
        jokeCard = view.findViewById(R.id.jokeCard);
        healthTipCard = view.findViewById(R.id.healthTipCard);
        
        // Titles are set in code, overwriting whatever text the shared card layout holds.
        setupCardTitles();
        setupRefreshButtons();
    }
    
    private void setupCardTitles() {
        // 设置卡片标题
        TextView chickenSoupTitle = chickenSoupCard.findViewById(R.id.typeNameText);
        chickenSoupTitle.setText("🍲 心灵鸡汤");
        // Each card has one color for both its title and its refresh tint: green for chicken soup,
        // orange for jokes, blue for health tips.
        chickenSoupTitle.setTextColor(ContextCompat.getColor(requireContext(), android.R.color.holo_green_dark));
        
        TextView jokeTitle = jokeCard.findViewById(R.id.typeNameText);
        jokeTitle.setText("😄 开心笑话");
        jokeTitle.setTextColor(ContextCompat.getColor(requireContext(), android.R.color.holo_orange_dark));
        
        TextView healthTipTitle = healthTipCard.findViewById(R.id.typeNameText);
        healthTipTitle.setText("💚 健康提示");
        healthTipTitle.setTextColor(ContextCompat.getColor(requireContext(), android.R.color.holo_blue_dark));
        
        // 设置刷新按钮颜色
        setupRefreshButtonColors();
    }
    
    private void setupRefreshButtonColors() {
        ImageView chickenSoupRefresh = chickenSoupCard.findViewById(R.id.refreshButton);
        ImageView jokeRefresh = jokeCard.findViewById(R.id.refreshButton);
        ImageView healthTipRefresh = healthTipCard.findViewById(R.id.refreshButton);
        
        // 设置刷新按钮颜色，与标题颜色匹配
        chickenSoupRefresh.setColorFilter(ContextCompat.getColor(requireContext(), android.R.color.holo_green_dark));
        jokeRefresh.setColorFilter(ContextCompat.getColor(requireContext(), android.R.color.holo_orange_dark));
        healthTipRefresh.setColorFilter(ContextCompat.getColor(requireContext(), android.R.color.holo_blue_dark));
        
        // 设置装饰线
        setupDecorationLines();
    }
    
    private void setupDecorationLines() {
    }
    
    /**
     * The listeners return nothing to the fragment; the refreshed content comes back only through
     * the observers registered in observeData.
     */
    private void setupRefreshButtons() {
        // 心灵鸡汤刷新按钮
        chickenSoupCard.findViewById(R.id.refreshButton).setOnClickListener(v -> 
            viewModel.refreshChickenSoup());
        
        // 开心笑话刷新按钮
        jokeCard.findViewById(R.id.refreshButton).setOnClickListener(v -> 
            viewModel.refreshJoke());
        
        // 健康提示刷新按钮
        healthTipCard.findViewById(R.id.refreshButton).setOnClickListener(v -> 
            viewModel.refreshHealthTip());
    }
    
    private void observeData() {
        // 观察心灵鸡汤数据
        viewModel.getCurrentChickenSoup().observe(getViewLifecycleOwner(), phrase -> {
            // A null emission is ignored, so the card keeps its previous text.
            if (phrase != null) {
                updateCardContent(chickenSoupCard, phrase.getContent());
            }
        });
        
        // 观察开心笑话数据
        viewModel.getCurrentJoke().observe(getViewLifecycleOwner(), phrase -> {
            if (phrase != null) {
                updateCardContent(jokeCard, phrase.getContent());
            }
        });
        
        // 观察健康提示数据
        viewModel.getCurrentHealthTip().observe(getViewLifecycleOwner(), phrase -> {
            if (phrase != null) {
                updateCardContent(healthTipCard, phrase.getContent());
            }
        });
        
        // 观察加载状态
        viewModel.getIsLoading().observe(getViewLifecycleOwner(), isLoading -> {
        });
        
        // 观察错误消息
        viewModel.getErrorMessage().observe(getViewLifecycleOwner(), error -> {
            // clearError is called right after the Toast so each error is handled once and not
            // shown again by later emissions of the same message.
            if (error != null) {
                Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
                viewModel.clearError();
            }
        });
    }
    
    /**
     * The long-click listener is replaced on every update so its lambda captures the newest
     * content. A copy therefore always matches the text on screen.
     */
    private void updateCardContent(View card, String content) {
        TextView contentText = card.findViewById(R.id.contentText);
        contentText.setText(content);
        contentText.setOnLongClickListener(v -> {
            copyToClipboard(content);
            // Returning true consumes the long press, so no other long-click handling runs after
            // the copy.
            return true;
        });
    }
    
    private void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) 
            requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The first argument is only the clip's label; the copied text is the second argument.
        ClipData clip = ClipData.newPlainText("内容", text);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(getContext(), "已复制到剪贴板", Toast.LENGTH_SHORT).show();
    }
    

    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
