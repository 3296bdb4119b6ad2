/*
 * Holds the data for one carousel entry, either a promotion read from JSON or an ad placeholder.
 * PromotionRecyclerViewManager fills a list of these with Gson, which matches JSON keys to these
 * field names, and PromotionAdapter reads them to draw each card and choose its click action.
 */
package kgs.com.promobannerlibrary;

public class PromotionBanner {
    /**
     * Action type that marks an entry as a native ad placeholder instead of a promotion; such
     * entries carry no other data.
     */
    public static final int ActionTypeAd = 101;
    String title;
    String subtitle;
    String bgContentLink;
    String actionTitle;
    /**
     * The color fields hold strings that PromotionAdapter passes to Color.parseColor; a value it
     * cannot parse leaves that color unset.
     */
    String actionTitleColor;
    String actionBgColor;
    String actionLink;
    String appStoreLink;
    /**
     * Selects the click behavior in PromotionAdapter: 1, 2 and 6 open a link or app, a store page,
     * or Facebook, and 101 marks an ad.
     */
    int actionType;
    /**
     * Compared with the running app's own package name when an action-1 banner is clicked, and
     * passed to ViewUtils to launch or open that package.
     */
    String packageName;
    int promotion_from_launch_no;
    String purchaseProductID;
    String titleColor;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getBgContentLink() {
        return bgContentLink;
    }

    public void setBgContentLink(String bgContentLink) {
        this.bgContentLink = bgContentLink;
    }

    public String getActionTitle() {
        return actionTitle;
    }

    public void setActionTitle(String actionTitle) {
        this.actionTitle = actionTitle;
    }

    public String getActionTitleColor() {
        return actionTitleColor;
    }

    public void setActionTitleColor(String actionTitleColor) {
        this.actionTitleColor = actionTitleColor;
    }

    public String getTitleColor() {
        return this.titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public String getActionBgColor() {
        return actionBgColor;
    }

    public void setActionBgColor(String actionBgColor) {
        this.actionBgColor = actionBgColor;
    }

    public String getActionLink() {
        return actionLink;
    }

    public void setActionLink(String actionLink) {
        this.actionLink = actionLink;
    }

    public String getAppStoreLink() {
        return appStoreLink;
    }

    public void setAppStoreLink(String appStoreLink) {
        this.appStoreLink = appStoreLink;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getPromotion_from_launch_no() {
        return promotion_from_launch_no;
    }

    public void setPromotion_from_launch_no(int promotion_from_launch_no) {
        this.promotion_from_launch_no = promotion_from_launch_no;
    }

    public String getPurchaseProductID() {
        return purchaseProductID;
    }

    public void setPurchaseProductID(String purchaseProductID) {
        this.purchaseProductID = purchaseProductID;
    }
}
