/*
 * Shows the tracks of one music category in a list and turns a tap on the use controls into a
 * chosen track for the host screen. The list and playback live in MusicListAdapter, which calls
 * back into this fragment for purchase and unlock state, forwarded to the MusicListListener.
 * useMusic first blocks locked pro tracks, offering a rewarded-ad unlock dialog or a purchase
 * query instead. Otherwise it stops playback and passes the track to the Communicator, or shows a
 * red no-network banner when the file is missing and no network is up. The Communicator must be
 * set with setCommunictor before the back or use action runs, since both call it without a null
 * check.
 */
package com.cyvitix.audiopicker.AddingMusic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvitix.audiopicker.AudioPlayer;
import com.cyvitix.audiopicker.CallPurpose;
import com.cyvitix.audiopicker.FeatureUnlockFragmentForAudio;
import com.cyvitix.audiopicker.IUnlockFeature;
import com.cyvitix.audiopicker.KGSFragment;
import com.cyvitix.audiopicker.R;
import com.cyvitix.audiopicker.manager.AdsDismissedCallBackForAudioPicker;
import com.cyvitix.audiopicker.manager.RewardedVideoAdMangerForAudioPicker;
import com.cyvitix.audiopicker.models.BaseURL;
import com.cyvitix.audiopicker.models.MusicCategory;
import com.cyvitix.audiopicker.utils.FileUtils;

import ui.crouton.Crouton;
import ui.crouton.LifecycleCallback;
import ui.crouton.Style;
import ui.crouton.StyleBuilder;

/**
 * Also acts as the adapter's click and state callback, so the adapter never reaches the host
 * listener directly.
 */
public class MusicListFragment extends KGSFragment implements MusicListAdapter.OnItemClicked {

    TextView useTextView;
    RecyclerView recyclerView;
    MusicListAdapter adapter;
    Context context;
    LinearLayout imViewAndroid;
    RelativeLayout useLayout;
    TextView textView;
    LinearLayout titleContainer;
    TextView backTextView;
    TextView useButton;
    private boolean isPurchased = false;
    /**
     * Replaced by the value given to newInstance; its tracks are handed to the adapter when the
     * view is built.
     */
    BaseURL baseURL = new BaseURL();

    MusicCategory musicCategory;
    Communicator communicator;

    /**
     * Set and cleared only by the banner's lifecycle callbacks, so it stays true while a
     * no-network banner is on screen.
     */
    boolean isDefault, isShowingInternetAlert = false;
    private View view;
    RelativeLayout snackbarContainer;
    Crouton crouton;
    private MusicListListener musicListListener;
    private static final String TAG = "MusicListFragment";

    /**
     * Uptime in milliseconds of the last use that passed the pro check; locked taps never update
     * it.
     */
    long mLastClickTime = 0;
    /**
     * Debounce window in milliseconds: with mLastClickTime at 10000, a tap at 11500 is ignored
     * (1500 < 2000) and one at 12100 goes through.
     */
    long offsetTime = 2000;

    /**
     * Fields are set directly rather than through an arguments Bundle, so a fragment recreated by
     * the system comes back with a null musicCategory and is popped in onCreateView.
     */
    public static MusicListFragment newInstance(MusicCategory musicCategory, BaseURL baseURL, boolean isPurchased, MusicListListener musicListListener) {
        MusicListFragment frag = new MusicListFragment();
        frag.musicCategory = musicCategory;
        frag.baseURL = baseURL;
        frag.isPurchased = isPurchased;
        frag.musicListListener = musicListListener;
        return frag;
    }

    public MusicCategory defaultChecker(MusicCategory musicCategory) {
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            MusicListAdapter.Holder holder = adapter.lastPlayed;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (adapter != null) {
            // Pauses the last played row so audio stops once the fragment is no longer visible.
            adapter.doPause(adapter.lastPlayed);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        if (musicCategory == null) {
            // no category to show, so leave this screen
            getActivity().getSupportFragmentManager().popBackStack();
            return null;
        }

        // The adapter is built before init because init attaches it to the list and registers this
        // fragment as its listener.
        view = inflater.inflate(R.layout.music_list_fragment, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView_music_list);
        adapter = new MusicListAdapter(getActivity(), musicCategory, baseURL.tracks, isPurchased);
        textView = (TextView) view.findViewById(R.id.textView_list_category);
        backTextView = (TextView) view.findViewById(R.id.back_textView_list_category);
        useTextView = (TextView) view.findViewById(R.id.textView_use_music);
        useButton = (TextView) view.findViewById(R.id.useButton);
        titleContainer = (LinearLayout) view.findViewById(R.id.title_container);
        snackbarContainer = (RelativeLayout) view.findViewById(R.id.snackbar_container);
        imViewAndroid = (LinearLayout) view.findViewById(R.id.containerLayout_listFragment);
        useLayout = (RelativeLayout) view.findViewById(R.id.layout_use);
        init();
        // Assigned after init, so useMusic's connectivity check reads this field only once the
        // view exists.
        context = getActivity();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adapter != null) {
            // The adapter is rebuilt with a new player in the next onCreateView, so releasing here
            // frees the player tied to this view.
            adapter.releasePlayer();
        }
    }

    private void applyBlur() {
        imViewAndroid.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        imViewAndroid.getViewTreeObserver().removeOnPreDrawListener(this);
                        imViewAndroid.buildDrawingCache();
                        Bitmap bitmap = imViewAndroid.getDrawingCache();
                        blur(bitmap, imViewAndroid);
                        return true;
                    }
                });
    }

    private void blur(Bitmap bkg, View view) {
        long startMs = System.currentTimeMillis();
        float radius = 20;
        Bitmap overlay = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        canvas.drawBitmap(bkg, 0, 0, null);
        RenderScript rs = RenderScript.create(getActivity());
        Allocation overlayAlloc = Allocation.createFromBitmap(rs, overlay);
        ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, overlayAlloc.getElement());
        blur.setInput(overlayAlloc);
        blur.setRadius(radius);
        blur.forEach(overlayAlloc);
        overlayAlloc.copyTo(overlay);

        view.setBackground(new BitmapDrawable(getResources(), overlay));

        rs.destroy();
    }

    public void init() {
        textView.setText(musicCategory.name);

        // The built-in category keeps its internal name "Default" but is shown with a localized
        // title.
        if ("Default".equals(musicCategory.name)) {
            textView.setText(getString(R.string.picker_basic_category));
        }

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Keeps up to 200 off-screen rows built so scrolling back does not rebind them.
        recyclerView.setItemViewCacheSize(200);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        backTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AudioPlayer audioPlayer = adapter.audioPlayer;
                // Resets the player only when something is playing, then lets the host handle
                // navigation.
                if (audioPlayer.isPlaying) {
                    audioPlayer.resetPlayer();
                }
                communicator.respondToBack();
            }
        });

        adapter.setOnItemClickedLisetener(this);

        useTextView.setOnClickListener(this::onUseTextClicked);

        useButton.setOnClickListener(this::onUseButtonClicked);

        // Parsed as #AARRGGBB, so the first byte is alpha and the container gets a
        // semi-transparent dark backing.
        imViewAndroid.setBackgroundColor(Color.parseColor("#AA222222"));
    }

    private void onUseTextClicked(View view) {
        useMusic();
    }

    private void onUseButtonClicked(View view) {
        useMusic();
    }

    /**
     * Adapter queries about purchase and unlock state are answered by the host listener.
     */
    @Override
    public boolean isPurchasedUser() {
        return musicListListener.isPurchasedUser();
    }

    @Override
    public boolean isThisMusicCategoryUnlocked(String category) {
        return musicListListener.isThisMusicCategoryUnlocked(category);
    }

    @Override
    public void unlockProAudioForThisCategory(String category) {
        musicListListener.unlockProAudioForThisCategory(category);
    }

    /**
     * Rebinds every row so lock badges change after a category unlock or a purchase.
     */
    public void refreshRecyclerView() {
        adapter.notifyDataSetChanged();
    }

    public void setCommunictor(Communicator communictor) {
        this.communicator = communictor;
    }

    public void setLayoutInVisible() {
        // May be called before the view exists, when the container is still null.
        if (imViewAndroid == null) return;
        imViewAndroid.setVisibility(View.GONE);
    }

    public void setLayoutVisible() {
        imViewAndroid.setVisibility(View.VISIBLE);
    }

    public void useMusic() {
        // Debounce against a double tap; see offsetTime for the timing.
        if ((SystemClock.elapsedRealtime() - mLastClickTime < offsetTime)) {
            return;
        }


        // Blocks only when all three hold: the selected track is pro, this fragment's isPurchased
        // flag is false, and the host has not unlocked the category.
        if (adapter.isSelectedMusicIsPro() && !isPurchased
                && !musicListListener.isThisMusicCategoryUnlocked(musicCategory.name)
        ) {
            adapter.isSelectedMusicIsPro();
            adapter.pauseCurrentPlayingItem();
            // The availability of a rewarded ad decides between the unlock dialog and a direct
            // purchase query.
            boolean isRewardAdAvailable = RewardedVideoAdMangerForAudioPicker.INSTANCE.isAdAvailable(requireActivity());

            String featureUnlockDialogTag = "FeatureUnlockDialog";
            IUnlockFeature lockFeatureListener = new IUnlockFeature() {

                @Override
                public void showAd(@NonNull CallPurpose callPurpose) {
                    RewardedVideoAdMangerForAudioPicker.INSTANCE.showAd(requireActivity(), new AdsDismissedCallBackForAudioPicker() {
                        @Override
                        public void onAdDismissed(boolean isVideoClosedCorrectly) {
                            // the category is unlocked however the ad was closed
                            musicListListener.unlockProAudioForThisCategory(musicCategory.name);

                            // Redraws the rows so the category's tracks appear unlocked; the user
                            // then has to tap use again, since this path returned early.
                            refreshRecyclerView();
                        }
                    });
                }

                @Override
                public void showPurchaseScreen() {
                    musicListListener.onPurchaseQuery();
                }
            };

            if (isRewardAdAvailable) {
                FeatureUnlockFragmentForAudio.newInstance(
                        lockFeatureListener,
                        CallPurpose.ProAudioUnlock,
                        musicListListener.getYearlyPlanPrice(),
                        musicListListener.getYearlyPlanTrialDay()
                ).show(getParentFragmentManager(), featureUnlockDialogTag);
            } else {
                musicListListener.onNoAdAvailablePurchaseQuery();
            }

            // Returns before mLastClickTime is set, so a locked tap does not start the debounce
            // window.
            return;
        }

        // The debounce window opens only once the track is allowed through.
        mLastClickTime = SystemClock.elapsedRealtime();
        Context context = getContext();
        String selectedCategory = adapter.musicCategory.name;
        String selectedTrack = adapter.lastMusicName;

        // 1 - if music already downloaded, then call useMusic()
        if (FileUtils.checkMusicFileExists(context, selectedCategory, selectedTrack)) {
            callAdapterPause();
            // Playback is stopped first, and the hand-off runs 50 ms later on this thread's
            // looper; it reads adapter.lastPlayed, so a row must already have been played.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    communicator.useMusic(adapter.lastURL, baseURL, musicCategory, adapter.lastMusicName, adapter.lastPlayed.isFree, adapter.audioPlayer.getMusicDuration());
                }
            }, 50);
        } else {
            // 2 - music not downloaded
            // 2 a -check connectivity
            if (checkConnectivity(this.context)) {
                callAdapterPause();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        communicator.useMusic(adapter.lastURL, baseURL, musicCategory, adapter.lastMusicName, adapter.lastPlayed.isFree, adapter.audioPlayer.getMusicDuration());
                    }
                }, 50);

            } else {
                // 2 b - connectivity not found, Show no network alert
                showCrouton();
            }
        }

    }

    /**
     * Pauses the row's play state through the adapter, then stops the underlying player, skipping
     * both when the adapter or player does not exist yet.
     */
    private void callAdapterPause() {
        if (adapter != null) {
            if (adapter.audioPlayer != null) {
                adapter.doPause(adapter.lastPlayed);
                adapter.audioPlayer.stopPlaying();
            }
        }
    }

    /**
     * Stores the flag so the next pro check in useMusic sees it, and passes it on so rows redraw
     * without locks.
     */
    public void refreshAfterPurchase(boolean isPurchased) {
        this.isPurchased = isPurchased;
        if (adapter != null) {
            adapter.refreshAfterPurchase(isPurchased);
        }
    }

    public void showCrouton() {
        // Prevents stacked banners, but only once onDisplayed has fired, so two calls before that
        // point can both show one.
        if (isShowingInternetAlert) return;

        StyleBuilder croutonStyle = new StyleBuilder();
        // Fully opaque colour (alpha byte ff) and a fixed height of 150 pixels.
        croutonStyle.backgroundColor = 0xffff4444;
        croutonStyle.heightInPixels = 150;

        Style crouton_cfg = new Style(croutonStyle);
        crouton = new Crouton(getActivity(), crouton_cfg);

        crouton.lifecycleCallback = new LifecycleCallback() {
            @Override
            public void onDisplayed() {
                isShowingInternetAlert = true;
            }

            @Override
            public void onRemoved() {
                isShowingInternetAlert = false;
            }
        };

        crouton.show();
    }

    /**
     * Decides on the type of the active network only.
     */
    public boolean checkConnectivity(Context context) {
        boolean enabled = false;

        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager
                .getActiveNetworkInfo();

        // Only mobile, Wi-Fi and Ethernet count as connected; other active network types, and no
        // active network, return false.
        enabled = networkInfo != null &&
                (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE ||
                        networkInfo.getType() == ConnectivityManager.TYPE_WIFI ||
                        networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET);

        return enabled;
    }

    /**
     * Implemented by the host screen, which handles back navigation and receives the chosen track
     * with its path, title, free flag and duration from the audio player.
     */
    public interface Communicator {
        void respondToBack();

        void useMusic(String path, BaseURL baseURL, MusicCategory category, String title, boolean isFree, long duration);
    }

    /**
     * Called by the adapter to reveal the use layout, text and button together.
     */
    @Override
    public void OnUseEnable() {
        useLayout.setVisibility(View.VISIBLE);
        useTextView.setVisibility(View.VISIBLE);
        useButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void OnUseDisable() {

    }

    /**
     * Lets the adapter reuse the same debounced red banner.
     */
    @Override
    public void showNoInternetAlert() {
        showCrouton();
    }

    /**
     * Supplies purchase and per-category unlock state, pricing text for the unlock dialog, and
     * purchase flows when the user hits a locked track.
     */
    public interface MusicListListener {
        boolean isPurchasedUser();

        int getTheNumberOfAudioCategoryStillUnlockedThroughAd();

        void unlockProAudioForThisCategory(String ProMusicCategory);

        boolean isThisMusicCategoryUnlocked(String ProMusicCategory);

        void onPurchaseQuery();

        void onNoAdAvailablePurchaseQuery();

        String getYearlyPlanPrice();

        String getYearlyPlanTrialDay();
    }


}
