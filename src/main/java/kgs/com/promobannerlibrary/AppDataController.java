/*
 * Holds the promotion banners and two background bitmaps in one shared instance. It tracks whether
 * the banner list changed by comparing the list's Gson JSON with a snapshot taken on the previous
 * setPromotionBanners call.
 */
package kgs.com.promobannerlibrary;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.google.gson.Gson;

import java.util.List;

public class AppDataController {
    public static AppDataController instance = new AppDataController();
    private Bitmap landingPageBackgroundImage;
    private String lastPromotionsJson = "";
    private List<PromotionBanner> promotionBanners;
    private Bitmap storePageBackground;

    private AppDataController() {
    }

    public static AppDataController getInstance() {
        return instance;
    }

    @Nullable
    public Bitmap getLandingPageBackgroundImage() {
        return this.landingPageBackgroundImage;
    }

    public List<PromotionBanner> getPromotionBanners() {
        return this.promotionBanners;
    }

    /**
     * A list that was never set serializes to the empty string, the same value lastPromotionsJson
     * starts with, so nothing reports an update until a list is set.
     */
    public String getPromotionsJson() {
        List<PromotionBanner> list = this.promotionBanners;
        return list != null ? new Gson().toJson(list) : "";
    }

    @Nullable
    public Bitmap getStorePageBackground() {
        return this.storePageBackground;
    }

    public boolean hasPromotionsUpdate() {
        // Example: the first setPromotionBanners call with a list stores "" as the snapshot, so
        // this returns true until the list is replaced with the same content.
        return !this.lastPromotionsJson.equals(getPromotionsJson());
    }

    public void setLandingPageBackgroundImage(Bitmap landingPageBackgroundImage) {
        this.landingPageBackgroundImage = landingPageBackgroundImage;
    }

    public void setPromotionBanners(List<PromotionBanner> promotionBanners) {
        // The snapshot has to be taken before the list is replaced; taken afterwards, it would
        // equal the new JSON and this method would never detect a change.
        this.lastPromotionsJson = getPromotionsJson();
        this.promotionBanners = promotionBanners;
    }

    public void setStorePageBackground(Bitmap storePageBackground) {
        this.storePageBackground = storePageBackground;
    }
}
