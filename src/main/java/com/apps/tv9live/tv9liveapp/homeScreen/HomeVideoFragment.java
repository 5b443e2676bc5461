/*
 * Shows the posts of one video address as a tappable list with pull-to-refresh. newInstance stores
 * only the address in the arguments, and onCreateView reads it back. It then wires the list, the
 * tap handler and the refresh gesture to a NewsListViewModel kept per fragment. The observer
 * refills one shared list in place, so the adapter and the tap handler always see the same posts.
 * A load starts only while the view model holds no value, so a recreated view shows the posts
 * already fetched.
 */
package com.apps.tv9live.tv9liveapp.homeScreen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.apps.tv9live.tv9liveapp.CommonAdapters.NewNewsListAdapter1;
import com.apps.tv9live.tv9liveapp.R;
import com.apps.tv9live.tv9liveapp.ViewModels.NewsListViewModel;
import com.apps.tv9live.tv9liveapp.supportClasses.Commons;
import com.apps.tv9live.tv9liveapp.supportClasses.ItemClickSupport;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The video tab: the posts of the dashboard's video API. A tap opens the story screen.
 */
public class HomeVideoFragment extends Fragment {
    private static final String VIDEO_API = "video_api";

    public static HomeVideoFragment newInstance(int tabIndex, String videoApi) {
        HomeVideoFragment fragment = new HomeVideoFragment();
        Bundle args = new Bundle();
        args.putString(VIDEO_API, videoApi);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.news_list_layout, container, false);
        String videoApi = requireArguments().getString(VIDEO_API);
        // videos is the one list behind both the adapter and the tap handler's index lookups. It
        // is only ever cleared and refilled, never replaced, which keeps both in step.
        ArrayList<Object> videos = new ArrayList<>();
        NewNewsListAdapter1 adapter = new NewNewsListAdapter1(videos, getContext(), new ArrayList<>(), new HashMap<>(), "", new ArrayList<>(), "");
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener((recyclerView1, position, v) ->
                Commons.openStory(requireContext(), "video", videos, position, videoApi));

        SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        // Keyed to this fragment, so the view model and its last posts outlive a recreated view.
        NewsListViewModel newsListViewModel = ViewModelProviders.of(this).get(NewsListViewModel.class);
        swipeRefreshLayout.setOnRefreshListener(() -> newsListViewModel.loadData(videoApi));
        newsListViewModel.getData().observe(getViewLifecycleOwner(), posts -> {
            // The loading_progress view is hidden and the refresh animation stops on every
            // delivery, failure included.
            view.findViewById(R.id.loading_progress).setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
            if (posts == null) {
                Toast.makeText(getContext(), "Something went wrong. Please try again", Toast.LENGTH_SHORT).show();
                return;
            }
            // Cleared before the refill, so a refresh replaces the rows rather than appending to
            // them.
            videos.clear();
            videos.addAll(Commons.toArticles(posts));
            adapter.notifyDataSetChanged();
        });
        if (newsListViewModel.getData().getValue() == null)
            newsListViewModel.loadData(videoApi);
        return view;
    }
}
