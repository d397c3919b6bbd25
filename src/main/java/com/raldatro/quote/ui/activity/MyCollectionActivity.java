/*
 * Lists the collected phrases from MyCollectionViewModel. Each row offers remove, copy and share;
 * copy and share reuse PhraseCategoryActivity's helpers. The list and the empty text follow the
 * view model's LiveData, errors show as a toast, and onResume reloads the collection every time
 * the screen comes back.
 */
package com.raldatro.quote.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rennolia.cuttadon.R;
import com.raldatro.quote.ui.adapter.CollectedPhraseAdapter;
import com.raldatro.quote.viewmodel.MyCollectionViewModel;

/**
 * The user's collected phrases: remove, copy or share each.
 */
public class MyCollectionActivity extends AppCompatActivity {

    private MyCollectionViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);
        setTitle("我的收藏");

        viewModel = MyCollectionViewModel.getInstance(getApplication());
        // The three callbacks are in the order the adapter takes them: remove, copy, share.
        // Passing this as the Context ties the clipboard toast and the share chooser to this
        // screen.
        CollectedPhraseAdapter adapter = new CollectedPhraseAdapter(
                phrase -> viewModel.removeFromCollection(phrase),
                phrase -> PhraseCategoryActivity.copy(this, phrase.getContent()),
                phrase -> PhraseCategoryActivity.share(this, phrase.getContent()));
        RecyclerView recyclerView = findViewById(R.id.collectionRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        TextView emptyText = findViewById(R.id.emptyText);

        // Null and an empty list both show the empty text; the adapter still gets the value as it
        // came.
        viewModel.getCollectedPhrases().observe(this, phrases -> {
            adapter.submitList(phrases);
            emptyText.setVisibility(phrases == null || phrases.isEmpty() ? View.VISIBLE : View.GONE);
        });
        viewModel.getErrorMessage().observe(this, error -> {
            // Null values show nothing; after a toast, clearError is called so the message is
            // handled once.
            if (error != null) {
                Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
                viewModel.clearError();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here, not only in onCreate, picks up collection changes made on other screens
        // before the user returns.
        viewModel.loadCollectedPhrases();
    }
}
