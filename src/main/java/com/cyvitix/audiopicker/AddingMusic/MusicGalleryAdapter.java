/*
 * Shows music categories as cover tiles in a RecyclerView, with some positions standing in for
 * native ads. Each category row loads its cover through Glide, either from a bundled resource or
 * from a URL built on the current BaseURL, and shows its name and track count. Rows whose viewType
 * is the native-ad type hide the tile views and request an ad from the Google Mobile Ads SDK,
 * which displayUnifiedAd places into the row layout once loaded. The row layout's tag under
 * ad_media holds the current ad view, so clearNativeAd can remove and destroy it. Clicks are
 * debounced and routed to OnClickGalleryItems.
 */
package com.cyvitix.audiopicker.AddingMusic;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.cyvitix.audiopicker.KGSRecyclerViewAdapter;
import com.cyvitix.audiopicker.models.BaseURL;
import com.cyvitix.audiopicker.models.MusicCategory;
import com.cyvitix.audiopicker.ump.GoogleMobileAdsConsentManager;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

// The app's resources are referenced by their full name here, because the simple name R denotes the R package.
public class MusicGalleryAdapter extends KGSRecyclerViewAdapter<MusicGalleryAdapter.Holder> {
    LayoutInflater inflater;

    /**
     * Holds the caller's list object itself, which is read on every count and bind.
     */
    private List<MusicCategory> musicCategories;

    BaseURL baseURL;


    public interface OnClickGalleryItems {
        void onRecordItemClicked();
        void onMusicItemClicked(MusicCategory category, BaseURL baseURL);
    }
    OnClickGalleryItems onClickGalleryItems;

    private String NATIVE_UNIT_ID;

    private static final String TAG = "MusicGalleryAdapter";

    /**
     * The list and BaseURL are kept by reference. NATIVE_UNIT_ID is the ad unit passed to each
     * AdLoader built in showNativeAd.
     */
    public MusicGalleryAdapter(Context context, List<MusicCategory> musicCategories, BaseURL baseURL, OnClickGalleryItems onClickGalleryItems, String NATIVE_UNIT_ID) {
        super(context);
        inflater = LayoutInflater.from(context);
        List<MusicCategory> data = new ArrayList<>();
        this.musicCategories = musicCategories;
        new BaseURL();
        this.baseURL = baseURL;
        this.onClickGalleryItems = onClickGalleryItems;
        this.NATIVE_UNIT_ID = NATIVE_UNIT_ID;

    }


    @Override
    public int getItemCount() {
        return musicCategories.size();
    }


    @Override
    public int getItemViewType(int position) {
        // A position past the end of the list gets type 101. Every type inflates the same layout
        // in onCreateViewHolder.
        if (musicCategories.size() <= position) return 101;
        else return musicCategories.get(position).viewType;
    }


    /**
     * Returns true when at least one activity matches the intent under MATCH_DEFAULT_ONLY. Returns
     * false when there is no context or the query throws.
     */
    public boolean isIntentAvailable(Intent intent) {
        if (context == null) {
            return false;
        }
        try {
            final PackageManager packageManager = context.getPackageManager();
            final List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            return (list.size() > 0);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    public void setBaseURL(BaseURL baseURL){
        // Compares by reference and does not refresh the list. Covers pick up the new value only
        // when rows are next bound, and clicks only when they happen.
        if (this.baseURL != baseURL){
            this.baseURL = baseURL;
        }
    }

    public void setMusicCategories(List<MusicCategory> musicCategories){
        // Refreshes only when a different list object is passed. Changing the current list in
        // place and passing it again triggers no notifyDataSetChanged.
        if (this.musicCategories != musicCategories){
            this.musicCategories = musicCategories;
            notifyDataSetChanged();
        }
    }




    private GoogleMobileAdsConsentManager googleMobileAdsConsentManager;

    public void showNativeAd(RelativeLayout layout) {


        // Without ad consent the method returns before any request is built.
        googleMobileAdsConsentManager = GoogleMobileAdsConsentManager.getInstance(context);
        googleMobileAdsConsentManager.canRequestAds();
        if (googleMobileAdsConsentManager.canRequestAds()) {
            
        }
        else return;


        String gggg = NATIVE_UNIT_ID;
        
        AdLoader.Builder builder = new AdLoader.Builder(context, gggg);
        // A one-element array lets the loaded listener, created before the loader exists, read the
        // loader built for this very request.
        final AdLoader[] requestLoader = new AdLoader[1];

        // The ad is displayed only when the loader reports it is no longer loading.
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                // Show the ad unless the loader is still loading.
                boolean loading = requestLoader[0].isLoading();
                if (!loading) {

                   displayUnifiedAd(layout, nativeAd);

                }
            }
        });



        AdListener adListener = new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                String error = adError.getMessage();
            }
        };
        builder.withAdListener(adListener);



        builder.withNativeAdOptions(new NativeAdOptions.Builder().build());

        
        // adLoader is a field, and each call replaces it. The loaded callback above reads the
        // loader of its own request.
        adLoader = builder.build();
        requestLoader[0] = adLoader;


        // Each bind of an ad row starts a new request, and its result arrives later through the
        // listener registered above.
        AdRequest adRequest = new AdRequest.Builder().build();
        adLoader.loadAd(adRequest);
    }
    AdLoader adLoader;
    private final int SELECT_AUDIO_REQUEST_CODE = 801;
    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(com.cyvitix.audiopicker.R.layout.gallery_adapter, parent, false);
        Holder holder = new Holder(view);
        return holder;
    }
    /**
     * Last accepted click time in elapsedRealtime milliseconds, and the minimum gap in
     * milliseconds between accepted clicks.
     */
    long mLastClickTime = 0;
    long offsetTime = 2000;
    @Override
    public void onBindViewHolder(Holder holder, int position) {

        // Ad rows hide the tile image, texts and spinner, and leave the row layout to hold the ad
        // view.
        if (musicCategories.get(position).viewType == MusicCategory.VIEW_TYPE_NATIVE_AD){// ADS
            holder.imageView.setVisibility(View.GONE);
        holder.textView.setVisibility(View.GONE);
        holder.nameTextView.setVisibility(View.GONE);
        holder.progressView.setVisibility(View.GONE);

            showNativeAd(holder.layout);


        } else {
            MusicCategory category = musicCategories.get(position);
            // A recycled holder may still carry an ad view from an earlier ad row. That view is
            // removed and its ad destroyed before the cover is shown.
            clearNativeAd(holder.layout);

            // Default categories load a bundled resource. The others fetch a cover from the
            // category's folder under baseURL.tracks; for example, name "Rock" gives tracks +
            // "/Rock/cover.png".
            if (category.isDefault) {
                Glide
                        .with(context)
                        .load(category.resource)
                        .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // The spinner is hidden only once an image is ready, so it stays visible
                        // when loading fails. Returning false lets Glide go on to set the drawable
                        // itself.
                        holder.progressView.setVisibility(View.INVISIBLE);
                        return false;

                    }
                }
                ).into(holder.imageView);
            }
            else {
                Glide.with(context).as(Drawable.class).load(baseURL.tracks + "/" + category.name + "/cover.png").listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        holder.progressView.setVisibility(View.INVISIBLE);
                        return false;

                    }
                }).into(holder.imageView);
            }

            String categoryName = category.name;
            // Record and browse tiles have no texts set here. The Default category shows the
            // localized basic-category label, and every other category shows its own name. Both of
            // these latter cases also show the number of musics.
            if (categoryName == "record" || categoryName == "browse"){

            }
            else if (categoryName == "Default"){
                holder.nameTextView.setText(holder.itemView.getContext().getString(com.cyvitix.audiopicker.R.string.picker_basic_category));
                holder.textView.setText(category.musics.size() +"");
            }
            else {
                holder.nameTextView.setText(categoryName);
                holder.textView.setText(category.musics.size() +"");
            }
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The time fields belong to the adapter, so the 2000 ms debounce spans the
                    // whole grid. A click at 10,000 ms followed by one at 11,500 ms is ignored
                    // (1,500 < 2,000), while one at 12,100 ms is handled.
                    if (SystemClock.elapsedRealtime() - mLastClickTime < offsetTime) return;
                    mLastClickTime = SystemClock.elapsedRealtime();

                    // Record tiles go to onRecordItemClicked and browse tiles pass two nulls. The
                    // rest pass their category with the BaseURL field as it is at click time.
                    String name = category.name;
                    if (name == "record"){
                        onClickGalleryItems.onRecordItemClicked();
                    }
                    else if(name == "browse") {
                        onClickGalleryItems.onMusicItemClicked(null, null);
                    }
                    else {
                        onClickGalleryItems.onMusicItemClicked(category, baseURL);
                    }
                }
            });
        }
    }


    /**
     * Looks up the tile views once per inflated row, so binding does not search the view tree
     * again.
     */
    public class Holder extends RecyclerView.ViewHolder {
        RoundedImageView imageView;
        TextView textView;
        TextView nameTextView;
        CircularProgressView progressView;
        RelativeLayout layout;

        public Holder(View itemView) {
            super(itemView);
            imageView = (RoundedImageView) itemView.findViewById(com.cyvitix.audiopicker.R.id.imageView_gallery);
            textView = (TextView) itemView.findViewById(com.cyvitix.audiopicker.R.id.textView_gallery);
            nameTextView = (TextView) itemView.findViewById(com.cyvitix.audiopicker.R.id.textView_gallery_name);
            progressView = (CircularProgressView) itemView.findViewById(com.cyvitix.audiopicker.R.id.progressView);
            layout = itemView.findViewById(com.cyvitix.audiopicker.R.id.relativeLayout);

        }
    }

    /**
     * Inflates a NativeAdView, fills the headline and call-to-action text, and registers its asset
     * views before setNativeAd binds the ad to them.
     */
    private void displayUnifiedAd(ViewGroup adLayout, NativeAd nativeAd) {

        LayoutInflater inflater =
                (LayoutInflater) adLayout.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        NativeAdView adView = (NativeAdView) inflater.inflate(com.cyvitix.audiopicker.R.layout.adview_unified, adLayout,false);

        VideoController vc = nativeAd.getMediaContent().getVideoController();


            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {

                }
            });

        final ImageView mainImageView = adView.findViewById(com.cyvitix.audiopicker.R.id.ad_image);
        MediaView mediaView = adView.findViewById(com.cyvitix.audiopicker.R.id.ad_media);

        List<NativeAd.Image> images = nativeAd.getImages();
        // When the ad carries images, the first one is shown in the plain ImageView and the
        // MediaView is hidden. Otherwise the MediaView stays visible for the ad's media content.
        if (images.size() > 0) {
            mainImageView.setImageDrawable(images.get(0).getDrawable());
            mediaView.setVisibility(View.GONE);
        }
        adView.setHeadlineView(adView.findViewById(com.cyvitix.audiopicker.R.id.ad_headline));
        // The whole sub-container is registered as the call-to-action view, while the text goes
        // into the ad_call_to_action view inside it.
        adView.setCallToActionView(adView.findViewById(com.cyvitix.audiopicker.R.id.adViewSubContainer));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        ((TextView) adView.findViewById(com.cyvitix.audiopicker.R.id.ad_call_to_action)).setText(nativeAd.getCallToAction());

        adView.setMediaView(mediaView);
        adView.setNativeAd(nativeAd);
        // Any ad already in this layout is removed and destroyed first, so each add leaves only
        // one ad view in the row even when several requests complete.
        clearNativeAd(adLayout);
        // The ad is tagged on its view, and the view on the layout under ad_media, which is how
        // clearNativeAd finds both later.
        adView.setTag(nativeAd);
        adLayout.setTag(com.cyvitix.audiopicker.R.id.ad_media, adView);
        adLayout.addView(adView);
    }

    private void clearNativeAd(ViewGroup adLayout) {
        // With no stored ad view this only resets the tag, so it can be called on any row.
        Object previous = adLayout.getTag(com.cyvitix.audiopicker.R.id.ad_media);
        if (previous instanceof NativeAdView) {
            NativeAdView previousView = (NativeAdView) previous;
            adLayout.removeView(previousView);
            if (previousView.getTag() instanceof NativeAd) {
                ((NativeAd) previousView.getTag()).destroy();
            }
            previousView.destroy();
        }
        adLayout.setTag(com.cyvitix.audiopicker.R.id.ad_media, null);
    }
}
