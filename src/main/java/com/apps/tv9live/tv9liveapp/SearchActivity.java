/*
 * Screen that runs a text search and lists the results. The typed query is URL-encoded into an
 * address, NewsListViewModel fetches it, and the observer converts the posts into the shared
 * results list that both the adapter and the tap handler read. searchUrl holds the last address
 * built, so a tapped result is opened together with the address it came from. Each delivery
 * refreshes the list completely: it is cleared, refilled and then notifyDataSetChanged is called.
 */
package com.apps.tv9live.tv9liveapp;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.apps.tv9live.tv9liveapp.CommonAdapters.NewNewsListAdapter1;
import com.apps.tv9live.tv9liveapp.ViewModels.NewsListViewModel;
import com.apps.tv9live.tv9liveapp.supportClasses.Commons;
import com.apps.tv9live.tv9liveapp.supportClasses.ItemClickSupport;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Searches the posts: search_api_url + the typed words + posts_api_suffix, listed as the news
 * lists are. A tap opens the story screen.
 */
public class SearchActivity extends AppCompatActivity {
    /**
     * The adapter and the tap handler hold this same list, so it is cleared and refilled in place
     * and never replaced.
     */
    private final ArrayList<Object> results = new ArrayList<>();
    private String searchUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        String searchApiUrl = getIntent().getStringExtra("search_api_url");
        String postsApiSuffix = getIntent().getStringExtra("posts_api_suffix");
        EditText searchText = findViewById(R.id.search_text);
        View progress = findViewById(R.id.loading_progress);

        // With no bookmarks and no listener the adapter hides the bookmark button, and the empty
        // widget URL and empty live-blog list keep row 0 plain.
        NewNewsListAdapter1 adapter = new NewNewsListAdapter1(results, this, new ArrayList<>(), new HashMap<>(), "", new ArrayList<>(), "");
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener((recyclerView1, position, v) ->
                Commons.openStory(this, "search", results, position, searchUrl));

        // The ViewModel outlives rotation; after re-creation the new observer receives the last
        // result at once and refills results.
        NewsListViewModel newsListViewModel = ViewModelProviders.of(this).get(NewsListViewModel.class);
        newsListViewModel.getData().observe(this, posts -> {
            // Every delivery ends the load, whether it succeeded or not; null means the request
            // failed.
            progress.setVisibility(View.GONE);
            results.clear();
            if (posts == null)
                Toast.makeText(this, "Search failed. Please try again", Toast.LENGTH_SHORT).show();
            else
                results.addAll(Commons.toArticles(posts));
            adapter.notifyDataSetChanged();
        });

        View.OnClickListener search = v -> {
            String query = searchText.getText().toString().trim();
            if (query.isEmpty()) {
                Toast.makeText(this, "Type a word to search", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                // Example: prefix P, query "tv 9" and suffix S give P + "tv+9" + S, because
                // URLEncoder turns the space into '+'. A null suffix adds nothing.
                searchUrl = searchApiUrl + URLEncoder.encode(query, "UTF-8") + (postsApiSuffix == null ? "" : postsApiSuffix);
            } catch (UnsupportedEncodingException e) {
                // Every Java platform must support UTF-8, so this branch cannot run; the checked
                // exception only forces the catch.
                throw new AssertionError(e);
            }
            progress.setVisibility(View.VISIBLE);
            newsListViewModel.loadData(searchUrl);
        };
        findViewById(R.id.search_button).setOnClickListener(search);
        searchText.setOnEditorActionListener((textView, actionId, event) -> {
            // Other editor actions return false so the keyboard's default handling still applies.
            // IME_ACTION_SEARCH runs the same search as the button and returns true to consume the
            // event.
            if (actionId != EditorInfo.IME_ACTION_SEARCH)
                return false;
            search.onClick(textView);
            return true;
        });
    }
}
