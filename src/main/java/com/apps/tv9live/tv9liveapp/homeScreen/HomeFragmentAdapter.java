/*
 * Adapter for the home tab, with one HomeFragmentModel per row. Each bind sets the title and shows
 * "More" only for navigable rows. It fills the live-blog container (emptied for other rows) and
 * gives the row's inner RecyclerView a new NewNewsListAdapter1 over articlesNoAds. Holders keep
 * the bound row in a field, so the click handlers attached once in the ViewHolder constructor act
 * on whichever row the holder shows at click time. openCategory maps a row back to its dashboard
 * category by comparing addresses.
 */
package com.apps.tv9live.tv9liveapp.homeScreen;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.apps.tv9live.tv9liveapp.CommonAdapters.NewNewsListAdapter1;
import com.apps.tv9live.tv9liveapp.NewModelsresponse.DashboardResponse;
import com.apps.tv9live.tv9liveapp.R;
import com.apps.tv9live.tv9liveapp.SectionsActivity;
import com.apps.tv9live.tv9liveapp.supportClasses.Commons;
import com.apps.tv9live.tv9liveapp.supportClasses.ItemClickSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The home tab's rows (HomeFragmentModel): a title, then the live-blog entries or the articles. A
 * tapped article opens the story screen; "More" on a navigable row opens its category screen.
 */
public class HomeFragmentAdapter extends RecyclerView.Adapter<HomeFragmentAdapter.ViewHolder> {
    private final Context context;
    private final ArrayList<Object> rows;
    private final DashboardResponse dashboardResponse;

    /**
     * adPositionHome and tabIndex are taken as HomeFragment keeps them; the running code places no
     * ads in the rows.
     */
    public HomeFragmentAdapter(Context context, ArrayList<Object> rows, DashboardResponse dashboardResponse,
                               HashMap<Integer, List<Integer>> adPositionHome, int tabIndex) {
        this.context = context;
        this.rows = rows;
        this.dashboardResponse = dashboardResponse;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_home_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // rows must hold only HomeFragmentModel; any other type throws ClassCastException here.
        HomeFragmentModel row = (HomeFragmentModel) rows.get(position);
        // The listeners attached in the ViewHolder constructor read this field when clicked, so a
        // recycled holder opens its new row, not the old one.
        holder.row = row;
        holder.title.setText(row.getCategory());
        holder.more.setVisibility(row.isNavigate() ? View.VISIBLE : View.GONE);
        NewNewsListAdapter1.showLiveBlog(holder.liveBlogContainer, row.isLiveBlog() ? row.getLiveBlogItems() : new ArrayList<>());
        // Each bind creates a new inner adapter. Empty bookmarks and no listener hide the bookmark
        // button, and the empty widget and live-blog arguments keep the inner rows plain.
        holder.articles.setAdapter(new NewNewsListAdapter1(row.getArticlesNoAds(), context, new ArrayList<>(),
                new HashMap<>(), "", new ArrayList<>(), ""));
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    /**
     * Opens the category screen for the dashboard category this row was built from.
     */
    private void openCategory(HomeFragmentModel row) {
        // Linear search in which the first category whose url equals the row's url wins, and its
        // index goes to SectionsActivity as "position". Categories with urls A, B, C and a row url
        // B give position 1. If nothing matches, nothing opens; equals needs every category url to
        // be non-null.
        for (int i = 0; i < dashboardResponse.getCategories().size(); i++) {
            if (dashboardResponse.getCategories().get(i).getUrl().equals(row.getUrl())) {
                Intent intent = new Intent(context, SectionsActivity.class);
                // The whole dashboard travels as a Serializable extra, so SectionsActivity has the
                // same category list that the index refers to.
                intent.putExtra("response", dashboardResponse);
                intent.putExtra("position", i);
                context.startActivity(intent);
                return;
            }
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView more;
        final LinearLayout liveBlogContainer;
        final RecyclerView articles;
        /**
         * Set on every bind; null until the first bind.
         */
        HomeFragmentModel row;

        ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            more = view.findViewById(R.id.more);
            liveBlogContainer = view.findViewById(R.id.live_blog_container);
            articles = view.findViewById(R.id.recycler_view);
            // Each inner list needs its own layout manager, because a LayoutManager serves only
            // one RecyclerView; nested scrolling is turned off for the inner list.
            articles.setLayoutManager(new LinearLayoutManager(context));
            articles.setNestedScrollingEnabled(false);
            more.setOnClickListener(v -> openCategory(row));
            // The tapped position indexes row.getArticlesNoAds(), the same list the inner adapter
            // shows, so the two indexes match; row.getUrl() is passed along as the list's address.
            ItemClickSupport.addTo(articles).setOnItemClickListener((recyclerView, position, v) ->
                    Commons.openStory(context, "home", row.getArticlesNoAds(), position, row.getUrl()));
        }
    }
}
