/*
 * RecyclerView adapter that shows one article per row, taking each row from items at the same
 * index. Binding fills in the HTML-decoded title, the date and the image. It marks the bookmark
 * button selected when bookmarks holds the article's id, and sends clicks to the registered
 * listener with the article id and the holder's current position. Row 0 alone also shows the
 * live-blog lines and, when widgetUrl is non-empty, a JavaScript-enabled WebView that loads it.
 * showLiveBlog is static, so HomeFragmentAdapter fills its own container the same way.
 */
package com.apps.tv9live.tv9liveapp.CommonAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.apps.tv9live.tv9liveapp.Database.Bookmark;
import com.apps.tv9live.tv9liveapp.ModelClasses.CommonArticles;
import com.apps.tv9live.tv9liveapp.ModelClasses.LiveBlog.Liveblog;
import com.apps.tv9live.tv9liveapp.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One row per article of items: image, title, date and a bookmark button whose icon follows
 * bookmarks. The live-blog entries and the widget show inside the first row, so a row's position
 * stays the article's index in items. The lists are the callers' own and change in place.
 */
public class NewNewsListAdapter1 extends RecyclerView.Adapter<NewNewsListAdapter1.ViewHolder> {
    private final ArrayList<Object> items;
    private final Context context;
    private final ArrayList<Bookmark> bookmarks;
    private final String widgetUrl;
    private final ArrayList<Object> liveBlogItems;
    private OnBookmarkButtonClickListener onBookmarkButtonClickListener;

    /**
     * adPositionMap and liveBlogUrl are taken as the callers keep them; the running code places no
     * ad rows, and the live-blog entries come in liveBlogItems.
     */
    public NewNewsListAdapter1(ArrayList<Object> items, Context context, ArrayList<Bookmark> bookmarks,
                               HashMap<Integer, Object> adPositionMap, String widgetUrl,
                               ArrayList<Object> liveBlogItems, String liveBlogUrl) {
        this.items = items;
        this.context = context;
        this.bookmarks = bookmarks;
        this.widgetUrl = widgetUrl;
        this.liveBlogItems = liveBlogItems;
    }

    /**
     * Lists the live-blog entries in container, one line each.
     */
    public static void showLiveBlog(LinearLayout container, List<Object> liveBlogItems) {
        // Clearing first keeps a recycled container from stacking old lines under new ones.
        container.removeAllViews();
        for (Object item : liveBlogItems) {
            TextView line = new TextView(container.getContext());
            // Each item must be a Liveblog, or the cast throws ClassCastException. For example,
            // date "10:05" and title "Budget" give the line "10:05  Budget", two spaces apart.
            line.setText(((Liveblog) item).getDate() + "  " + ((Liveblog) item).getTitle());
            container.addView(line);
        }
        // An empty list hides the container, which is how callers blank it out.
        container.setVisibility(liveBlogItems.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void setOnBookmarkButtonClickListener(OnBookmarkButtonClickListener listener) {
        onBookmarkButtonClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_news, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // items must hold only CommonArticles (a Bookmark qualifies, being a subclass); any other
        // type throws ClassCastException here.
        CommonArticles article = (CommonArticles) items.get(position);
        holder.title.setText(HtmlCompat.fromHtml(article.getTitle(), HtmlCompat.FROM_HTML_MODE_LEGACY));
        holder.date.setText(article.getPublishedDate());
        // getImg() must be non-null. Clearing the drawable when it is "" keeps a recycled holder
        // from showing the previous article's picture.
        if (article.getImg().isEmpty())
            holder.image.setImageDrawable(null);
        else
            Picasso.get().load(article.getImg()).into(holder.image);

        // Every bind scans all bookmarks. With bookmark ids 5 and 9, article 9 ends true and
        // article 7 false, and |= keeps true once any match is found.
        boolean bookmarked = false;
        for (Bookmark bookmark : bookmarks)
            bookmarked |= bookmark.getArticleId() == article.getId();
        holder.bookmarkButton.setSelected(bookmarked);
        // Lists that keep no bookmarks set no listener and show no button, nor its word.
        ((View) holder.bookmarkButton.getParent()).setVisibility(onBookmarkButtonClickListener == null ? View.GONE : View.VISIBLE);
        // getAdapterPosition is read at click time because rows can move after binding; it is
        // RecyclerView.NO_POSITION (-1) once the holder has been removed. The button can only be
        // tapped while its parent is visible, which requires a listener.
        holder.bookmarkButton.setOnClickListener(v ->
                onBookmarkButtonClickListener.onBookmarkButtonClick(v, article.getId(), holder.getAdapterPosition()));

        // Other rows get an empty list, so a holder recycled from row 0 hides its live-blog lines.
        showLiveBlog(holder.liveBlogContainer, position == 0 ? liveBlogItems : new ArrayList<>());
        boolean showWidget = position == 0 && !widgetUrl.isEmpty();
        holder.widget.setVisibility(showWidget ? View.VISIBLE : View.GONE);
        // The WebView is built once per holder and then kept. The child-count check stops a holder
        // that rebinds row 0 from gaining a second WebView, and a holder moved off row 0 keeps its
        // WebView, hidden.
        if (showWidget && holder.widget.getChildCount() == 0) {
            WebView webView = new WebView(context);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl(widgetUrl);
            holder.widget.addView(webView);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnBookmarkButtonClickListener {
        void onBookmarkButtonClick(View view, int articleId, int position);
    }

    /**
     * Looks up the item_news views once per holder so every bind reuses them; binding hides the
     * bookmark button's parent, not the button itself.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final LinearLayout liveBlogContainer;
        final FrameLayout widget;
        final ImageView image;
        final TextView title;
        final TextView date;
        final ImageView bookmarkButton;

        ViewHolder(View view) {
            super(view);
            liveBlogContainer = view.findViewById(R.id.live_blog_container);
            widget = view.findViewById(R.id.widget);
            image = view.findViewById(R.id.image);
            title = view.findViewById(R.id.title);
            date = view.findViewById(R.id.date);
            bookmarkButton = view.findViewById(R.id.bookmark_button);
        }
    }
}
