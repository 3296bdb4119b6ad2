/*
 * Feeds a horizontal RecyclerView with promotion banners and, at most, a few native ad items. Each
 * list entry whose action type is 101 becomes an ad card (view type 1) and every other entry
 * becomes a promotion card (view type 0), each inflated as a square or rectangle layout according
 * to the constructor flag. The list passed to the constructor or to setPromotionBannerList is kept
 * by reference, so inserting an ad entry also changes the caller's list. setNativeAd stores the ad
 * and may insert a placeholder entry at index 0, which bindAdToViewHolder then fills from that one
 * stored ad. Clicking a promotion card dispatches on its action type through ViewUtils.
 */
package kgs.com.promobannerlibrary;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import ads.NativeAdImage;
import debug.DebugTraceUtils;

public class PromotionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Length of the fade-in in setFadeAnimation, in milliseconds.
     */
    private static final int FADE_DURATION = 2000;
    public int totalwidth;
    /**
     * Shared with whoever supplied it; addAdToList inserts into this same list object.
     */
    private List<PromotionBanner> promotionBannerList = new ArrayList<>();
    private Context context;
    private final int itemWidth;
    private final int deviderWidth;
    private boolean isPurchased;
    private boolean shouldShowNativead;
    private boolean isLayoutSqaure;
    private Activity activity;
    private UnifiedNativeAd ad;


    public PromotionAdapter(Context context, List<PromotionBanner> promotionBannerList, int totalwidth, int itemWidth, int deviderWidth, boolean isPurchased, boolean shouldShowNativead, boolean isLayoutSqaure) {
        this.promotionBannerList = promotionBannerList;
        this.context = context;
        this.totalwidth = totalwidth;
        // The cast requires the context to be an Activity; any other Context throws
        // ClassCastException here.
        this.activity = (Activity) context;
        this.itemWidth = itemWidth;
        this.deviderWidth = deviderWidth;
        this.isPurchased = isPurchased;
        this.shouldShowNativead = shouldShowNativead;
        this.isLayoutSqaure = isLayoutSqaure;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {//type 0 is promotion
            DebugTraceUtils.trace();

            View view = null;
            if (isLayoutSqaure) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_promotion, parent, false);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_promotion_rectangle, parent, false);
            }
            ViewHolder myViewHolder = new ViewHolder(view);
            return myViewHolder;
        } else {//type 1 is advertisements

            DebugTraceUtils.trace();
            View view = null;
            if (isLayoutSqaure) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_native_ad_layout, parent, false);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_native_ad_layout_rectangle, parent, false);

            }
            AdViewHolder myViewHolder = new AdViewHolder(view);
            return myViewHolder;


        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {


        // Sizing runs before the empty and range checks below, so every bound item gets its size
        // even when no content is bound.
        if (ViewUtils.isDeviceisTablet(activity)) {
            // Tablets show half-width items plus half a divider on each side, e.g. itemWidth 600
            // and deviderWidth 20 give 300 + 10 + 10 = 320 wide and 300 high; integer division
            // drops odd remainders, so a divider of 21 adds 20.
            holder.itemView.getLayoutParams().width = (itemWidth / 2) + (deviderWidth / 2) + (deviderWidth / 2);
            holder.itemView.getLayoutParams().height = (itemWidth / 2);

        } else {
            if (!isLayoutSqaure) {
                holder.itemView.getLayoutParams().height = BannerFragment.GLOBAL_HEIGHT;
            } else {
                holder.itemView.getLayoutParams().height = itemWidth;
            }
        }

        // With no banners there is nothing to bind, and get(position) below would throw.
        if (promotionBannerList.isEmpty()) {
            return;
        }


        // Positions past the end of the list, which getItemViewType maps back by modulo, leave the
        // holder unbound here.
        if (position > promotionBannerList.size() - 1) {
            return;
        }

        Context context = holder.itemView.getContext();
        final PromotionBanner promotionBanner = promotionBannerList.get(position);
        int size = promotionBannerList.size();
        int itemViewType = holder.getItemViewType();
        // The view type decides the holder class, so these casts match what onCreateViewHolder
        // created for the same type.
        if (itemViewType == 1) {//ad
            bindAdToViewHolder((AdViewHolder) holder);
        } else {// promotion
            bindPromotionToViewHolder((ViewHolder) holder, context, promotionBanner, position);
        }
    }

    private void bindPromotionToViewHolder(@NonNull final ViewHolder holder, final Context context, final PromotionBanner promotionBanner, int position) {
        // Glide loads the background image asynchronously into the card's rounded image view.
        RequestManager requestManager = Glide.with(context);

        String bgContentLink = promotionBanner.getBgContentLink();
        requestManager.as(Drawable.class).load(bgContentLink)
                .into(holder.shopImageview);
        //title
        try {
            // Each field sits in its own try so that a color string Color.parseColor cannot parse,
            // or a failing setter, leaves the remaining fields still bound.
            holder.titleTextView.setTextColor(Color.parseColor(promotionBanner.getTitleColor()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            holder.titleTextView.setText(promotionBanner.getTitle());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            holder.subTitleTextView.setText(promotionBanner.getSubtitle());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            holder.buyTextView.setText(promotionBanner.getActionTitle());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The rounded background is tinted with the banner's action color using MULTIPLY,
            // which multiplies the drawable's pixels by that color.
            Drawable buyButtonDrawable = context.getResources().getDrawable(R.drawable.rounded_default_background);
            buyButtonDrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(promotionBanner.getActionBgColor()), PorterDuff.Mode.MULTIPLY));

            holder.buyTextView.setBackground(buyButtonDrawable);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            holder.buyTextView.setTextColor(Color.parseColor(promotionBanner.getActionTitleColor()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        //click
        try {
            // The listener captures this banner and holder, so rebinding a recycled holder
            // replaces it with one for the new banner.
            holder.itemView.setOnClickListener(new OnSingleClickListenerBanner() {
                @Override
                public void onSingleClick(View view) {
                    handlePromotionClick(promotionBanner, context, holder);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void handlePromotionClick(PromotionBanner promotionBanner, Context context, @NonNull ViewHolder holder) {

        int actionType = promotionBanner.getActionType();

        // isAppInstalled is set to true only when the banner's package name equals this app's own
        // package name.
        Boolean isAppInstalled = Boolean.FALSE;
        if (context.getPackageName().contentEquals(promotionBanner.getPackageName())) {
            isAppInstalled = Boolean.TRUE;
        }
        switch (actionType) {// 1 opens the app, 2 the store page, 6 Facebook

            case 1:
                try {
                    if (isAppInstalled == true) {
                        // When that package matches, the action link is opened with ACTION_VIEW;
                        // otherwise ViewUtils launches the named package.
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(promotionBanner.getActionLink()));
                        context.startActivity(browserIntent);
                    } else {
                        ViewUtils.launchAnApp(holder.itemView.getContext(), promotionBanner.getPackageName());
                    }
                } catch (ActivityNotFoundException e) {
                    // If no activity can handle the link, the click falls back to launching the
                    // banner's package instead.
                    e.printStackTrace();
                    ViewUtils.launchAnApp(holder.itemView.getContext(), promotionBanner.getPackageName());

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {

                    ViewUtils.openAppInPlaystore(holder.itemView.getContext(), promotionBanner.getPackageName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 6:
                try {
                    ViewUtils.openFacebook(holder.itemView.getContext(), promotionBanner.getAppStoreLink());

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    @Override
    public int getItemViewType(int position) {

        // Positions beyond the list wrap around, e.g. with 4 banners position 6 maps to index 2.
        if (position >= promotionBannerList.size()) {
            position = position % promotionBannerList.size();
        }

        // 101 is the same value as PromotionBanner.ActionTypeAd and marks the placeholder that
        // addAdToList inserts.
        if (promotionBannerList.get(position).getActionType() == 101) {
            return 1;
        }

        return 0;
    }

    @Override
    public int getItemCount() {
        return promotionBannerList.size();
    }

    public void setPromotionBannerList(List<PromotionBanner> promotionBannerList) {
        // Replaces the list reference rather than copying it, then redraws all items.
        this.promotionBannerList = promotionBannerList;

        notifyDataSetChanged();
    }

    public List<PromotionBanner> getPromotionBannerList() {
        return promotionBannerList;
    }

    public void setNativeAd(UnifiedNativeAd ad, boolean isPurchased, boolean shouldShowNativead) {
        int size = promotionBannerList.size();
        this.isPurchased = isPurchased;
        this.shouldShowNativead = shouldShowNativead;
        this.ad = ad;
        // The flags and the ad are stored even for a null ad, but only a non-null ad can add a
        // placeholder entry.
        if (ad == null) {
            return;
        }
        addAdToList();
    }


    private void addAdToList() {

        // An entry is added only when eligibility passes, the user has not purchased, and native
        // ads are enabled.
        if (isEligbileToAddAd() && isPurchased == false && shouldShowNativead == true) {
            PromotionBanner adObj = new PromotionBanner();
            adObj.setActionType(101);
            // Inserting at index 0 shifts every banner one position right, and
            // notifyItemInserted(0) tells the RecyclerView about exactly that shift.
            promotionBannerList.add(0, adObj);//add ad to first
            int size = promotionBannerList.size();
            notifyItemInserted(0);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 1000);
        }
    }

    private void removeAllExceptAd() {
        // Matches are gathered first and removed afterwards, since removing while iterating the
        // list with for-each would throw ConcurrentModificationException.
        List<PromotionBanner> removeList = new ArrayList<>();
        for (PromotionBanner promotionBanner : promotionBannerList) {

            if (promotionBanner.getActionType() != 101) {
                removeList.add(promotionBanner);
            }
        }
        promotionBannerList.removeAll(removeList);

    }

    private boolean isEligbileToAddAd() {
        boolean deviceisTablet = ViewUtils.isDeviceisTablet(activity);
        // Phones allow one ad entry, and only while a network connection is available.
        if (deviceisTablet == false) {
            if (doesAdObjectExist() == true) {
                return false;
            } else {
                if (Utils.haveNetworkConnection(context.getApplicationContext()) == false) {

                    return false;
                }
                return true;
            }

        } else {
            // Tablets allow up to two ad entries and skip the network check; since each
            // addAdToList call inserts at most one, reaching two takes two calls.
            if (doestwoAdObjectExist() == true) {

                return false;
            } else {
                return true;
            }


        }
    }

    private boolean doestwoAdObjectExist() {
        int count = 0;
        for (PromotionBanner promotionBanner : promotionBannerList) {

            if (promotionBanner.getActionType() == 101) {
                count++;
            }
        }

        // Returns true once two or more ad entries are present.
        if (count >= 2) {
            return true;
        } else {
            return false;
        }

    }

    public boolean doesAdObjectExist() {
        boolean exist = false;
        for (PromotionBanner promotionBanner : promotionBannerList) {

            if (promotionBanner.getActionType() == 101) {
                exist = true;
                break;
            }
        }

        return exist;
    }

    private void setFadeAnimation(View view) {
        // Fades the view from fully transparent to opaque over FADE_DURATION.
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(FADE_DURATION);
        view.startAnimation(anim);
    }


    private void bindAdToViewHolder(@NonNull AdViewHolder myAdViewHolder) {

        if (ad == null) {
            return;
        }

        String body = ad.toString();
        myAdViewHolder.titleAdText.setText(ad.getHeadline());
        myAdViewHolder.actionAdText.setText(ad.getCallToAction());
        // The headline fills both the title and the subtitle text views.
        myAdViewHolder.subTitleAdText.setText(ad.getHeadline());
        // The media view is attached before setNativeAd so the ad view has it when the ad is
        // assigned.
        myAdViewHolder.unifiedNativeAdView.setMediaView(myAdViewHolder.media_shop_ad);
        NativeAdImage icon = ad.getIcon();
        // The icon is optional; without one, the image view keeps whatever it already shows.
        if (icon != null) {
            myAdViewHolder.icon.setImageDrawable(icon.getDrawable());
        }
        List images = ad.getImages();
        int size = images.size();

        // Assigning the ad last lets the ad view use all the child views set up above.
        myAdViewHolder.unifiedNativeAdView.setNativeAd(ad);


    }

    /**
     * Holds the views of a promotion card, looked up once when the holder is created.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout containerLayout;
        RoundedImageView shopImageview;
        TextView titleTextView;
        TextView subTitleTextView;
        TextView buyTextView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            // ButterKnife binding runs first, and each field is then assigned explicitly with
            // findViewById.
            ButterKnife.bind(this, itemView);

            shopImageview = itemView.findViewById(R.id.img_shop);
            titleTextView = itemView.findViewById(R.id.txt_title);
            subTitleTextView = itemView.findViewById(R.id.txt_sub_title);
            buyTextView = itemView.findViewById(R.id.txt_buy);
            containerLayout = itemView.findViewById(R.id.layout_shop_container);
        }
    }

    /**
     * Holds the views of a native ad card inside a UnifiedNativeAdView.
     */
    public static class AdViewHolder extends RecyclerView.ViewHolder {
        TextView titleAdText;
        TextView subTitleAdText;
        Button actionAdText;
        MediaView media_shop_ad;
        ImageView icon;
        UnifiedNativeAdView unifiedNativeAdView;

        public AdViewHolder(@NonNull View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
            media_shop_ad = itemView.findViewById(R.id.media_shop_ad);
            titleAdText = itemView.findViewById(R.id.txt_title_ad);
            subTitleAdText = itemView.findViewById(R.id.txt_sub_title_ad);
            actionAdText = itemView.findViewById(R.id.txt_buy_ad);
            unifiedNativeAdView = itemView.findViewById(R.id.unifiedNativeAdView);
            icon = itemView.findViewById(R.id.icon);
            // Registers the headline and call-to-action views with the ad view, so it knows which
            // of its child views show those ad assets.
            unifiedNativeAdView.setHeadlineView(titleAdText);

            unifiedNativeAdView.setCallToActionView(actionAdText);

        }
    }

}
