/*
 * Hosts the AI effect editing screen: an effect strip driven by AiEffectAdapter and a timeline of
 * effect segments. Holding a downloaded item opens a segment at the playhead through
 * AiEffectLongPressListener. scrollTo extends the open segment as the timeline scrolls, and
 * commitPendingEffect closes it on release and records the effect in AppState. Download updates
 * from the shared AppViewModel's repository are observed and pushed to the strip as row payloads.
 * The save action is enabled only while AppState reports effect changes.
 */
package app.exposure;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import app.actions.ClickAction;
import analytics.FeatureTracker;
import app.audio.extract.GlobalLayoutAction;
import app.tasks.ColorPickerBinding;
import app.export.ui.UiTaskRunnable;
import app.reel.ReelController;
import app.reel.SegmentListener;
import app.video.editor.AppState;
import app.ui.AppViewModel;
import app.ui.BillingViewModel;
import app.ui.BillingViewModelFactory;
import app.ui.DownloadProgress2;
import app.colorpicker.DownloadState;

import com.cyvitix.AddMusicApplication;
import com.cyvitix.addmusictovideos.activities.videotrim.VideoTrimWithAiActivity;
import com.cyvitix.addmusictovideos.widget.KGSHorizontalScrollView;

import java.util.ArrayList;
import java.util.Objects;

import kgs.com.videoreel.models.SegmentInfo;
import kgs.com.videoreel.view.DurationRuler;

/**
 * Fragment for applying AI visual effects to parts of the video.
 *
 * <p>Shows the effect strip and a scrollable timeline. Holding an effect
 * item records an effect segment from the current playback position until
 * the item is released.
 */
public class VideoTrimAiFragment extends Fragment
    implements SegmentListener, PickerTouchListener {

  /**
   * Built in onCreateView; every later method reaches its views through it, so none of them may
   * run before that.
   */
  public ColorPickerBinding binding;
  /**
   * Read by commitPendingEffect for preview flags, playback stop and effect times, so it must be
   * set before any item is released.
   */
  public VideoTrimWithAiActivity activity;
  public long startTime;
  public long endTime;
  public VideoTrimWithAiActivity scrollListener;
  public int selectedIndex;
  public ReelController timeline;
  public boolean ready;
  /**
   * Playhead values below this, in the divided units the long press uses, are set to 0 when a
   * segment opens.
   */
  public long minStart = 0;
  public SegmentInfo currentSegment;
  public AppViewModel sharedModel;
  public String tag;
  public AiEffectAdapter effectAdapter;
  /**
   * The last held effect; its label is logged when the span is committed.
   */
  public EffectItem selectedEffect = null;
  /**
   * Every segment opened by a long press, in order.
   */
  public final ArrayList<SegmentInfo> addedSegments = new ArrayList<>();
  /**
   * -1 means no span is open; any other value is the start used when scrollTo or
   * commitPendingEffect extends or closes currentSegment.
   */
  public long pendingStart = -1;

  @Override
  public final void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getArguments();
    // Scoped to the activity, so its repository is the instance that other fragments of the same
    // activity also get.
    sharedModel = new ViewModelProvider(requireActivity()).get(AppViewModel.class);
  }

  @Nullable
  @Override
  public final View onCreateView(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle args) {
    View view = inflater.inflate(2131558530, container, false);
    // missingId always holds the id about to be checked, so the exception after the chain names
    // the first view that was not found.
    int missingId = 2131362090;
    if ((ConstraintLayout) ViewBindings.findChildViewById(view, 2131362090) != null) {
      missingId = 2131362215;
      DurationRuler ruler = (DurationRuler) ViewBindings.findChildViewById(view, 2131362215);
      if (ruler != null) {
        missingId = 2131362233;
        RecyclerView timelineList = (RecyclerView) ViewBindings.findChildViewById(view, 2131362233);
        if (timelineList != null) {
          missingId = 2131362383;
          if ((Guideline) ViewBindings.findChildViewById(view, 2131362383) != null) {
            missingId = 2131362889;
            if ((RelativeLayout) ViewBindings.findChildViewById(view, 2131362889) != null) {
              missingId = 2131362890;
              ConstraintLayout timelineContainer =
                  (ConstraintLayout) ViewBindings.findChildViewById(view, 2131362890);
              if (timelineContainer != null) {
                missingId = 2131362891;
                RecyclerView effectList = (RecyclerView) ViewBindings.findChildViewById(view, 2131362891);
                if (effectList != null) {
                  missingId = 2131362905;
                  TextView saveText = (TextView) ViewBindings.findChildViewById(view, 2131362905);
                  if (saveText != null) {
                    missingId = 2131362967;
                    KGSHorizontalScrollView scrollView =
                        (KGSHorizontalScrollView) ViewBindings.findChildViewById(view, 2131362967);
                    if (scrollView != null) {
                      missingId = 2131363110;
                      if ((TextView) ViewBindings.findChildViewById(view, 2131363110) != null) {
                        binding = new ColorPickerBinding((ConstraintLayout) view, ruler, timelineList,
                            timelineContainer, effectList, saveText, scrollView, 3);
                        ArrayList ranges = AppState.INSTANCE.timeRanges;
                        // With exactly one time range the save action starts disabled; with null
                        // or any other count it starts enabled.
                        if (ranges != null && ranges.size() == 1) {
                          setActionEnabled(false);
                        } else {
                          setActionEnabled(true);
                        }
                        return (ConstraintLayout) binding.root;
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    String resourceName = view.getResources().getResourceName(missingId);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

    /**
     * Created in onViewCreated, which runs before onResume reads it.
     */
    public BillingViewModel viewModel = null;
    /**
     * The last isSupported value applied to the adapter; it starts false, so a true result updates
     * the adapter on the first resume.
     */
    public Boolean lastEnabled = false;

    @Override
    public final void onResume() {
        super.onResume();
        // Only a change in isSupported reaches the adapter, and the refresh is posted to hostView
        // rather than run inside onResume.
        if (lastEnabled != viewModel.isSupported()) {
            lastEnabled = viewModel.isSupported();
            if(effectAdapter!=null) {
                effectAdapter.hideBadges = viewModel.isSupported();
                effectAdapter.hostView.post(new AdapterRefreshRunnable(effectAdapter, 1));
            }
        }
    }

  @Override
  public final void onViewCreated(@NonNull View view, @Nullable Bundle args) {
    super.onViewCreated(view, args);
    Objects.toString(getEnterTransition());

    ((ConstraintLayout) binding.timelineContainer).getViewTreeObserver()
        .addOnGlobalLayoutListener(new GlobalLayoutAction(this, 3));

    AppComponent appContainer =
        ((AddMusicApplication) requireActivity().getApplication())
            .getAppContainer().getAppComponent();

    BillingViewModelFactory factory = new BillingViewModelFactory(appContainer);
    // Scoped to this fragment, unlike sharedModel.
    viewModel = new ViewModelProvider(this, factory).get(BillingViewModel.class);

    ((RecyclerView) binding.timelineList).addOnItemTouchListener(new NoOpItemTouchListener());

    ((KGSHorizontalScrollView) binding.scrollView).setScrollViewListener(scrollListener);

    ((RecyclerView) binding.timelineList).getViewTreeObserver()
        .addOnGlobalLayoutListener(new TimelineLayoutListener(this));

    ((TextView) binding.saveButton).setOnClickListener(new ClickAction(this, 3));
    TextView saveButton = (TextView) binding.saveButton;
    saveButton.setPaintFlags(saveButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    // Each repository update refers to one strip row through its index.
    sharedModel.repository.getLastUpdate().observe(getViewLifecycleOwner(), update -> showDownload((DownloadProgress2) update));
  }

  /**
   * An effect's download (JsonStringWriter kind 0 tells the repository) on its row: the progress while it runs, then
   * ready to hold, or, when it failed, to be downloaded again (the row shows its retry icon).
   */
  public final void showDownload(DownloadProgress2 update) {
    // Completed maps to 2 and failed to 0, and every other state counts as downloading. For
    // example, a running download at 40 sends a progress payload of 40, and a completed one sends
    // a state payload of 2.
    int state = update.downloadState == DownloadState.DOWNLOAD_COMPLETED ? 2 : update.downloadState == DownloadState.DOWNLOAD_FAILED ? 0 : 1;
    // states is written before the notify, so a later full bind shows the same look as the
    // payload.
    effectAdapter.states[update.index] = state;
    EffectPayload payload = new EffectPayload();
    payload.type = state == 1 ? "progress" : "state";
    payload.value = state == 1 ? update.progress : state;
    effectAdapter.notifyItemChanged(update.index, payload);
  }

    /**
     * Both clickability and text color follow enabled, so callers need only this method.
     */
    public final void setActionEnabled(boolean enabled){
      ((TextView) binding.saveButton).setClickable(enabled);
      if(!enabled) {
        ((TextView) binding.saveButton).setTextColor(Color.parseColor("#80FFFFFF"));
      }else{
        ((TextView) binding.saveButton).setTextColor(Color.parseColor("#FD581F"));
      }
  }

  public final void scrollTo(int position) {
    // An open span is extended to the current playhead (position / 1000 + trimStartSec) before the
    // scroll is posted, so the segment's end follows playback; for example, 7200 with trimStartSec
    // 3 ends it at 10.
    if (pendingStart != -1) {
      long playbackTime =
          (((VideoTrimWithAiActivity) requireActivity()).getPlaybackPosition() / 1000)
              + ((VideoTrimWithAiActivity) requireActivity()).trimStartSec;
      timeline.addSegment(pendingStart, playbackTime, currentSegment, false, false);
    }
    ((KGSHorizontalScrollView) binding.scrollView).post(new UiTaskRunnable(this, position, 5));
  }

  @Override
  public final void onDone() {}

  @Override
  public final void onSegment(SegmentInfo root, int errorCode) {}

  public final void commitPendingEffect() {
    // Closes the open span at lastPts / 1000 + trimStartSec, as scrollTo does but from the
    // controller's last timestamp, then logs the held label; with no span open, only the resets
    // below run.
    if (pendingStart != -1) {
      long playbackTime =
          (((VideoTrimWithAiActivity) requireActivity()).playbackController.lastPts / 1000)
              + ((VideoTrimWithAiActivity) requireActivity()).trimStartSec;
      timeline.addSegment(pendingStart, playbackTime, currentSegment, false, false);
      final String label = selectedEffect != null ? selectedEffect.label : null;
      if (label != null)
        FeatureTracker.logEditorEvent("ai_effect", "effect", label, "saved");
    }
    // Resetting pendingStart and currentSegment keeps a repeated release from closing the span
    // again.
    pendingStart = -1;
    currentSegment = null;
    activity.effectPreviewActive = false;
    activity.stopPlayback();

    AppState appState = AppState.INSTANCE;
    // activeEffectType is cleared before addEffect, so a second UP or CANCEL adds nothing. The
    // effect runs from the long press's effectStartUs to lastPts + trimStartSec × 1000.
    if (appState.activeEffectType != 0) {
      int prevType = appState.activeEffectType;
      appState.activeEffectType = 0;
      appState.addEffect(
          prevType,
          activity.effectStartUs,
          activity.playbackController.lastPts + activity.trimStartSec * 1000L);
    }
    // The save action reflects AppState after the new effect has been added.
    setActionEnabled(appState.hasEffectChanges());
  }

  // The video the editor edits; shown the first time, the strip scrolls to the playhead at once.
  public String filePath;
  public boolean scrollImmediately;
}
