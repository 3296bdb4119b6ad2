/*
 * One adapter object serves many single-method callback interfaces through an untyped target and a
 * kind. apply, invoke(Object) and accept switch on kind and cast target to the type that branch
 * needs; the other methods ignore kind and cast target to one fixed type. Most branches forward
 * straight to a helper. accept also holds campaign logic: it gathers trigger event names for
 * registration and tracks fresh-install and test-device state in preferences.
 */
package app.callbacks2;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.media3.common.FlagSet;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Player;
import androidx.media3.common.SimpleBasePlayer;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.Tracks;
import androidx.media3.common.util.Consumer;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.trackselection.ExoTrackSelection;
import androidx.media3.exoplayer.trackselection.RandomTrackSelection;
import androidx.media3.exoplayer.trackselection.TrackSelectionUtil;
import androidx.media3.extractor.BinarySearchSeeker;
import androidx.media3.extractor.FlacStreamMetadata;
import androidx.media3.extractor.mp4.FragmentedMp4Extractor;
import androidx.media3.extractor.mp4.Track;
import androidx.media3.extractor.text.CuesWithTiming;
import androidx.media3.extractor.text.SubtitleExtractor;

import com.cyvitix.audiopicker.ump.GoogleMobileAdsConsentManager;
import com.yandex.div.core.view2.divs.widgets.DivPagerView;
import com.yandex.div.internal.widget.indicator.PagerIndicatorView;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import app.adsutil.AdUtils;
import app.adsutil.CampaignResponse;
import app.dispatch.PreferenceStore;
import app.dispatch.TestDeviceTracker;
import app.dispatch.DeferredTarget;
import app.dispatch.AnalyticsEventRegistrar;

import yads.am1;
import yads.ck1;
import yads.gb0;
import yads.ht1;
import yads.jp;
import yads.jw0;
import yads.mj3;
import yads.of1;
import yads.p21;
import yads.pk1;
import yads.pw0;
import yads.qd;
import yads.qg0;
import yads.qk1;
import yads.qp2;
import yads.rt0;
import yads.sd;
import yads.sd1;
import yads.u20;
import yads.u73;
import yads.uk3;
import yads.un0;
import yads.wb0;
import yads.we2;
import yads.xn0;
import yads.xu0;
import yads.yx0;
import yads.zb;

public final class MultiEventAdapter implements gb0, jp, yx0, pk1, uk3, p21, zb, of1, qp2, consent.FormDismissListener, ListenerSet.Event, ListenerSet.IterationFinishedEvent, playback.PlaybackCallback, DefaultTrackSelector.TrackInfo.Factory, TrackSelectionUtil.AdaptiveTrackSelectionFactory, BinarySearchSeeker.SeekTimestampConverter, base.Function, Consumer, drawables.DrawableCallback, inject.DeferredHandler, DivPagerView.OnItemsUpdatedCallback {
    /**
     * Only apply, invoke(Object) and accept read kind. Their defaults differ, so an unlisted kind
     * reaches FragmentedMp4Extractor, MediaMetadata or TestDeviceTracker depending on which method
     * is called.
     */
    public final int kind;
    /**
     * Its runtime type must match the cast used by the method and kind being called, or a
     * ClassCastException is thrown.
     */
    public final Object target;

    public MultiEventAdapter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public int a(Object obj) {
        return qk1.a((jw0) this.target, (ck1) obj);
    }

    /**
     * Kind 2 expects a pw0 target and a u73 input. Every other kind treats target as a
     * FragmentedMp4Extractor and the input as a Track passed to modifyTrack.
     */
    @Override
    public Object apply(Object obj) {
        switch (this.kind) {
            case 2:
                return ((pw0) this.target).a((u73) obj);
            default:
                return ((FragmentedMp4Extractor) this.target).modifyTrack((Track) obj);
        }
    }

    @Override
    public void invoke(Object obj) {
        // Kinds 7, 8, 10 and 11 all call un0.a, with the overload chosen by the cast target's
        // static type (u20, qg0, ht1 or mj3). Kind 9 instead calls a on the un0 target itself.
        switch (this.kind) {
            case 7:
                we2 event = (we2) obj;
                un0.a((u20) this.target, event);
                return;
            case 8:
                we2 event2 = (we2) obj;
                un0.a((qg0) this.target, event2);
                return;
            case 9:
                ((un0) this.target).a((we2) obj);
                return;
            case 10:
                we2 event3 = (we2) obj;
                un0.a((ht1) this.target, event3);
                return;
            case 11:
                we2 event4 = (we2) obj;
                un0.a((mj3) this.target, event4);
                return;
            case 12:
                sd state = (sd) obj;
                wb0.a((qd) this.target, state);
                return;
            case 13:
                we2 event5 = (we2) obj;
                xn0.a((am1) this.target, event5);
                return;
            case 16:
                Player.Listener listener = (Player.Listener) obj;
                SimpleBasePlayer.d((Tracks) this.target, listener);
                return;
            default:
                Player.Listener listener2 = (Player.Listener) obj;
                SimpleBasePlayer.F((MediaMetadata) this.target, listener2);
                return;
        }
    }

    /**
     * Turns a seek time in microseconds into a FLAC sample number, so the binary search seeker
     * compares positions in samples.
     */
    @Override // androidx.media3.extractor.BinarySearchSeeker.SeekTimestampConverter
    public long timeUsToTargetTime(long timeUs) {
        return ((FlacStreamMetadata) this.target).getSampleNumber(timeUs);
    }

    @Override
    public long a(long value) {
        return ((xu0) this.target).a(value);
    }

    /**
     * Runs when a ListenerSet iteration finishes, giving the player target, the listener and the
     * received FlagSet to SimpleBasePlayer.s.
     */
    @Override // androidx.media3.common.util.ListenerSet.IterationFinishedEvent
    public void invoke(Object obj, FlagSet flagSet) {
        SimpleBasePlayer.s((SimpleBasePlayer) this.target, (Player.Listener) obj, flagSet);
    }

    @Override
    public void a(Drawable drawable) {
        rt0.a((rt0) this.target, drawable);
    }

    @Override // androidx.media3.common.util.Consumer
    public void accept(Object obj) {
        // Kinds 24 and 25 route subtitle cues. Kind 26 expects an AnalyticsEventRegistrar target
        // and any other kind a TestDeviceTracker; both receive a CampaignResponse.
        switch (this.kind) {
            case 24:
                SubtitleExtractor.a((SubtitleExtractor) this.target, (CuesWithTiming) obj);
                return;
            case 25:
                CuesWithTiming cuesWithTiming = (CuesWithTiming) obj;
                ((subtitles.CueOutput) this.target).outputCues(cuesWithTiming);
                return;
            case 26:
                CampaignResponse response = (CampaignResponse) obj;
                AnalyticsEventRegistrar registrar = (AnalyticsEventRegistrar) this.target;
                // A set keeps a name used by several triggers or campaigns only once. For example,
                // triggers named "open", "open" and "" across two campaigns yield {"open"}.
                HashSet eventNames = new HashSet();
                Iterator campaigns = response.getMessages().iterator();
                while (campaigns.hasNext()) {
                    for (triggers.TriggerCondition condition : (Iterable<triggers.TriggerCondition>) ((campaigns.CampaignContent) campaigns.next()).getTriggers()) {
                        // TextUtils.isEmpty is true for both null and "", so triggers without a
                        // usable name are skipped.
                        if (!TextUtils.isEmpty(condition.getEvent().getName())) {
                            eventNames.add(condition.getEvent().getName());
                        }
                    }
                }
                // More than 50 distinct names only adds an info log. The full set is still
                // registered below, even when it is empty.
                if (eventNames.size() > 50) {
                    AdUtils.logHeadlessInfo();
                }
                eventNames.toString();
                AdUtils.logHeadlessDebug();
                registrar.connector.registerEventNames(eventNames);
                return;
            default:
                CampaignResponse response2 = (CampaignResponse) obj;
                TestDeviceTracker tracker = (TestDeviceTracker) this.target;
                // Once testDevice is true, the whole branch is skipped, so neither fetchCount nor
                // the preferences change again.
                if (!tracker.testDevice) {
                    boolean freshInstall = tracker.freshInstall;
                    PreferenceStore preferences = tracker.preferences;
                    // The && short-circuits, so fetchCount grows only while freshInstall is true.
                    // From 3, it rises to 4 with no change; the call that brings it to 5 clears
                    // the flag and persists it.
                    if (freshInstall && ++tracker.fetchCount >= 5) {
                        tracker.freshInstall = false;
                        PreferenceStore store = tracker.preferences;
                        store.setBoolean("fresh_install", false);
                    }
                    // Scans messages in order and stops at the first test campaign, marking the
                    // device both in memory and in preferences under "test_device". Later messages
                    // are not inspected.
                    Iterator messages = response2.getMessages().iterator();
                    while (messages.hasNext()) {
                        if (((campaigns.CampaignContent) messages.next()).isTestCampaign()) {
                            tracker.testDevice = true;
                            preferences.setBoolean("test_device", true);
                            AdUtils.logHeadlessInfo();
                            return;
                        }
                    }
                    return;
                }
                return;
        }
    }

    /**
     * Passes the consent form's dismissal error and the stored listener to
     * GoogleMobileAdsConsentManager.notifyGatheringComplete.
     */
    @Override
    public void onFormDismissed(consent.FormError error) {
        GoogleMobileAdsConsentManager.notifyGatheringComplete((GoogleMobileAdsConsentManager.OnConsentGatheringCompleteListener) this.target, error);
    }

    public void c(boolean enabled) {
        sd1.a((sd1) this.target, enabled);
    }

    /**
     * Supplies the TrackInfo list for one renderer and track group by handing the stored
     * Parameters, the renderer index, the group and the support array to DefaultTrackSelector.a.
     */
    @Override // androidx.media3.exoplayer.trackselection.DefaultTrackSelector.TrackInfo.Factory
    public List create(int rendererIndex, TrackGroup trackGroup, int[] formatSupport) {
        return DefaultTrackSelector.a((DefaultTrackSelector.Parameters) this.target, rendererIndex, trackGroup, formatSupport);
    }

    /**
     * Hands the stored factory and the definition to RandomTrackSelection.Factory.a.
     */
    @Override // androidx.media3.exoplayer.trackselection.TrackSelectionUtil.AdaptiveTrackSelectionFactory
    public ExoTrackSelection createAdaptiveTrackSelection(ExoTrackSelection.Definition definition) {
        return RandomTrackSelection.Factory.a((RandomTrackSelection.Factory) this.target, definition);
    }

    public void d() {
        PagerIndicatorView.a((PagerIndicatorView) this.target);
    }

    /**
     * Stores provider.get() in the DeferredTarget's instance field. A later call overwrites the
     * earlier value.
     */
    @Override
    public void handle(inject.Provider provider) {
        ((DeferredTarget) this.target).instance = provider.get();
    }
}
