/*
 * Hosts a horizontally scrolling promotion banner in a RecyclerView, with a row of up to ten dot
 * indicators under it. Which layout is used and when setup runs depend on the static
 * GLOBAL_HEIGHT. The square layout sets up at once in onCreateView, while the rectangular one
 * waits in onViewCreated for its first measured height before calling initAll. initAll wires up
 * PromotionRecyclerViewManager, the promotion LiveData and the network receivers; fetched
 * promotions are cached as JSON in SharedPreferences and pushed to the manager. EventBus messages
 * received between onResume and onPause add a native ad item or set the purchased flag, and
 * manager callbacks drive which dots are shown and which one is highlighted.
 */
package kgs.com.promobannerlibrary;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.audio.extract.TaggedObserver;
import debug.DebugTraceUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.ThreadMode;

public class BannerFragment extends Fragment implements PromotionRecyclerViewManager.PromoBannerCountListener,PromotionRecyclerViewManager.SnapSelectListener {
    private static String isSquare = "isQuare";
    private static String ARG_PARAM3 = "param3";
    /**
     * Shared by every instance: 0 means not yet measured, 1 is the marker written by the
     * square-layout branch, and any other positive value is the measured height of the rectangular
     * banner.
     */
    public static int GLOBAL_HEIGHT;
    /**
     * Incremented once per AdLoadedMessageEvent delivered to onAdreceived.
     */
    public int countr = 0;
    public boolean isPurchased = false;
    public boolean isLayoutsquare = false;
    /**
     * Number of banner items last reported through promobannercount; the dot loops run up to it,
     * so it must not exceed the ten entries in snapperList.
     */
    int count;
    private boolean mParam1;
    /**
     * Read from ARG_PARAM2; updatePromotionList calls equals on it, so it must be non-null by
     * then, and the value "reload_banner" makes every update reach the manager.
     */
    private String reload_banner;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    RecyclerView recycler_banner;

    private boolean shouldShowNativeAdRemoteConfiig = true;
    private PromotionViewModel promotionViewModel;
    public LoadNativeADD loadNativeADD;
    private NetworkChangeReceiver networkChangeReceiver;

    LinearLayout snap_view_ll;
    View snapper_view1, snapper_view2, snapper_view3, snapper_view4, snapper_view5,
            snapper_view6, snapper_view7, snapper_view8, snapper_view9,
            snapper_view10;
    private PromotionRecyclerViewManager promotionRecyclerViewManager;
    /**
     * Dot views in order, with index 0 holding snapper_view1 and index 9 holding snapper_view10,
     * so an adapter position maps straight to its dot.
     */
    public ArrayList<View> snapperList = new ArrayList<>();

    /**
     * Created along with the fragment, registered in initAll and unregistered in onPause.
     */
    InternalNetworkChangeReceiver internalNetworkChangeReceiver = new InternalNetworkChangeReceiver();


    public interface LoadNativeADD {
        void shownativeadAnimation();
    }

    /**
     * Looks up the ten dot views in view and rebuilds snapperList from them; clearing the list
     * first keeps a repeated call from appending a second set.
     */
    private void intializeSnapper(View view) {
        snapper_view1 = view.findViewById(R.id.snapper_view1);
        snapper_view2 = view.findViewById(R.id.snapper_view2);
        snapper_view3 = view.findViewById(R.id.snapper_view3);
        snapper_view4 = view.findViewById(R.id.snapper_view4);
        snapper_view5 = view.findViewById(R.id.snapper_view5);
        snapper_view6 = view.findViewById(R.id.snapper_view6);
        snapper_view7 = view.findViewById(R.id.snapper_view7);
        snapper_view8 = view.findViewById(R.id.snapper_view8);
        snapper_view9 = view.findViewById(R.id.snapper_view9);

        snapper_view10 = view.findViewById(R.id.snapper_view10);

        //*** SAVE ALL TO A LIST
        snapperList.clear();
        snapperList.add(snapper_view1);
        snapperList.add(snapper_view2);
        snapperList.add(snapper_view3);
        snapperList.add(snapper_view4);
        snapperList.add(snapper_view5);
        snapperList.add(snapper_view6);
        snapperList.add(snapper_view7);
        snapperList.add(snapper_view8);
        snapperList.add(snapper_view9);
        snapperList.add(snapper_view10);
    }

    private void scrollToTopOnAdReceived() {
        recycler_banner.smoothScrollToPosition(0);
    }

    private void scrollToTopOnSetAd() {
        recycler_banner.smoothScrollToPosition(0);
    }

    // Static bridges for callbacks that run outside this class
    public static void dispatchPromotionFetched(BannerFragment fragment, List list) {
        fragment.onPromotionFetched(list);
    }

    public static void dispatchScrollToTopOnSetAd(BannerFragment fragment) {
        fragment.scrollToTopOnSetAd();
    }

    public static void dispatchScrollToTopOnAdReceived(BannerFragment fragment) {
        fragment.scrollToTopOnAdReceived();
    }

    /**
     * Packs the four options into the argument Bundle, which onCreate reads back, so the options
     * survive the system recreating the fragment.
     */
    public static BannerFragment newInstance(boolean param1, String param2, boolean shouldShowNativeAdRemoteConfig, boolean isLayoutsquare) {
        BannerFragment fragment = new BannerFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_PARAM1, param1);
        args.putBoolean(ARG_PARAM3, shouldShowNativeAdRemoteConfig);
        args.putString(ARG_PARAM2, param2);
        args.putBoolean(isSquare, isLayoutsquare);

        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    /**
     * Promotions are applied only when no JSON has been cached yet, meaning the preference is
     * absent and the default empty string comes back; in every case the new list then overwrites
     * the cache. Example: the first fetch of list A applies A and stores it, while a later fetch
     * of list B only replaces the stored JSON.
     */
    private void onPromotionFetched(List<PromotionBanner> promotions) {
        SharedPreferences preferences = getActivity().getSharedPreferences(ConstantVariables.PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        String promoListString = preferences.getString(ConstantVariables.PROMOTIONS, "");

        if (promoListString.equals("")) {
            processUpdatedPromotions(promotions);
        }

        String promotionString = new Gson().toJson(promotions);
        editor.putString(ConstantVariables.PROMOTIONS, promotionString).apply();
    }

    /**
     * Publishes the list to AppDataController first, then updates the RecyclerView only while the
     * fragment is added, because updatePromotionList needs the activity and the manager.
     */
    private void processUpdatedPromotions(List<PromotionBanner> promotionList) {
        AppDataController.getInstance().setPromotionBanners(promotionList);

        List<PromotionBanner> onlyOneBanner = new ArrayList<>();

        if (promotionList.size() > 0) {
            onlyOneBanner.add(promotionList.get(0));

        }

        if (isAdded()) {
            updatePromotionList(promotionList);

        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isPurchased = getArguments().getBoolean(ARG_PARAM1);
            reload_banner = getArguments().getString(ARG_PARAM2);
            shouldShowNativeAdRemoteConfiig = getArguments().getBoolean(ARG_PARAM3);
            isLayoutsquare = getArguments().getBoolean(isSquare);
            ConstantVariables.isPurchasedUser = isPurchased;
            ConstantVariables.shouldShowNativeAdRemoteConfig = shouldShowNativeAdRemoteConfiig;
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view;
        // The square layout is chosen when it is requested or when GLOBAL_HEIGHT already holds the
        // marker 1; this branch writes that marker, so later instances take it too, even when
        // created with isLayoutsquare false.
        if (isLayoutsquare || GLOBAL_HEIGHT == 1) {
            view = inflater.inflate(R.layout.fragment_banner, container, false);
            GLOBAL_HEIGHT = 1;
        }
        else {

            view = inflater.inflate(R.layout.fragment_banner_rect, container, false);
        }
        DebugTraceUtils.trace();
        ButterKnife.bind(this, view);
        recycler_banner = (RecyclerView) view.findViewById(R.id.recycler_banner);
        snap_view_ll = (LinearLayout) view.findViewById(R.id.snap_view_ll);

        if (ViewUtils.isDeviceisTablet(getActivity())) {            //For hiding snapper views from tablet
            snap_view_ll.setVisibility(View.GONE);
        }

        // Same lookup as intializeSnapper, rebuilding snapperList for the newly inflated view.
        snapper_view1 = view.findViewById(R.id.snapper_view1);
        snapper_view2 = view.findViewById(R.id.snapper_view2);
        snapper_view3 = view.findViewById(R.id.snapper_view3);
        snapper_view4 = view.findViewById(R.id.snapper_view4);
        snapper_view5 = view.findViewById(R.id.snapper_view5);
        snapper_view6 = view.findViewById(R.id.snapper_view6);
        snapper_view7 = view.findViewById(R.id.snapper_view7);
        snapper_view8 = view.findViewById(R.id.snapper_view8);
        snapper_view9 = view.findViewById(R.id.snapper_view9);
        snapper_view10 = view.findViewById(R.id.snapper_view10);

        //*** SAVE ALL TO A LIST
        snapperList.clear();
        snapperList.add(snapper_view1);
        snapperList.add(snapper_view2);
        snapperList.add(snapper_view3);
        snapperList.add(snapper_view4);
        snapperList.add(snapper_view5);
        snapperList.add(snapper_view6);
        snapperList.add(snapper_view7);
        snapperList.add(snapper_view8);
        snapperList.add(snapper_view9);
        snapperList.add(snapper_view10);

        // Square layouts need no measured height, so setup runs now; rectangular ones wait for the
        // layout listener added in onViewCreated.
        if (isLayoutsquare || GLOBAL_HEIGHT == 1) {
            initAll();
        }

        return view;
    }

    /**
     * The network receiver object is created first because registerBroadcastReceiverForNougat at
     * the end registers it. The manager is configured and added as a lifecycle observer before the
     * receivers are registered.
     */
    public void initAll() {
        networkChangeReceiver = new NetworkChangeReceiver();
        fetchpromobanner();


        int margin = (int) ViewUtils.getPixelForPercentage(92, getActivity());

        int spacing;

        // Tablets get half the item spacing of phones, 1 percent against 2, as converted by
        // ViewUtils.getPixelForPercentage.
        if (ViewUtils.isDeviceisTablet(getActivity()))
            spacing = (int) ViewUtils.getPixelForPercentage(1, getActivity());
        else
            spacing = (int) ViewUtils.getPixelForPercentage(2, getActivity());

        int maximumIndividualWidth = ViewUtils.getDeviceWidth(getActivity()) - ViewUtils.dpToPx(0);

        promotionRecyclerViewManager = new PromotionRecyclerViewManager(recycler_banner);
        promotionRecyclerViewManager.setPromoBannerCountListener(this);
        promotionRecyclerViewManager.setSnapSelectListener(this);
        promotionRecyclerViewManager.init(margin, spacing, maximumIndividualWidth, "promo_divider", getActivity(), isPurchased, shouldShowNativeAdRemoteConfiig, isLayoutsquare);
        getLifecycle().addObserver(promotionRecyclerViewManager);

        registerReceiver();

        registerBroadcastReceiverForNougat();

        new BannerItemEvent(0);

    }

    /**
     * Adds the ad only when AdManager already holds a native ad, then posts AmplitudaCallback with
     * argument 0 one second later on a Handler tied to the calling thread's Looper. It needs
     * initAll to have created the manager.
     */
    public void setOrFetchAdToPromotionBanner(Context activity) {
        DebugTraceUtils.trace();

        if (AdManager.getInstance().getNativeAd() != null) {
            Objects.toString(AdManager.getInstance().getNativeAd());
            promotionRecyclerViewManager.addAd(AdManager.getInstance().getNativeAd());
            new Handler().postDelayed(new AmplitudaCallback(this, 0), 1000);

        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only the rectangular layout measures its height; this listener fires on every layout
        // pass until it is removed.
        if (!isLayoutsquare) {
            recycler_banner.getViewTreeObserver()
                    .addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    // GLOBAL_HEIGHT is static, so any positive value set by this
                                    // or an earlier instance, including the square marker 1,
                                    // returns here without calling initAll.
                                    if (GLOBAL_HEIGHT > 0)
                                        return;
                                    GLOBAL_HEIGHT = recycler_banner.getHeight();
                                    initAll();
                                    // The listener is removed only after a nonzero height. With a
                                    // zero height, GLOBAL_HEIGHT stays 0, and the next layout pass
                                    // records the height again and calls initAll again.
                                    if (recycler_banner.getHeight() > 0) {
                                        recycler_banner.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    }

                                }
                            });

        }


    }


    /**
     * Scans the manager's current list for an item with action type 101 and stops at the first
     * match; an empty list gives false. It needs initAll to have created the manager.
     */
    public boolean doesAdObjectExist() {

        List<PromotionBanner> promotionList = promotionRecyclerViewManager.getPromotionList();

        for (PromotionBanner promotionBanner : promotionList) {
            if (promotionBanner.getActionType() == 101) {
                return true;
            }
        }
        return false;

    }

    // For Android Nougat and above
    private void registerBroadcastReceiverForNougat() {
        getActivity().registerReceiver(networkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        getActivity().registerReceiver(networkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Listens for the custom action string on the activity; any failure while registering is
     * printed and swallowed, which leaves the receiver unregistered.
     */
    private void registerReceiver() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.example.colorsplash.promobanner.NetworkChangeReceiver");
            getActivity().registerReceiver(internalNetworkChangeReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gets the fragment-scoped PromotionViewModel and observes its list with this fragment as the
     * lifecycle owner, so delivery follows the fragment's lifecycle.
     */
    public void fetchpromobanner() {
        promotionViewModel = ViewModelProviders.of(this).get(PromotionViewModel.class);

        promotionViewModel.getPromotionList().observe(this, new TaggedObserver(this, 5));


    }


    /**
     * A null list or a missing activity is ignored. The manager receives the list when
     * reload_banner asks for reloads and again when AppDataController reports an update, so when
     * both hold, the same list is pushed twice.
     */
    private void updatePromotionList(List<PromotionBanner> promotionList) {

        if (promotionList == null || getActivity() == null)
            return;

        if (reload_banner.equals("reload_banner")) {

            promotionRecyclerViewManager.update(promotionList);
        }


        if (AppDataController.getInstance().hasPromotionsUpdate()) {
            promotionRecyclerViewManager.update(promotionList);
        }

    }

    public void onButtonPressed(Uri uri) {
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {

        super.onResume();

        // Subscribed only between onResume and onPause, so ad and purchase events posted while the
        // fragment is paused are not received here.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onPause() {
        // All steps share one try block: if an unregister throws, for example because initAll
        // never registered the receivers, the later unregister and onPauseManager calls are
        // skipped.
        try {
            EventBus.getDefault().unregister(this);
            getActivity().unregisterReceiver(internalNetworkChangeReceiver);

            getActivity().unregisterReceiver(networkChangeReceiver);
            promotionRecyclerViewManager.onPauseManager();

        } catch (Exception exc) {
            exc.printStackTrace();
        }

        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdreceived(AdManager.AdLoadedMessageEvent adLoadedMessageEvent) {

        countr++;
        Objects.toString(adLoadedMessageEvent);
        doesAdObjectExist();

        DebugTraceUtils.trace();


        if (!doesAdObjectExist()) {
            promotionRecyclerViewManager.addAd(AdManager.getInstance().getNativeAd());
            new Handler().postDelayed(new AmplitudaCallback(this, 1), 1000);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPuchasedEventFire(PurchaseEvents purchaseEvents) {
        ConstantVariables.isPurchasedUser = true;
    }


    public void setLoadNativeADD(LoadNativeADD loadNativeADD) {
        this.loadNativeADD = loadNativeADD;

    }

    /**
     * Reads the status extra and only records a trace; it changes no fragment state.
     */
    public class InternalNetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String status = intent.getStringExtra("status");

            DebugTraceUtils.trace();

        }
    }

    @Override
    public void setnappostion(int position) {

        if (!ViewUtils.isDeviceisTablet(getActivity())) {
            if ((position + 1) <= count) {
                if (snapperList.size() != 0) {
                    for (int index = 0; index < count; index++) {
                        if (index == position) {
                            snapperList.get(index).setBackground(getActivity().getResources().getDrawable(R.drawable.dot_active));
                        } else {
                            snapperList.get(index).setBackground(getActivity().getResources().getDrawable(R.drawable.dot_inactive));
                        }
                    }
                }
            }
        }
    }

    /**
     * Works like setnappostion with position 0 but skips the bounds and empty-list checks, so it
     * needs count to be no larger than snapperList's size.
     */
    public void setnonoverridesnapPosition() {
        if (!ViewUtils.isDeviceisTablet(getActivity())) {
            for (int index = 0; index < count; index++) {
                if (index == 0) {
                    snapperList.get(index).setBackground(getActivity().getResources().getDrawable(R.drawable.dot_active));
                } else {
                    snapperList.get(index).setBackground(getActivity().getResources().getDrawable(R.drawable.dot_inactive));
                }
            }
        }
    }

    @Override
    public void promobannercount(int count) {

        if (!ViewUtils.isDeviceisTablet(getActivity())) {                            //For hiding snapper view from tablet
            updateUIforsnapper(count);
        }

    }

    /**
     * Stores count for the dot methods and makes the first count dots visible. Dots past count
     * keep the visibility they had, and a count above ten would index past snapperList.
     */
    private void updateUIforsnapper(int count) {
        if (!ViewUtils.isDeviceisTablet(getActivity())) {
            this.count = count;
            for (int index = 0; index < count; index++) {
                if (snapperList.size() > 0) {
                    snapperList.get(index).setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
