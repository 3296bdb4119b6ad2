/*
 * Collects one audio choice and hands it back to the hosting app through ModuleCommunicator's
 * communicator, then finishes. A start fragment is added first; track lists, a device picker, a
 * recorder and a downloader are stacked over it in containerLayout under back stack tags. Every
 * source writes the shared fields path, duration, source, category and track, then calls showAd.
 * showAd either shows a preloaded interstitial, whose close callback returns the choice, or calls
 * returnToCaller at once. Purchase state arrives by intent extra, EventBus events, a LiveData the
 * host can post to, and a status check in onResume, and is pushed to the list and start fragments.
 */
package com.cyvitix.audiopicker.AddingMusic;

import app.permission.PermissionCallback;
import app.permission.PermissionHelper;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.cyvitix.audiopicker.DummyController;
import com.cyvitix.audiopicker.FirebaseEventManager;
import com.cyvitix.audiopicker.KGSActivity;
import com.cyvitix.audiopicker.R;
import com.cyvitix.audiopicker.events.AudioPickerPricingUpdateEvent;
import com.cyvitix.audiopicker.events.AudioPickerPurchaseUpdateEvent;
import com.cyvitix.audiopicker.events.MessageEvent;
import com.cyvitix.audiopicker.events.PurchaseEventForAudioPicker;
import com.cyvitix.audiopicker.manager.AssetTransferManager;
import com.cyvitix.audiopicker.manager.RewardedVideoAdMangerForAudioPicker;
import com.cyvitix.audiopicker.models.BaseURL;
import com.cyvitix.audiopicker.models.MusicCategory;
import com.cyvitix.audiopicker.models.SelectedAudioData;
import com.cyvitix.audiopicker.ump.GoogleMobileAdsConsentManager;
import com.cyvitix.audiopicker.utils.FileUtils;
import com.cyvitix.audiopicker.utils.ModuleCommunicator;
import com.cyvitix.audiopicker.utils.PermissionObserver;
import com.cyvitix.audiopicker.utils.RealPathUtil;
import com.cyvitix.audiopicker.utils.ViewUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Implements each fragment's callback interface, so every fragment stacked here reports its result
 * back to this activity rather than to another fragment.
 */
public class AddMusicActivity extends KGSActivity implements
        MusicListFragment.Communicator,
        NewRecordFragment.Communicator,
        MusicDownloadFragment.Communicator,
        AddMusicFragment.Communicator,
        MusicListFragment.MusicListListener,
        CustomPickerFragment.Communicator {

    /**
     * Intent extra keys read in onCreate; each of the three ad id keys falls back to the field's
     * default when the caller omits the extra.
     */
    public final static String APP_ID_INTENT_NAME = "admob_app_id";
    public final static String INTERSTITIAL_UNIT_ID_INTENT_NAME = "interstitial_unit_id";
    public final static String NATIVE_UNIT_ID_INTENT_NAME = "native_unit_id";
    /**
     * Request code for the ACTION_PICK intent started by callPicker and matched again in
     * onActivityResult.
     */
    private final int SELECT_AUDIO_REQUEST_CODE = 801;
    public final static String AUDIO_DURATION = "audioDuration";
    public final static String AUDIO_PATH = "audioPath";
    /**
     * Read in onCreate with a default of 1 and passed to NewRecordFragment.newInstance when the
     * recorder opens.
     */
    public final static String NEXT_RECORD_COUNT = "next_record_count";

    // Defaults, replaced by the ids passed in the intent extras
    private String ADMOB_APP_ID = "ca-app-pub-0000000000000000~0000000000";
    private String INTERSTITIAL_UNIT_ID = "ca-app-pub-3940256099942544/1033173712";
    private String NATIVE_UNIT_ID = "ca-app-pub-3940256099942544/2247696110";

    String TAG = AddMusicActivity.class.getSimpleName();
    private MusicListFragment musicListFragment;
    private CustomPickerFragment customPickerFragment;
    AddMusicFragment addMusicFragment;
    NewRecordFragment recordFragment;
    FragmentManager fragmentManager;
    private String[] recordPermissions = { Manifest.permission.RECORD_AUDIO, };

    /**
     * Selection state shared by all audio sources; each entry point overwrites these fields before
     * showAd, and returnToCaller sends them as they stand, so a return with no prior selection
     * sends the initial empty strings.
     */
    private String path = "";
    private String category = "";
    private String source = "";
    private boolean isMusicDownloaded = false;
    private long duration;
    private MusicCategory musicCategory;
    private String track;
    private Context mContext;
    /**
     * Starts from the "isPurchased" extra and is set to true by either purchase path; no code here
     * sets it back to false.
     */
    private boolean isPurchased = false;
    private boolean shouldShowNativeAd = true;
    private String back_button_text;
    AddMusicViewModel viewModel;
    private boolean back_button_at_start;
    /**
     * Set when a download is cancelled while the activity is not in the foreground; onResume then
     * performs the deferred fragment removal.
     */
    private boolean removeDownloadFrag = false;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Path sent back by gotoRecordFragment, with a duration of 500000, in place of a real file
     * when the recorder is not opened here.
     */
    public static final String AUDIO_RECORD = "#from_audio_recording#";
    /**
     * Taken from the SHOULD_SHOW_INTERSTITIAL_AD extra; it gates both preloading the ad in
     * onCreate and showing it in showAd.
     */
    private boolean shouldSowInterstitialAd = false;
    /**
     * Taken from the "from_where" extra; when false, the record item skips NewRecordFragment and
     * returns AUDIO_RECORD straight away.
     */
    private boolean shouldOpenRecord = false;
    private String yearlyPlanPrice;
    private String yearlyPlanTrialDay;
    public static final String SHOULD_SHOW_INTERSTITIAL_AD = "should_show_interstitial_ad";
    private InterstitialAd mInterstitialAd;
    /**
     * Null until the first onPause or onResume; a null state counts as not FORGROUND in
     * respondToCancleDownload and as not BACKGROUND in respondAfterDowloaded.
     */
    ActivityStates mActivityState;
    private boolean isExtractAudioFromVideoClicked = false;
    public static final String IS_EXTRACT_AUDIO_FROM_VIDEO_CLICKED = "isExtractAudioFromVideoClicked";
    private int nextRecordingCounter = 1;
    /**
     * Handed to the host communicator in onCreate; a true value posted to it is handled on the
     * main thread by the observer registered there.
     */
    MutableLiveData<Boolean> newPurchaseListener = new MutableLiveData<>(false);
    private GoogleMobileAdsConsentManager googleMobileAdsConsentManager;
    /**
     * Purchase status seen at the last onResume; it starts false, so a user who has already bought
     * triggers maintainNewPurchaseScenario on the first resume.
     */
    boolean lastPurchaseStatus =false;

    @Override
    public void attachBaseContext(Context newBase) {
        // Pins fontScale to 1.0 so the system font size setting does not scale this screen's text;
        // the override is stored before the base context is attached, ahead of the first resource
        // lookup.
        Configuration newConfig = new Configuration(newBase.getResources().getConfiguration());
        newConfig.fontScale = (float) 1.0;
        applyOverrideConfiguration(newConfig);
        super.attachBaseContext(newBase);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Edge-to-edge drawing: the decor no longer fits system windows, applyWindowInsets pads
        // the container instead, and both bar appearance flags are false so bar icons are drawn
        // light.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        WindowInsetsControllerCompat windowInsetsController = WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        windowInsetsController.setAppearanceLightStatusBars(false);
        windowInsetsController.setAppearanceLightNavigationBars(false);

        super.onCreate(savedInstanceState);
        // Registered before the restore check, so even an instance that finishes straight away has
        // been set on ModuleCommunicator.
        ModuleCommunicator.INSTANCE.setActivity(this);
        // A recreated instance finishes immediately instead of rebuilding its fragments; no
        // selection is returned in that case.
        if (savedInstanceState != null) {
            finish();
            return;
        }
        DummyController.getInstance().addDummyValue();
        shouldSowInterstitialAd = getIntent().getBooleanExtra(SHOULD_SHOW_INTERSTITIAL_AD, false);
        // Each id keeps its field default when the extra is missing; for example, with no native
        // unit extra, the default NATIVE_UNIT_ID is what AddMusicFragment receives below.
        ADMOB_APP_ID = (getIntent().getStringExtra(APP_ID_INTENT_NAME)) == null
                ? ADMOB_APP_ID
                : (getIntent().getStringExtra(APP_ID_INTENT_NAME));
        INTERSTITIAL_UNIT_ID = (getIntent().getStringExtra(INTERSTITIAL_UNIT_ID_INTENT_NAME)) == null
                ? INTERSTITIAL_UNIT_ID
                : (getIntent().getStringExtra(INTERSTITIAL_UNIT_ID_INTENT_NAME));
        NATIVE_UNIT_ID = (getIntent().getStringExtra(NATIVE_UNIT_ID_INTENT_NAME)) == null
                ? NATIVE_UNIT_ID
                : (getIntent().getStringExtra(NATIVE_UNIT_ID_INTENT_NAME));
        // PermissionHelper must know this activity before recordPermission or checkAudioPermission
        // call request; onRequestPermissionsResult initialises it again if forwarding fails.
        PermissionHelper.init(this);
        // Registration makes EventBus deliver any sticky AudioPickerPricingUpdateEvent already
        // posted; it is undone in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_add_music);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.containerLayout), AddMusicActivity::applyWindowInsets);
        mContext = this;
        isPurchased = getIntent().getBooleanExtra("isPurchased", false);
        shouldShowNativeAd = getIntent().getBooleanExtra("shouldShowNativeAd", true);
        back_button_text = getIntent().getStringExtra("back_button_text");
        back_button_at_start = getIntent().getBooleanExtra("back_button_at_start", false);
        // Pricing extras replace the fields only when present, and a later pricing event can still
        // overwrite them.
        String temPlanPrice = getIntent().getStringExtra("yearlyPlanPrice");
        if (temPlanPrice != null)
            yearlyPlanPrice = temPlanPrice;
        String temTrialDay = getIntent().getStringExtra("yearlyPlanTrialDay");
        if (temTrialDay != null)
            yearlyPlanTrialDay = temTrialDay;
        shouldOpenRecord = getIntent().getBooleanExtra("from_where", false);
        nextRecordingCounter = getIntent().getIntExtra(NEXT_RECORD_COUNT, 1);
        // Creates an AssetTransferManager with this activity and keeps no reference to it, so any
        // work it does must start from its constructor.
        aseetTransfer();
        // The start fragment must exist before gotoGallery adds it, and gotoGallery is also where
        // fragmentManager is first assigned, so every method that uses fragmentManager depends on
        // this order.
        addMusicFragment = AddMusicFragment.getNewInstance(isPurchased, shouldShowNativeAd, NATIVE_UNIT_ID);
        addMusicFragment.setBackButtonText(back_button_text);
        addMusicFragment.setBackButtonAtStart(back_button_at_start);
        addMusicFragment.setCommunicator(this);
        gotoGallery();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        FirebaseEventManager.INSTANCE.setFirebaseAnalytics(mFirebaseAnalytics);
        RewardedVideoAdMangerForAudioPicker.INSTANCE.setupGoogleMobileAdsConsentManager(this);

        // Bound to this activity's lifecycle, so posted values are handled on the main thread
        // while it is started; the initial false value changes nothing because only true is acted
        // on.
        newPurchaseListener.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if(aBoolean){
                    isPurchased = true;
                    if (musicListFragment != null)
                        musicListFragment.refreshAfterPurchase(true);
                    if (addMusicFragment != null)
                        addMusicFragment.setPurchaseInfo(isPurchased);
                }
            }
        });
        // Gives the host a way to report a purchase made outside this screen; it posts true and
        // the observer above applies it.
        ModuleCommunicator.INSTANCE.getComunicator().setNewPurchaseListener(newPurchaseListener);

        // The ad is preloaded only when the caller asked for it; purchase status is checked later,
        // in showAd.
        if (isShouldSowInterstitialAd()) {
            loadInterstitialAd();
        }
    }

    private void maintainNewPurchaseScenario() {
        // postValue lets this be called from any thread; the observer in onCreate then updates
        // isPurchased and both fragments.
        newPurchaseListener.postValue(true);
    }

    /**
     * Pads the container by the top and bottom system bar insets, leaving left and right at 0;
     * returning CONSUMED stops the insets reaching child views.
     */
    private static WindowInsetsCompat applyWindowInsets(View view, WindowInsetsCompat insets) {
        Insets systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        view.setPadding(0, systemInsets.top, 0, systemInsets.bottom);
        return WindowInsetsCompat.CONSUMED;
    }

    /**
     * Loads one interstitial when the consent manager allows ad requests. On load it keeps the ad
     * and attaches callbacks, so closing or failing to show it returns the selection; a load
     * failure leaves mInterstitialAd null and showAd then returns without an ad.
     */
    private void loadInterstitialAd() {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.getApplicationContext());
        googleMobileAdsConsentManager = GoogleMobileAdsConsentManager.getInstance(this.getApplicationContext());
        googleMobileAdsConsentManager.canRequestAds();
        if (googleMobileAdsConsentManager.canRequestAds()) {
            AdRequest adRequest = new AdRequest.Builder().build();

            // The load is asynchronous; if the user picks audio before it completes, showAd still
            // sees null and returns straight away.
            InterstitialAd.load(this, INTERSTITIAL_UNIT_ID, adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    mInterstitialAd = interstitialAd;
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                                                     @Override
                                                                     public void onAdClicked() {
                                                                         // Each click is logged to analytics under the
                                                                         // "googleAdClickCount" event.
                                                                         Bundle params = new Bundle();
                                                                         params.putString("clickedCountInterstitialAd", "kgsInterstitialAd");
                                                                         mFirebaseAnalytics.logEvent("googleAdClickCount", params);
                                                                     }

                                                                     @Override
                                                                     public void onAdDismissedFullScreenContent() {
                                                                         // The reference is cleared before returning, and
                                                                         // returnToCaller finishes the activity, so each
                                                                         // loaded ad is shown at most once.
                                                                         mInterstitialAd = null;
                                                                         returnToCaller();
                                                                     }

                                                                     @Override
                                                                     public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                                         // On a show failure the reference is cleared and
                                                                         // the selection is returned to the caller.
                                                                         mInterstitialAd = null;
                                                                         returnToCaller();
                                                                     }

                                                                     @Override
                                                                     public void onAdShowedFullScreenContent() {

                                                                     }
                                                                 }

                    );
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                }
            });
        }
    }

    private void aseetTransfer() {
        new AssetTransferManager(this);
    }

    /**
     * Requires the fragment tagged "music_list" to be a MusicListFragment: with no such fragment
     * the name lookup fails on null, and the cast fails if the custom picker holds that tag.
     */
    public String musicListCategory() {

        fragmentManager.beginTransaction();
        musicListFragment = (MusicListFragment) fragmentManager.findFragmentByTag("music_list");
        return musicListFragment.musicCategory.name;
    }

    /**
     * The list is added over the start fragment rather than replacing it, under tag and back stack
     * name "music_list", so Back pops it and uncovers the start fragment; the same slide
     * animations serve entering, leaving and popping.
     */
    public void gotoMusicListFragment(MusicCategory musicCategory, BaseURL baseURL) {

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in, R.anim.slide_out, R.anim.slide_in, R.anim.slide_out);
        musicListFragment = MusicListFragment.newInstance(musicCategory, baseURL, isPurchased,this);
        musicListFragment.setCommunictor(this);
        transaction.add(R.id.containerLayout, musicListFragment,"music_list");
        transaction.addToBackStack("music_list");
        transaction.commit();
    }

    /**
     * The custom picker uses the same "music_list" tag and back stack name as the track list, so
     * Back pops it the same way.
     */
    public void gotoMusicListFragmentToCustom() {

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in, R.anim.slide_out, R.anim.slide_in, R.anim.slide_out);
        customPickerFragment = CustomPickerFragment.newInstance();
        customPickerFragment.setCommunictor(this);
        transaction.add(R.id.containerLayout, customPickerFragment, "music_list");
        transaction.addToBackStack("music_list");
        transaction.commit();
    }

    /**
     * Does nothing when no fragment holds the "music_list" tag.
     */
    public void refereshMusicList(){
        musicListFragment = (MusicListFragment) fragmentManager.findFragmentByTag("music_list");
        if(musicListFragment != null){
            musicListFragment.refreshRecyclerView();
        }
    }

    /**
     * With shouldOpenRecord false no recorder is shown and AUDIO_RECORD is returned through
     * recordDone. Otherwise NewRecordFragment is pushed under "record_audio", the tag
     * onBackPressed checks before deciding whether to confirm a discard.
     */
    public void gotoRecordFragment() {
        if (!shouldOpenRecord) {
            recordDone(AUDIO_RECORD, 500000);
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in, R.anim.slide_out, R.anim.slide_in, R.anim.slide_out);
        recordFragment = NewRecordFragment.newInstance(nextRecordingCounter);
        recordFragment.setCommunicator(this);
        transaction.add(R.id.containerLayout, recordFragment, "record_audio");
        transaction.addToBackStack("record_audio");
        transaction.commit();
    }

    /**
     * First assignment of fragmentManager. The start fragment is added without a back stack entry,
     * so Back on it goes to onBackPressed's "music_store" branch and then to the default
     * behaviour.
     */
    public void gotoGallery() {
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.containerLayout, addMusicFragment,"music_store");
        transaction.commit();
    }

    /**
     * A track already stored locally is returned at once with a path from getFile. Otherwise the
     * list is hidden and MusicDownloadFragment is pushed, and the download reports back through
     * respondAfterDowloaded or respondToCancleDownload.
     */
    @Override
    public void useMusic(
            String url,
            BaseURL baseURL,
            MusicCategory musicCategory,
            String trackName, boolean downloaded, long duration) {

        // Only the category and track names decide existence; url is not used by checkFileExists.
        if (checkFileExists(url, musicCategory.name, trackName)) {
            path = getFile(musicCategory.name, trackName);
            this.musicCategory = musicCategory;
            this.track = trackName;
            this.duration = duration;
            source = "tracks";
            category = musicCategory.name;
            showAd();
        } else {
            setMusicListInvisible();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in, R.anim.slide_out, R.anim.slide_in, R.anim.slide_out);
            MusicDownloadFragment musicDownloadFragment = MusicDownloadFragment.newInstance(url, baseURL, musicCategory, trackName, duration);
            musicDownloadFragment.setCommunicator(this);
            transaction.add(R.id.containerLayout, musicDownloadFragment,"download_music");
            transaction.addToBackStack("download_music");
            // commitAllowingStateLoss lets the download screen be committed even after the
            // activity state has been saved, at the cost of losing it on restore.
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * A device file picked in CustomPickerFragment is returned with track, source and category all
     * set to "music" and duration set to -1 rather than measured. Unlike onActivityResult, no
     * validity or mp3 check is run.
     */
    @Override
    public void useMusicFromCustom(String path) {
        Uri uri = Uri.parse(path);
        String url = uri.toString();
        musicCategory = this.musicCategory;
        track = "music";
        duration = -1;
        source = "music";
        category = "music";
        if (!url.isEmpty() && url.contains("com.google.android.apps")) {
            this.path = url;
            showAd();
            return;
        }
        uri.toString();
        this.path = path;
        showAd();
    }

    /**
     * Same as recordDone: fields are set at once and showAd runs 50 ms later on the looper of the
     * thread that made the call.
     */
    @Override
    public void resondToUseFromRecord(String path, long duration) {
        this.path = path;
        this.duration = duration;
        source = "record";
        category = "record";
        track = "record";
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showAd();
            }
        }, 50);
    }

    /**
     * In the foreground the download screen is removed and the list shown again at once; otherwise
     * removeDownloadFrag defers both to onResume, so no fragment transaction runs while paused.
     */
    @Override
    public void respondToCancleDownload(MusicCategory musicCategory, BaseURL baseURL, boolean fromCard) {
        Objects.toString(mActivityState);
        removeDownloadFrag = true;
        if (mActivityState == ActivityStates.FORGROUND){
            removeDownloadFrag = false;
            removeDownloadFragment();
            setMusicListVisible();
        }
    }
    
    /**
     * popBackStack only queues the pop, so the lookup right after still finds the download
     * fragment; the explicit remove runs only when it is found.
     */
    public void removeDownloadFragment() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        fragmentManager.popBackStack();
        MusicDownloadFragment musicDownloadFragment = (MusicDownloadFragment) fragmentManager.findFragmentByTag("download_music");
        if (musicDownloadFragment != null) {
            transaction.remove(musicDownloadFragment);
            transaction.commit();
        }
    }

    /**
     * Safe to call before gotoGallery or with no list open, because each null case is skipped.
     */
    public void setMusicListVisible() {
        if(fragmentManager!=null) {
            musicListFragment = (MusicListFragment) fragmentManager.findFragmentByTag("music_list");
            if (musicListFragment != null) {
                musicListFragment.setLayoutVisible();
            }
        }
    }


    private void removeMusicListFragment(){
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        musicListFragment = (MusicListFragment) fragmentManager.findFragmentByTag("music_list");
        transaction.remove(musicListFragment);
        transaction.commit();
    }


    /**
     * Called before the download fragment is pushed so the list does not show through beneath it.
     */
    public void setMusicListInvisible() {
        if(fragmentManager!=null) {
            musicListFragment = (MusicListFragment) fragmentManager.findFragmentByTag("music_list");
            if (musicListFragment != null) {
                musicListFragment.setLayoutInVisible();
            }
        }
    }

    @Override
    public void respondToBackFromRecord() {
        onBackPressed();
    }

    /**
     * Opens the recorder when microphone access is held. Otherwise it notifies any
     * PermissionObserver and requests RECORD_AUDIO, and answers the observer whatever the outcome.
     * Even after permissionGranted it checks the real grant again and shows the settings dialog if
     * the permission is still missing.
     */
    public void recordPermission() {
        if (!hasRecordPermission()) {
            PermissionObserver.Answer answer = observeRequest("microphone", recordPermissions);
            WeakReference reference = PermissionHelper.activityReference;
            PermissionHelper.request(this, recordPermissions, new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    answer(answer);
                    if (!hasRecordPermission()) {
                        showSettingAlertForRecord();
                    } else {
                        gotoRecordFragment();
                    }
                }

                @Override
                public void permissionRefused() {
                    answer(answer);
                    showSettingAlertForRecord();
                }
            });
        } else {
            gotoRecordFragment();
        }
    }

    /**
     * Mirrors recordPermission for read access: once granted, the custom picker opens; when
     * refused, or when the fresh check still fails, a dialog offers to open the app settings.
     */
    public void checkAudioPermission() {
        String[] permissions = getAudioPermissionList();
        if (!hasAudioPermission()) {
            PermissionObserver.Answer answer = observeRequest("audio", permissions);
            WeakReference reference = PermissionHelper.activityReference;
            PermissionHelper.request(this, permissions, new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    answer(answer);
                    if (!hasAudioPermission()) {
                        showSettingAlertForAudio();
                    } else {
                        gotoMusicListFragmentToCustom();
                    }
                }

                @Override
                public void permissionRefused() {
                    answer(answer);
                    showSettingAlertForAudio();

                }
            });
        } else {
            gotoMusicListFragmentToCustom();
        }
    }

    /**
     * Returns null when the host registered no observer; answer ignores null, so requests then go
     * ahead with no notification.
     */
    @Nullable
    private PermissionObserver.Answer observeRequest(
            String requester, String[] permissions) {

        PermissionObserver observer = ModuleCommunicator.INSTANCE.getPermissionObserver();

        if (observer == null) {
            return null;
        }
        return observer.onRequesting(this, requester, permissions);
    }

    private void answer(@Nullable PermissionObserver.Answer answer) {
        if (answer != null) {
            answer.answered(this);
        }
    }

    /**
     * Picks permissions by API level: 33 and up gets READ_MEDIA_AUDIO, 30 to 32 get
     * READ_EXTERNAL_STORAGE, and 29 or lower gets both write and read storage. For example, API 30
     * returns one entry and API 29 returns two.
     */
    public static String[] getAudioPermissionList() {
        String[] dangerousPermissionsList_13_above = {
                Manifest.permission.READ_MEDIA_AUDIO,
        };
        String[] dangerousPermissionsList_12_below = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
        };
        String[] dangerousPermissionsList_8_below = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
        };


        if (Build.VERSION.SDK_INT >= 33) {
            return dangerousPermissionsList_13_above;
        } else if (Build.VERSION.SDK_INT > 29) {
            return dangerousPermissionsList_12_below;
        } else {
            return dangerousPermissionsList_8_below;
        }
    }

    @Override
    public void respondToBackFromCustom() {
        onBackPressed();
    }

    /**
     * False for null or for paths of 4 characters or fewer. Otherwise true when ".mp3" appears
     * anywhere in the path, compared case-sensitively: "a.mp3" passes, ".mp3" alone fails on
     * length, and "b.MP3" fails.
     */
    public boolean checkFileFormat(String path) {
        if (path == null) return false;
        if (path.length() <= 4) return false;
        if (path.contains(".mp3")) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void respondToBack() {
        onBackPressed();
    }

    @Override
    public void pauseResumed() {

    }

    private boolean checkFileExists(String url, String categoryName, String trackName) {
        return FileUtils.checkMusicFileExists(this, categoryName, trackName);
    }

    /**
     * Builds the local track location without checking that it exists. For example, category "Pop"
     * and track "x.mp3" give <app external files>/AMTV/.addMusicToVideo/.Musics/Pop/x.mp3.
     */
    private String getFile(String categoryName, String trackName) {

        File internalPath = getExternalFilesDir("/AMTV");
        File muscicDir = new File(internalPath, ".addMusicToVideo");
        File muscicCategory = new File(muscicDir, ".Musics");
        File musicCategory = new File(muscicCategory, categoryName);
        File musicfile = new File(musicCategory, trackName);
        musicfile.toString();
        return musicfile.toString();
    }

    // File name without its extension
    private String getTrackName(String fileName) {
        if (!fileName.contains(".")) {
            return fileName;
        }
        return fileName.substring(0, fileName.lastIndexOf("."));
    }

    /**
     * Final step of every path that returns a selection: it wraps the values in SelectedAudioData,
     * passes it to the host communicator and finishes the activity.
     */
    public void mainActivityCaller(String path, long duration, String source, String category, String track, Boolean extractMusic) {
        SelectedAudioData selectedAudioData = new SelectedAudioData(path, duration, source, category, track, extractMusic);
        selectedAudioData.toString();
        ModuleCommunicator.INSTANCE.getComunicator().OnAudioSelected(selectedAudioData);
        finish();
    }

    @Override
    public boolean isPurchasedUser() {
        return ModuleCommunicator.INSTANCE.getComunicator().isPurchasedUser();
    }

    /**
     * Asks the host over EventBus to show its purchase screen; the result comes back as
     * AudioPickerPurchaseUpdateEvent, through newPurchaseListener, or through the status check in
     * onResume.
     */
    @Override
    public void onPurchaseQuery() {
        EventBus.getDefault().post(new PurchaseEventForAudioPicker(PurchaseEventForAudioPicker.EventTitle.SHOW_PURCHASE_SCREEN));
    }

    /**
     * Opens this app's details page in system settings, the only place to grant a permission after
     * it has been refused.
     */
    public void gotoApplicationSetting() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", this.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(intent);
    }

    /**
     * API 33 and up uses different title and message strings, matching the media audio permission
     * requested on those versions.
     */
    public void showSettingAlertForAudio() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogStyle));
        if (Build.VERSION.SDK_INT >= 33) {
            builder.setTitle(R.string.permissionDeniedAudioTiramisu);
            builder.setMessage(R.string.setting_audio_tiramisu);
        } else {

            builder.setTitle(R.string.permissionDeniedAudio);
            builder.setMessage(R.string.setting_audio);
        }
        builder.setPositiveButton(R.string.goToSetting, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                gotoApplicationSetting();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.notNow, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    public void showSettingAlertForRecord() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogStyle));
        builder.setTitle(R.string.permissionDeniedRecord);
        builder.setMessage(R.string.setting_record_new);
        builder.setPositiveButton(R.string.goToSetting, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                gotoApplicationSetting();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.notNow, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private boolean hasRecordPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Checks only one permission per level, READ_MEDIA_AUDIO from API 33 and READ_EXTERNAL_STORAGE
     * below it, even on levels where getAudioPermissionList also asks for write access.
     */
    private boolean hasAudioPermission() {
        if (Build.VERSION.SDK_INT >= 33) {
            return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_AUDIO) == PackageManager.PERMISSION_GRANTED;
        } else {
            return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Counts the start fragment's categories that the host reports as unlocked, working on a copy
     * of the list; returns 0 without the fragment or with an empty list. For example, five
     * categories with two unlocked give 2.
     */
    @Override
    public int getTheNumberOfAudioCategoryStillUnlockedThroughAd() {
        if(addMusicFragment==null)return 0;
        List<MusicCategory> newMusicCategoryList = new ArrayList<>();
        newMusicCategoryList.addAll(addMusicFragment.musicCategories);
        int count = 0;

        if (newMusicCategoryList.size() <= 0) {
            return 0;
        } else {
            for (int i = 0; i < newMusicCategoryList.size(); i++) {
                if (isThisMusicCategoryUnlocked(newMusicCategoryList.get(i).name)) {
                    count++;
                    String categoryName = newMusicCategoryList.get(i).name;
                }
            }
            return count;
        }
    }

    @Override
    public void unlockProAudioForThisCategory(String categoryName) {
        ModuleCommunicator.INSTANCE.getComunicator().unlockProAudioForThisCategory(categoryName);
    }

    @Override
    public boolean isThisMusicCategoryUnlocked(String musicCategory) {
        return ModuleCommunicator.INSTANCE.getComunicator().isProAudioUnlockedForThisCategory(musicCategory);
    }

    @Override
    public void onPause() {
        // Marked before super so download callbacks arriving during the pause already see
        // BACKGROUND.
        mActivityState = ActivityStates.BACKGROUND;
        super.onPause();
    }

    @Override
    public void onResume() {
        // Runs any deferred download-screen removal, posts a MessageEvent on every resume, and
        // compares the host's purchase status with the last one seen.
        super.onResume();
        mActivityState = ActivityStates.FORGROUND;
        if (removeDownloadFrag) {
            removeDownloadFrag = false;
            removeDownloadFragment();
            setMusicListVisible();
        }
        EventBus.getDefault().post(new MessageEvent("addmusiccreated"));
        if (lastPurchaseStatus != ModuleCommunicator.INSTANCE.getComunicator().isPurchasedUser()) {
            // The assignment inside the condition stores the new status, and only a change to true
            // posts the purchase. For example, false then true posts once; true then false only
            // records false, and isPurchased stays true.
            if(lastPurchaseStatus = ModuleCommunicator.INSTANCE.getComunicator().isPurchasedUser())
                maintainNewPurchaseScenario();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Top fragment decides the action. While recording, a discard prompt replaces the back action;
     * a finished recording is deleted before leaving the recorder. On the start fragment, the
     * current selection is returned directly or through showAd, and the default back behaviour
     * then still runs with a bottom-up transition.
     */
    @Override
    public void onBackPressed() {
        String topFragment = ViewUtils.getTopFragmentMusicStore(this);
        if (topFragment.equals("record_audio") && recordFragment != null) {
            if (recordFragment.isRecording) {
                showDiscardAlert();
                return;
            } else {
                recordFragment.deleteRecordedAudio();
            }
        }

        if (topFragment.equals("music_store") && addMusicFragment != null) {
            if (back_button_at_start) {
                returnToCaller();
            } else {
                showAd();
            }
        }
        super.onBackPressed();
        overridePendingTransition(R.anim.bottom_up, R.anim.nothing);
        topFragment = ViewUtils.getTopFragmentMusicStore(this);
    }

    /**
     * Stop hands control to the recorder's own button handler; the prompt does not leave the
     * recorder itself.
     */
    public void showDiscardAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogStyle));
        builder.setMessage(R.string.stop_record);
        builder.setPositiveButton(R.string.stop, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                if (recordFragment != null) {
                    recordFragment.recordButtonClicked();
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
               dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Forwards results to PermissionHelper. If that throws a RuntimeException, it initialises the
     * helper again with this activity and retries once; a second failure is only logged and no
     * callback runs.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           @NonNull int[] grantResults) {
        try {
            PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } catch (RuntimeException e) {
            e.printStackTrace();
            try {
                WeakReference reference = PermissionHelper.activityReference;
                PermissionHelper.init(mContext);
                PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
            } catch (RuntimeException e1) {
                e1.printStackTrace();
            } 
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters after super, matching the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handles only a successful result for SELECT_AUDIO_REQUEST_CODE, ignoring a null intent. Uris
     * containing "com.google.android.apps" are returned as they are, without checks. Others are
     * resolved to a file path and must pass decoding and then the mp3 check; a failure shows a
     * toast and reopens the picker. For example, a readable .wav passes decoding but fails the mp3
     * check.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_AUDIO_REQUEST_CODE) {
                if (data == null) {
                    return;
                }
                Uri selectedAudioUri = data.getData();
                String audiourl = selectedAudioUri.toString();
                musicCategory = musicCategory;
                track = "music";
                duration = -1;
                source = "music";
                category = "music";
                if (!audiourl.isEmpty() && audiourl.contains("com.google.android.apps")) {
                    path = audiourl;
                    showAd();
                    return;
                }
                // This local path shadows the field, which is set only after both checks pass.
                String path = RealPathUtil.getPath(this, selectedAudioUri);
                boolean isValidFile = checkFileValidity(selectedAudioUri);
                if (!isValidFile) {
                    Toast.makeText(this, getString(R.string.picker_corrupted_file), Toast.LENGTH_SHORT).show();
                    callPicker("Unsupported Format!");
                    return;
                }
                boolean isGoodFormat = checkFileFormat(path);
                if (!isGoodFormat) {
                    Toast.makeText(this, getString(R.string.picker_select_only_mp3), Toast.LENGTH_SHORT).show();
                    callPicker("Unsupported Format!");
                    return;
                }
                this.path = path;
                showAd();
            }
        }
    }

    /**
     * Valid only when a cursor is returned for the uri and MediaExtractor finds an audio track
     * whose format gives a duration above 0 and a MIME type. No cursor, no audio track or any
     * exception gives false, and finally releases the extractor and closes the cursor on every
     * path out of the try.
     */
    private boolean checkFileValidity(Uri selectedAudioUri) {
        String fileType = getContentResolver().getType(selectedAudioUri);
        Cursor returnCursor = getContentResolver().query(selectedAudioUri, null, null, null, null);
        if (returnCursor != null) {
            MediaExtractor extractor = null;
            try {

                int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
                returnCursor.moveToFirst();
                String fileMimeType = null;
                int chans = 0;
                int sampleRate = 0;
                long duration = 0;
                extractor = new MediaExtractor();
                extractor.setDataSource(this, selectedAudioUri, null);
                int audioTrack = getTrackIndex(extractor, "audio/");
                if (audioTrack != -1) {
                    MediaFormat format = extractor.getTrackFormat(audioTrack);
                    if (format != null) {
                        if (format.containsKey(MediaFormat.KEY_MIME))
                            fileMimeType = format.getString(MediaFormat.KEY_MIME);
                        if (format.containsKey(MediaFormat.KEY_CHANNEL_COUNT))
                            chans = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                        if (format.containsKey(MediaFormat.KEY_SAMPLE_RATE))
                            sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                        if (format.containsKey("durationUs"))
                            duration = format.getLong("durationUs");
                        String name = returnCursor.getString(nameIndex);
                        long size = returnCursor.getLong(sizeIndex);
                        if(duration >0 && fileMimeType != null) return true;
                        else   return false;
                    }
                }

            } catch (Exception e) {
                return  false;
            } finally {
                if (extractor != null) extractor.release();
                returnCursor.close();
            }
        }
        return false;
    }

    /**
     * Returns the index of the first track whose MIME type starts with the prefix, or -1. For
     * example, tracks "video/avc" and "audio/mp4a-latm" with prefix "audio/" give 1.
     */
    public static int getTrackIndex(MediaExtractor ext, String mimePrefix) {
        int numTracks = ext.getTrackCount();
        for (int i = 0; i < numTracks; ++i) {
            MediaFormat format = ext.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith(mimePrefix)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Opens the system audio picker with no transition animation; its result arrives in
     * onActivityResult.
     */
    public void callPicker(String title) {

        Intent pickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pickerIntent, SELECT_AUDIO_REQUEST_CODE);
        overridePendingTransition(0, 0);
    }

    /**
     * Fields are set at once, but showAd runs 50 ms later on the looper of the calling thread.
     */
    public void recordDone(String path, long duration) {
        this.path = path;
        this.duration = duration;

        source = "record";
        category = "record";
        track = "record";
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showAd();
            }
        }, 50);
    }


    /**
     * Sends the shared fields as they stand, with isExtractAudioFromVideoClicked as the extract
     * flag.
     */
    private void returnToCaller() {
        mainActivityCaller(path, duration, source, category, track, isExtractAudioFromVideoClicked);
    }

    /**
     * Shows the ad only when it was requested, the user has not bought, and loading has finished.
     * The selection then returns from the ad's close or failure callback; in every other case it
     * returns at once.
     */
    private void showAd() {
        if (isShouldSowInterstitialAd() && !isPurchased) {
            if (null == mInterstitialAd) {
                returnToCaller();
                return;
            }
            mInterstitialAd.show(this);
            overridePendingTransition(R.anim.bottom_up, R.anim.nothing);
        } else returnToCaller();
    }

    @Override
    public void onCancel() {
        onBackPressed();
    }

    /**
     * Sticky, so a price posted before registration is still received; null fields keep the values
     * from the intent or an earlier event.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onPricingUpdate(AudioPickerPricingUpdateEvent event) {
        if (event.yearlyPlanPrice != null)
            yearlyPlanPrice = event.yearlyPlanPrice;
        if (event.yearlyPlanTrialDay != null)
            yearlyPlanTrialDay = event.yearlyPlanTrialDay;
    }

    /**
     * Same effect as the newPurchaseListener observer: mark as bought and refresh both fragments
     * so their locked content updates.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPurchaseSuccess(AudioPickerPurchaseUpdateEvent event) {
        isPurchased = true;
        if (musicListFragment != null)
            musicListFragment.refreshAfterPurchase(isPurchased);
        if (addMusicFragment != null)
            addMusicFragment.setPurchaseInfo(isPurchased);
    }

    /**
     * Differs from onPurchaseQuery only in the event title sent to the host.
     */
    @Override
    public void onNoAdAvailablePurchaseQuery() {
        EventBus.getDefault().post(new PurchaseEventForAudioPicker(PurchaseEventForAudioPicker.EventTitle.NO_AD_OPEN_PURCHASE_ACTIVITY));
    }

    /**
     * Null when neither the intent extra nor a pricing event has supplied a value.
     */
    @Override
    public String getYearlyPlanPrice() {
        return yearlyPlanPrice;
    }

    @Override
    public String getYearlyPlanTrialDay() {
        return yearlyPlanTrialDay;
    }

    public boolean isShouldSowInterstitialAd() {
        return shouldSowInterstitialAd;
    }

    public enum ActivityStates {FORGROUND, BACKGROUND}

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Both arguments null stands for the custom picker, which needs audio permission first; any
     * other combination opens the track list, even if just one of them is null.
     */
    @Override
    public void onMusicItemClicked(MusicCategory musicCategory, BaseURL baseURL) {

        if (musicCategory == null && baseURL == null) {
            checkAudioPermission();
        } else {
            gotoMusicListFragment(musicCategory, baseURL);
        }
    }

    @Override
    public void onRecordItemClicked() {
        recordPermission();
    }

    /**
     * While in the background the ad is skipped and the track is returned at once; otherwise,
     * including before the first pause or resume, it goes through showAd.
     */
    @Override
    public void respondAfterDowloaded(String url, long duration, String track, String category) {

        path = url;
        this.duration = duration;
        source = "tracks";
        this.category = category;
        this.track = track;

        if (mActivityState == ActivityStates.BACKGROUND) {
            returnToCaller();
            return;
        }
        showAd();

    }

}
