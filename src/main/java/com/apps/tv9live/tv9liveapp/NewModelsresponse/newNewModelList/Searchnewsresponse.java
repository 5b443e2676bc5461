/*
 * Gson model of one WordPress post. Top-level fields map by name, and SerializedName maps keys
 * that are not Java identifiers ("_embedded", "wp:featuredmedia", "wp:term", "post-thumbnail") or
 * use underscores ("media_details", "source_url"). The nested static classes mirror the JSON
 * nesting, so an image address is reached through embedded, wpFeaturedmedia[0], mediaDetails,
 * sizes, one of medium, full or postThumbnail, then sourceUrl. Any level is null when its key is
 * absent, so readers must check each step.
 */
package com.apps.tv9live.tv9liveapp.NewModelsresponse.newNewModelList;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A post of the WordPress REST API (/wp/v2/posts?_embed), with the fields the lists read. Its
 * _embedded part holds the author, the featured image and the terms.
 */
public class Searchnewsresponse {
    private int id;
    private List<Integer> categories;
    /**
     * WordPress sends title and content as objects of the form {"rendered": "..."}, so both use
     * Rendered; the rendered text is HTML.
     */
    private Rendered title;
    private Rendered content;
    private String link;
    private String date;
    private String format;
    @SerializedName("_embedded")
    private Embedded embedded;

    public int getId() {
        return id;
    }

    public List<Integer> getCategories() {
        return categories;
    }

    public Rendered getTitle() {
        return title;
    }

    public Rendered getContent() {
        return content;
    }

    public String getLink() {
        return link;
    }

    public String getDate() {
        return date;
    }

    public String getFormat() {
        return format;
    }

    public Embedded getEmbedded() {
        return embedded;
    }

    public static class Rendered {
        private String rendered;

        public String getRendered() {
            return rendered;
        }
    }

    /** An author or a term: both are read by name only. */
    public static class Named {
        private String name;

        public String getName() {
            return name;
        }
    }

    public static class Embedded {
        /**
         * author is a list even when a post has one author; Named reads only its name.
         */
        private List<Named> author;
        @SerializedName("wp:featuredmedia")
        private List<FeaturedMedia> wpFeaturedmedia;
        /**
         * wp:term is a list of lists, with one inner list per taxonomy the post has, each holding
         * that taxonomy's terms.
         */
        @SerializedName("wp:term")
        private List<List<Named>> wpTerm;

        public List<Named> getAuthor() {
            return author;
        }

        public List<FeaturedMedia> getWpFeaturedmedia() {
            return wpFeaturedmedia;
        }

        public List<List<Named>> getWpTerm() {
            return wpTerm;
        }
    }

    public static class FeaturedMedia {
        private String link;
        @SerializedName("media_details")
        private MediaDetails mediaDetails;

        public String getLink() {
            return link;
        }

        public MediaDetails getMediaDetails() {
            return mediaDetails;
        }
    }

    public static class MediaDetails {
        private Sizes sizes;

        public Sizes getSizes() {
            return sizes;
        }
    }

    /**
     * Each of the three is null when the media's sizes object lacks that key.
     */
    public static class Sizes {
        private Size medium;
        private Size full;
        @SerializedName("post-thumbnail")
        private Size postThumbnail;

        public Size getMedium() {
            return medium;
        }

        public Size getFull() {
            return full;
        }

        public Size getPostThumbnail() {
            return postThumbnail;
        }
    }

    public static class Size {
        @SerializedName("source_url")
        private String sourceUrl;

        public String getSourceUrl() {
            return sourceUrl;
        }
    }
}
