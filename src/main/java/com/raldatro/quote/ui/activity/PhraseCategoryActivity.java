/*
 * Shows one category's phrases from PhraseCategoryViewModel and asks for the next page when a
 * downward scroll nears the end of the list. Toggling collection, copying and sharing are the row
 * actions; copy and share are static helpers that MyCollectionActivity also uses. The first page
 * loads at the end of onCreate, after the observers are in place.
 */
package com.raldatro.quote.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rennolia.cuttadon.R;
import com.raldatro.quote.model.PhraseBean;
import com.raldatro.quote.ui.adapter.PhraseAdapter;
import com.raldatro.quote.viewmodel.PhraseCategoryViewModel;

/**
 * The phrases of one category (extras "categoryId", "categoryName"), paged as the list nears its end.
 */
public class PhraseCategoryActivity extends AppCompatActivity {

    private PhraseCategoryViewModel viewModel;
    private int categoryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phrase_category);
        // -1 when the extra is missing; it is passed on as the category for loading and for
        // collection toggles.
        categoryId = getIntent().getIntExtra("categoryId", -1);
        setTitle(getIntent().getStringExtra("categoryName"));

        viewModel = PhraseCategoryViewModel.getInstance(getApplication());
        PhraseAdapter adapter = new PhraseAdapter(null,
                phrase -> viewModel.toggleCollection(phrase, categoryId),
                phrase -> copy(this, phrase.getContent()),
                phrase -> share(this, phrase.getContent()));
        RecyclerView recyclerView = findViewById(R.id.phraseRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                // Only downward scrolls count. With 20 rows, reaching row index 17 or later (count
                // - 3) asks for more, and every further scroll event in that zone asks again.
                if (dy > 0 && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 3) {
                    viewModel.loadMorePhrases();
                }
            }
        });

        // Each emitted list replaces the adapter's list as a whole.
        viewModel.getCategoryPhrases().observe(this, adapter::submitList);
        viewModel.getErrorMessage().observe(this, error -> {
            if (error != null) {
                Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
                viewModel.clearError();
            }
        });
        // Called after both observers are attached, so the first result and any first error are
        // observed.
        viewModel.loadCategoryPhrases(categoryId);
    }

    /**
     * Puts the text on the system clipboard as plain text, then confirms with a short toast.
     */
    static void copy(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("名言", text));
        Toast.makeText(context, "已复制到剪贴板", Toast.LENGTH_SHORT).show();
    }

    static void share(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // A chooser is always shown, even when one app could take the text.
        context.startActivity(Intent.createChooser(intent, "分享名言"));
    }
}
