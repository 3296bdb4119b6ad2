/*
 * Turns a RecyclerView into a horizontal banner carousel with a custom pager snap helper and auto
 * scrolling. setPromoBannerCountListener must be called before init, because initRecyclerView
 * reports the item count to that listener right away, and setSnapSelectListener must be called
 * before the first snap. init first loads any promotions cached as JSON in the BANNER_PREF
 * preferences and hands them to a PromotionAdapter. Afterwards addAd and update push changes into
 * the adapter and report the new count each time. As a lifecycle observer it pauses auto scrolling
 * when the owner pauses.
 */
package kgs.com.promobannerlibrary;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import debug.DebugTraceUtils;

public class PromotionRecyclerViewManager implements LifecycleObserver, CustomPagerSnapHelper.SnapListener {
    private static final String TAG = "kgs.com.promobannerlibrary.PromotionRecyclerViewManager";
    /**
     * Index of the carousel's first item.
     */
    public static final int TARGET_POSITION = 0;
    SnapSelectListener snapSelectListener;

    PromoBannerCountListener promoBannerCountListener;

    private RecyclerView recyclerView;
    private boolean isFirstUpdate = true;
    private PromotionAdapter promotionAdapter;
    private AutoRecyclerScroller autoRecyclerScroller;
    private ArrayList<PromotionBanner> promotionBannerArrayList = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    private String deviderDrawableName;
    private float deviderWidth;
    private int currentPosition;
    private float itemWidth;
    private int deviceWidth;
    private boolean isPurchased;
    private boolean shouldShownativeAd;
    private OrientationHelper orientationHelper;
    private Activity activity;
    private CustomPagerSnapHelper snapHelper;

    public PromotionRecyclerViewManager(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setSnapSelectListener(SnapSelectListener snapSelectListener) {
        this.snapSelectListener = snapSelectListener;
    }

    private void addDeviderItemDecoration(String deviderDrawableName) {
        DebugTraceUtils.trace();
        GradientDrawable horizontalDivider = new GradientDrawable();
        horizontalDivider.setShape(GradientDrawable.RECTANGLE);
        // The divider is deviderWidth pixels wide with a height of -1, which GradientDrawable
        // treats as having no intrinsic height.
        horizontalDivider.setSize((int) deviderWidth, -1);
        DividerItemDecoration horizontalDecoration = new DividerItemDecoration(
                recyclerView.getContext(),
                DividerItemDecoration.HORIZONTAL);
        horizontalDecoration.setDrawable(horizontalDivider);
        // Dividers are added only on tablets, matching the divider padding PromotionAdapter adds
        // to tablet items.
        if (ViewUtils.isDeviceisTablet(activity)) {
            recyclerView.addItemDecoration(horizontalDecoration);
        }
    }

    //if returns 0 the drawable id is not found
    private int getDrawableId(Context context, String uri) {
        int imageResource = context.getResources().getIdentifier(uri, "drawable", context.getPackageName());
        return imageResource;

    }

    private void initRecyclerView(int itemWidth, int totalwidth, String deviderDrawableName, boolean isLayoutSqaure) {

        layoutManager = new LinearLayoutManager(
                recyclerView.getContext(),
                LinearLayoutManager.HORIZONTAL,
                false);

        recyclerView.setLayoutManager(layoutManager);
        orientationHelper = OrientationHelper.createHorizontalHelper(layoutManager);

        // The snap helper gets both the total and item widths and reports snapped positions back
        // through onSnapped.
        snapHelper = new CustomPagerSnapHelper(orientationHelper, totalwidth, itemWidth, this);
        snapHelper.setSnapListener(this);
        snapHelper.attachToRecyclerView(recyclerView);
        SharedPreferences preference = recyclerView.getContext().getSharedPreferences("BANNER_PREF", Activity.MODE_PRIVATE);
        String drawer = preference.getString("PROMOTIONS", "");
        // An empty string means nothing is cached, so the list stays the empty one created with
        // the field.
        if (!drawer.equals("")) {
            promotionBannerArrayList = new Gson().fromJson(drawer, new TypeToken<List<PromotionBanner>>() {

            }.getType());
        }

        // The adapter keeps this same list object, so later ad inserts also change
        // promotionBannerArrayList.
        promotionAdapter = new PromotionAdapter(recyclerView.getContext(), promotionBannerArrayList, totalwidth, itemWidth, (int) deviderWidth, isPurchased, shouldShownativeAd, isLayoutSqaure);
        promoBannerCountListener.promobannercount(promotionAdapter.getItemCount());

        recyclerView.setAdapter(promotionAdapter);
        addDeviderItemDecoration(deviderDrawableName);

    }

    private void pauseAutoScrolling() {

        autoRecyclerScroller.pauseAutoScrolling();


    }

    private void setInitialPositionAndStartAutoScroll(int listsize, int position) {

        // The offset scroll is applied on the next layout pass, so the centering scroll runs 50 ms
        // later to act on the laid-out position.
        layoutManager.scrollToPositionWithOffset(position, 0);
        autoRecyclerScroller.setCurrentPosition(position);
        new Handler().postDelayed(() -> startAutoScrolling(listsize), 50);

    }

    private void startAutoScrolling(int promotionlistSize) {
        float totalSpace = deviceWidth - itemWidth;
        // Half of the space left beside an item centers it, e.g. a 1080 px device and 900 px item
        // give 180 px spare, so the content is scrolled by -90 px.
        float centerStart = totalSpace / 2;
        double dx = -centerStart;
        recyclerView.scrollBy((int) dx, 0);
        recyclerView.setAlpha(1f);
        // With more than one item the carousel fills its parent's width; a single item keeps its
        // own width.
        if (promotionlistSize > 1) {
            recyclerView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            recyclerView.requestLayout();

        } else {
            recyclerView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            recyclerView.requestLayout();

        }
    }

    public void addAd(UnifiedNativeAd ad) {
        List<PromotionBanner> previousList = promotionAdapter.getPromotionBannerList();
        // The size is captured before setNativeAd so that a list growing from a single item can be
        // detected below.
        int size = previousList.size();
        promotionAdapter.setNativeAd(ad, isPurchased, shouldShownativeAd);

        promoBannerCountListener.promobannercount(promotionAdapter.getItemCount());
        // A refresh runs when the list now holds one item, or when it held one and now holds more,
        // e.g. one banner plus an inserted ad goes from 1 to 2.
        if (promotionAdapter.getPromotionBannerList().size() == 1) {//only one item in the list
            update(promotionAdapter.getPromotionBannerList());
        } else if (size == 1 && promotionAdapter.getPromotionBannerList().size() > 1) {//list grew from a single item
            update(promotionAdapter.getPromotionBannerList());

        }
    }

    public int getCurrentShowingItemCount() {
        return promotionAdapter.getPromotionBannerList().size();
    }

    public List<PromotionBanner> getPromotionList() {
        return promotionAdapter.getPromotionBannerList();
    }

    public boolean hasAd() {
        // True when any entry in the adapter's list has action type 101.
        boolean b = promotionAdapter.doesAdObjectExist();
        return b;
    }

    public void init(float itemWidth, float deviderWidth, int totalwidth, String deviderDrawableName, Activity activity, boolean isPurchased, boolean shouldShownativeAd, boolean isSquareLayout) {
        autoRecyclerScroller = new AutoRecyclerScroller(recyclerView);
        this.deviderDrawableName = deviderDrawableName;
        this.itemWidth = itemWidth;
        this.deviderWidth = deviderWidth;
        this.activity = activity;
        this.isPurchased = isPurchased;
        this.shouldShownativeAd = shouldShownativeAd;
        // Requires the RecyclerView's context to be a FragmentActivity, as the cast throws
        // otherwise.
        deviceWidth = ViewUtils.getDeviceWidth((FragmentActivity) recyclerView.getContext());
        initRecyclerView((int) itemWidth, totalwidth, deviderDrawableName, isSquareLayout);
    }

    public boolean isDeviderDrawableIdValid() {
        // getIdentifier returns 0 for an unknown name, so any non-zero id means a drawable with
        // that name exists.
        return (getDrawableId(recyclerView.getContext(), deviderDrawableName) != 0);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPauseManager() {
        pauseAutoScrolling();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResumeManager() {
    }

    @Override
    public void onSnapped(int position) {
        // Remembers the snapped index and forwards it to the snap listener.
        currentPosition = position;
        snapSelectListener.setnappostion(position);
    }


    public void setPromoBannerCountListener(PromoBannerCountListener promoBannerCountListener) {
        this.promoBannerCountListener = promoBannerCountListener;
    }

    public void update(List<PromotionBanner> promotionBannerArrayList) {
        // Replaces the adapter's list with the given one by reference and redraws it, then reports
        // the new count.
        promotionAdapter.setPromotionBannerList(promotionBannerArrayList);
        promoBannerCountListener.promobannercount(promotionAdapter.getItemCount());


        if (isFirstUpdate) {
            isFirstUpdate = false;
        }
    }

    private void startAutoScrolling() {
        autoRecyclerScroller.startAutoScroll();
    }

    public interface SnapSelectListener {
        void setnappostion(int nappost);
    }

    public interface PromoBannerCountListener {
        void promobannercount(int count);
    }

}
