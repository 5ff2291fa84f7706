package com.quateto.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The getBanners response, kept as JSON in the banner pref.
 */
public class BannersModel extends BaseModel {

    @SerializedName("banners")
    @Expose
    private List<Banner> banners;

    public List<Banner> getBanners() {
        return banners;
    }

    public static class Banner {
        /**
         * Image URL.
         */
        @SerializedName("bannerImgApp")
        @Expose
        private String bannerImgApp;
        /**
         * Link opened when the banner is tapped.
         */
        @SerializedName("url")
        @Expose
        private String url;
        @SerializedName("title")
        @Expose
        private String title;

        public String getBannerImgApp() {
            return bannerImgApp;
        }

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }
    }
}
