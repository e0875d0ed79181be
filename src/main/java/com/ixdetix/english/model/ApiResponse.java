package com.ixdetix.english.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of getAllads: the user's premium state, ads, ad unit ids and app settings.
 */
public class ApiResponse {

    public int status;
    @SerializedName("msg")
    public String message;
    @SerializedName("is_premium")
    public int isPremium;
    @SerializedName("expired_date")
    public String expiredDate;
    public List<Ad> ads;
    public List<Setting> settings;
    @SerializedName("custom_ads")
    public List<CustomAd> customAds;
    @SerializedName("ad_ids")
    public List<AdId> adIds;

    /**
     * A media ad shown on the ads screen.
     */
    public static class Ad {

        @SerializedName("ads_url")
        public String url;
        @SerializedName("mimetype")
        public String mimeType;
    }

    /**
     * Texts and links that the server configures for the app.
     */
    public static class Setting {

        @SerializedName("share_message")
        public String shareMessage;
        @SerializedName("mcq_message")
        public String mcqMessage;
        @SerializedName("affiliate_message")
        public String affiliateMessage;
        @SerializedName("customer_care")
        public String customerCare;
        @SerializedName("affiliate_page_text")
        public String affiliatePageText;
        @SerializedName("how_to_use_youtube")
        public String howToUseYoutube;
    }

    /**
     * The app's own banner; a non-zero showAds opens the ads screen after the splash.
     */
    public static class CustomAd {

        public String image;
        public String url;
        @SerializedName("show_ads")
        public int showAds;
    }

    /**
     * Ad unit ids of the ad network.
     */
    public static class AdId {

        @SerializedName("banner_ad_id")
        public String bannerAdId;
        @SerializedName("interstitial_ad_id")
        public String interstitialAdId;
        @SerializedName("ad_app_id")
        public String adAppId;
        @SerializedName("native_ad_id")
        public String nativeAdId;
        @SerializedName("reward_ad_id")
        public String rewardAdId;
        @SerializedName("open_app_ad_id")
        public String openAppAdId;
    }
}
