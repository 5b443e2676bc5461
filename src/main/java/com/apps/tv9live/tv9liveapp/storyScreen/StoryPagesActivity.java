/*
 * Shows the articles handed over in the launching intent as swipeable full pages, one inflated
 * view per article. A PagerAdapter built in place creates each page on demand from
 * articles.get(position), uses the page view itself as the pager's key and removes it when the
 * pager lets it go. The intent must carry a list whose elements are CommonArticles, as
 * Commons.openStory sends. The starting page is the window-relative itemPosition.
 */
package com.apps.tv9live.tv9liveapp.storyScreen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.text.HtmlCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.apps.tv9live.tv9liveapp.ModelClasses.CommonArticles;
import com.apps.tv9live.tv9liveapp.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The story screen: swipes through the articles of articleList (the window around the tapped
 * one) and opens on itemPosition. Each page shows the title, author, date, image and content.
 */
public class StoryPagesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<?> articles = (List<?>) getIntent().getSerializableExtra("articleList");
        ViewPager viewPager = new ViewPager(this);
        // An id lets the framework save and restore the pager's view state with the activity.
        viewPager.setId(R.id.view_pager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return articles.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the page view itself, so a key matches only its own
                // view.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                CommonArticles article = (CommonArticles) articles.get(position);
                View page = LayoutInflater.from(container.getContext()).inflate(R.layout.item_story_page, container, false);
                ((TextView) page.findViewById(R.id.title)).setText(HtmlCompat.fromHtml(article.getTitle(), HtmlCompat.FROM_HTML_MODE_LEGACY));
                ((TextView) page.findViewById(R.id.author)).setText(article.getAuthorName());
                ((TextView) page.findViewById(R.id.date)).setText(article.getPublishedDate());
                ((TextView) page.findViewById(R.id.content)).setText(HtmlCompat.fromHtml(article.getContent(), HtmlCompat.FROM_HTML_MODE_LEGACY));
                // An empty image address skips Picasso, leaving the image view as the layout
                // defines it.
                if (!article.getPostImg().isEmpty())
                    Picasso.get().load(article.getPostImg()).into((ImageView) page.findViewById(R.id.image));
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // Set after the adapter, so the index is checked against articles.size(). For example, a
        // tap on row 5 of a long list arrives as itemPosition 3.
        viewPager.setCurrentItem(getIntent().getIntExtra("itemPosition", 0));
        setContentView(viewPager);
    }
}
