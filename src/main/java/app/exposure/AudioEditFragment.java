/*
 * Audio panel fragment: onCreateView inflates the layout and checks that every required child view
 * exists, onViewCreated restores toggle and volume state and wires the listeners, and the
 * WatermarkCallback methods receive progress, success and failure from the denoise AudioExporter
 * that EffectToggleClickListener starts. State is shared through AppState.instance (settings) and
 * the host activity reached via host and hostState, which must be assigned before toggles or
 * callbacks run because they are dereferenced without null checks. onCreate must run before
 * onViewCreated, which reads settings.audioMode, and binding is valid only after onCreateView
 * returns.
 */
package app.exposure;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBindings;

import com.cyvitix.addmusictovideos.activities.videotrim.VideoTrimWithAiActivity;
import com.cyvitix.ui.BoostVolumeSeekBar;

import java.io.File;

import app.adapters.DelegateHolder;
import app.export.AudioExporter;
import app.export.WatermarkCallback;
import app.video.editor.AppState;
import app.export.ui.UiUpdateTask;
import tasks.internal.DispatchRunnable;

/**
 * Audio editor fragment hosted by {@link VideoTrimWithAiActivity}. Provides
 * three independent audio toggles (fade-in, fade-out, denoise) plus a volume
 * slider.
 */
public class AudioEditFragment extends Fragment implements WatermarkCallback {
    /**
     * Output file for the denoised audio, set in onViewCreated only when audioMode is non-zero; it
     * is passed to AudioExporter and copied into the editor state by onSuccess.
     */
    public String denoisedPath;
    public AudioEditBinding binding;
    public TrimEditorHost host;
    public FragmentHost hostState;
    public AppState settings;
    public final int maxProgress = 100;
    /**
     * Initial seek bar position, applied in onViewCreated on a 0 to 200 scale.
     */
    public int progress = 0;
    /**
     * Time of the last accepted denoise click in SystemClock.elapsedRealtime milliseconds;
     * EffectToggleClickListener ignores clicks that arrive less than clickIntervalMs later.
     */
    public long lastClickTime = 0L;
    public final long clickIntervalMs = 1200L;
    /**
     * Toggle states read by refreshToggleIcons; the click listeners flip them and then call that
     * method to repaint.
     */
    public boolean fadeInOn = false;
    public boolean fadeOutOn = false;
    public boolean denoiseOn = false;
    /**
     * When true, onViewCreated shows panelA and hides panelB; when false, the reverse.
     */
    public boolean showPanelB = false;
    public HomePressedHandler panelHost;
    /**
     * Null until a denoise run creates it; onDestroy and the cancel control call cancel on it.
     */
    public AudioExporter denoiser = null;
    /**
     * Wall-clock time of the last progress update forwarded by onProgress2, used to throttle
     * updates.
     */
    public long lastChangeTime = 0L;

    public AudioEditFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getArguments();
        // Bound to the shared singleton so the toggles and onViewCreated see the same audioMode
        // and denoise flags as the rest of the editor.
        this.settings = AppState.instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container, because the fragment manager adds the returned
        // root itself.
        View view = inflater.inflate(2131558558, container, false);
        // id always holds the view being looked up next, so when any lookup returns null the
        // thrown exception names that exact resource.
        int id = 2131361922;
        ConstraintLayout panelB = ViewBindings.findChildViewById(view, 2131361922);
        if (panelB != null) {
            id = 2131361986;
            ImageView denoiseButton = ViewBindings.findChildViewById(view, 2131361986);
            if (denoiseButton != null) {
                id = 2131361990;
                ConstraintLayout fadeInButton = ViewBindings.findChildViewById(view, 2131361990);
                if (fadeInButton != null) {
                    id = 2131361991;
                    ConstraintLayout fadeOutButton = ViewBindings.findChildViewById(view, 2131361991);
                    if (fadeOutButton != null) {
                        id = 2131362148;
                        ConstraintLayout panelA = ViewBindings.findChildViewById(view, 2131362148);
                        if (panelA != null) {
                            id = 2131362149;
                            // Some children are only checked for presence and are not kept in the
                            // binding.
                            if (ViewBindings.findChildViewById(view, 2131362149) != null) {
                                id = 2131362231;
                                if (ViewBindings.findChildViewById(view, 2131362231) != null) {
                                    id = 2131362532;
                                    if (ViewBindings.findChildViewById(view, 2131362532) != null) {
                                        id = 2131362533;
                                        if (ViewBindings.findChildViewById(view, 2131362533) != null) {
                                            id = 2131362547;
                                            ImageView seekbarDecrease = ViewBindings.findChildViewById(view, 2131362547);
                                            if (seekbarDecrease != null) {
                                                id = 2131362548;
                                                ImageView seekbarIncrease = ViewBindings.findChildViewById(view, 2131362548);
                                                if (seekbarIncrease != null) {
                                                    id = 2131363218;
                                                    if (ViewBindings.findChildViewById(view, 2131363218) != null) {
                                                        id = 2131363219;
                                                        if (ViewBindings.findChildViewById(view, 2131363219) != null) {
                                                            id = 2131363305;
                                                            if (ViewBindings.findChildViewById(view, 2131363305) != null) {
                                                                ConstraintLayout root = (ConstraintLayout) view;
                                                                id = 2131363307;
                                                                BoostVolumeSeekBar volumeSeekbar = ViewBindings.findChildViewById(view, 2131363307);
                                                                if (volumeSeekbar != null) {
                                                                    id = 2131363309;
                                                                    TextView volumeLabel = ViewBindings.findChildViewById(view, 2131363309);
                                                                    if (volumeLabel != null) {
                                                                        // Reached only when every lookup succeeds; binding
                                                                        // must be set here because onViewCreated and
                                                                        // refreshToggleIcons read it.
                                                                        this.binding = new AudioEditBinding(root, panelB, denoiseButton,
                                                                                fadeInButton, fadeOutButton, panelA, seekbarDecrease,
                                                                                seekbarIncrease, volumeSeekbar, volumeLabel);
                                                                        return root;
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
                            }
                        }
                    }
                }
            }
        }
        // Any failed lookup falls through the nested checks to here; for example, a missing
        // fade-out button leaves id at that view's value, and its resource name goes into the
        // message.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // A denoise still running when the fragment is destroyed is cancelled and the shared flag
        // is cleared, so later toggles are not blocked by a stale running state.
        if (settings.denoising) {
            denoiser.cancel();
            settings.denoising = false;
        }
        // Destroying this fragment also finishes the hosting activity.
        requireActivity().finish();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (this.showPanelB) {
            ((ConstraintLayout)this.binding.panelA).setVisibility(View.VISIBLE);
            ((ConstraintLayout)this.binding.panelB).setVisibility(View.INVISIBLE);
        } else {
            ((ConstraintLayout)this.binding.panelA).setVisibility(View.INVISIBLE);
            ((ConstraintLayout)this.binding.panelB).setVisibility(View.VISIBLE);
        }

        // In audioMode 0 the toggles are locked, so denoiseOn is not restored and denoisedPath
        // stays null; otherwise the denoise state comes from settings and the output path is fixed
        // under the app's private files directory.
        if (settings.audioMode != 0) {
            denoiseOn = settings.denoiseEnabled;
            File filesDir = requireActivity().getFilesDir();
            File denoiseFile = new File(filesDir, "denoisedAudio_0.mp3");
            denoisedPath = denoiseFile.getAbsolutePath();
        }

        ((BoostVolumeSeekBar)this.binding.volumeSeekbar).setMax(200);
        ((BoostVolumeSeekBar)this.binding.volumeSeekbar).setProgress(this.progress);
        BoostVolumeSeekBar volumeSeekbar = (BoostVolumeSeekBar)this.binding.volumeSeekbar;
        // #BFFFFFFF is ARGB white with alpha 0xBF, about 75 percent opaque.
        int labelColor = Color.parseColor("#BFFFFFFF");

        // The label view and its color are attached before updateLabel refreshes the displayed
        // text.
        volumeSeekbar.setLabel((TextView)this.binding.volumeSeekbarLabel);
        volumeSeekbar.setLabelColor(labelColor);
        volumeSeekbar.updateLabel();

        ((BoostVolumeSeekBar)this.binding.volumeSeekbar).setButtons(((ImageView)this.binding.seekbarDecrease), ((ImageView)this.binding.seekbarIncrease));
        // DelegateHolder mode 24 wrapping this fragment serves as the volume change listener.
        DelegateHolder dh = new DelegateHolder(this, 24);
        ((BoostVolumeSeekBar)this.binding.volumeSeekbar).setOnVolumeChangeListener(dh);

        ((ConstraintLayout)this.binding.fadeInButton).setOnClickListener(new EffectToggleClickListener(this, 0));
        ((ConstraintLayout)this.binding.fadeOutButton).setOnClickListener(new EffectToggleClickListener(this, 1));
        ((ImageView)this.binding.denoiseButton).setOnClickListener(new EffectToggleClickListener(this, 2));

        // Paints the icons to match the state restored above.
        this.refreshToggleIcons();
    }

    /**
     * Repaints all three toggles from fadeInOn, fadeOutOn and denoiseOn: the fade buttons swap
     * background drawables and the denoise button swaps its image. It uses getContext, so it must
     * run while the fragment is attached.
     */
    public final void refreshToggleIcons() {
        Drawable background;
        Context context;
        if (this.fadeInOn) {
            context = this.getContext();
            background = AppCompatResources.getDrawable(context, 2131231148);
            ((ConstraintLayout)this.binding.fadeInButton).setBackground(background);
        } else {
            context = this.getContext();
            background = AppCompatResources.getDrawable(context, 2131231149);
            ((ConstraintLayout)this.binding.fadeInButton).setBackground(background);
        }

        if (this.fadeOutOn) {
            context = this.getContext();
            background = AppCompatResources.getDrawable(context, 2131231148);
            ((ConstraintLayout)this.binding.fadeOutButton).setBackground(background);
        } else {
            context = this.getContext();
            background = AppCompatResources.getDrawable(context, 2131231149);
            ((ConstraintLayout)this.binding.fadeOutButton).setBackground(background);
        }

        if (this.denoiseOn) {
            ((ImageView)this.binding.denoiseButton).setImageResource(2131231643);
        } else {
            ((ImageView)this.binding.denoiseButton).setImageResource(2131231642);
        }

    }


    /**
     * Drops updates that arrive less than 200 ms after the last forwarded one: calls at 0, 150 and
     * 250 ms forward the first and third, since 150 is under 200 and 250 is not. lastChangeTime
     * starts at 0, so the first call passes.
     */
    @Override
    public void onProgress2(int progress) {
        long now = System.currentTimeMillis();
        if (now - this.lastChangeTime < 200L) {
            return;
        }

        this.lastChangeTime = now;
        TrimEditorHost host = this.host;
        // The value goes to UiUpdateTask mode 6, which runs on the activity's UI thread rather
        // than on the caller's thread.
        UiUpdateTask updateRunnable = new UiUpdateTask(host, progress, 6);
        host.activity.runOnUiThread(updateRunnable);
    }

    /**
     * Records the denoised path in the activity's editor state and reloads the video source: the
     * original filePath when videoDirection is 1, otherwise reversedVideoPath.
     */
    @Override
    public void onSuccess() {
        TrimEditorHost host = this.host;
        String path = this.denoisedPath;
        VideoTrimWithAiActivity activity = host.activity;
        AppState st = activity.editorState;
        st.denoisedPath = path;
        if (path != null) {
            if (st.videoDirection == 1) {
                VideoTrimWithAiActivity.loadVideoSource(activity, activity.filePath, Boolean.FALSE, Boolean.TRUE);
            } else {
                VideoTrimWithAiActivity.loadVideoSource(activity, st.reversedVideoPath, Boolean.FALSE, Boolean.TRUE);
            }
        }

        activity.showSnackbar(activity.getString(2132018095));
        this.denoiseOn = true;

        // denoiseEnabled lets a later onViewCreated restore denoiseOn; denoising is cleared on the
        // editor state to mark the run finished.
        this.settings.denoiseEnabled = Boolean.TRUE;
        st.denoising = false;
        // DispatchRunnable mode 25 for this fragment runs on the UI thread after the flags are
        // set.
        this.requireActivity().runOnUiThread(new DispatchRunnable(this, 25));
    }

    /**
     * Also called directly from EffectToggleClickListener when creating or starting the exporter
     * throws; it hides the progress overlay through TrimStatusRunnable mode 0 on the UI thread and
     * clears the editor state's running flag.
     */
    @Override
    public void onFailure() {
        TrimEditorHost host = this.host;
        host.activity.runOnUiThread(new TrimStatusRunnable(host, 0));
        host.activity.editorState.denoising = false;
    }

}
