/*
 * Lets the user trim one audio clip from the shared editor state. The user picks start and end on
 * a range slider, toggles fade-in, fade-out and noise reduction, sets a volume boost, previews the
 * result, then saves it back to the clip. onCreate reads the clip through the index in the intent,
 * binds the panel by hand and builds two players on the same file: a PlaybackController that plays
 * the chosen range and reports progress through the TrimEditorListener callbacks, and a
 * muted-aside MediaPlayer whose gain carries the fades. Noise reduction runs an AudioExporter into
 * outputPath, and its result comes back through onSuccess or onFailure. Saving copies the fields
 * into the ClipSegment and closes through restartPlayback.
 */
package com.cyvitix.addmusictovideos.activities.audiotrim;

import app.adapter.TaggedAdapter;

import app.adapters.DelegateHolder;

import app.ui.PopupFeatureDialog;
import app.ui.ItemCallback;
import app.ui.BillingViewModelFactory;
import app.ui.BillingViewModel;
import app.ui.UnlockFeature;

import ads.proxy.TypedHolder;

import app.listeners.BackPressedHandler;

import app.audio.extract.AudioTrimTaskRunnable;
import app.audio.extract.ProgressUpdateRunnable;
import app.audio.extract.AudioTrimPanelClickListener;
import app.audio.extract.ExitDialogClickListener;

import app.exposure.AppComponent;

import app.player.TrimEditorListener;
import playback.PlaybackController;
import app.player.TrimRange;
import app.audio.AudioGainController;

import billing.PurchaseChecker;

import app.video.editor.ClipSegment;
import app.video.editor.AppState;

import app.graphics.path.Composition;

import app.ui.binding.MixerPanelBinding;

import views.DeviceInfoBinding;

import app.text.DigitPadder;

import app.core.BaseResult;


import app.export.AudioExporter;
import app.export.WatermarkCallback;

import app.probe.AudioFileInfo;
import app.probe.AudioInfoProvider;

import app.media2.MathUtils;

import ads.AdManager;
import app.ads.AdLoadCallback;

import app.insets.InsetsListener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBindings;

import com.github.guilhe.circularprogressview.CircularProgressView;
import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.jaygoo.widget.RangeSeekBar;
import com.cyvitix.AddMusicApplication;
import com.cyvitix.addmusictovideos.R;
import com.cyvitix.ui.BoostVolumeSeekBar;
import com.masoudss.lib.WaveformSeekBar;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

public class AudioTrimActivity extends AppCompatActivity implements View.OnClickListener, TrimEditorListener, WatermarkCallback, ItemCallback {
    public static final int INITIAL_INDEX = 0;
    public LinearLayout thirdRow;
    public TextView saveLabel;
    public ImageView playButtonImage;
    public TextView durationLabel;
    public ConstraintLayout fadeInButton;
    public ConstraintLayout fadeOutButton;
    public ImageView denoiseIcon;
    public RangeSeekBar rangeSeekBar;
    public TextView startTimeLabel;
    public TextView endTimeLabel;
    public BillingViewModel viewModel;
    public LinearLayout toolbar;
    public CardView saveCard;
    public TextView playCard;
    public Handler uiHandler;
    public BoostVolumeSeekBar volumeBoostBar;
    public WaveformSeekBar waveformSeekBar;
    /**
     * Divisor between the integer volume progress and a gain factor: progress 150 stands for gain
     * 1.5.
     */
    public final int progressScale = 100;
    /**
     * Ceiling gain passed to every applyGain call, so fades scale down from the clip's own volume
     * rather than from 1.0.
     */
    public float maxVolume = 1.0f;
    /**
     * Track length in milliseconds. The default is replaced in onCreate and again by
     * loadDurationRange once the file is probed.
     */
    public long duration = 100000;
    /**
     * Current selection bounds in milliseconds, as set on the range slider. saveTrimSettings turns
     * them into microseconds.
     */
    public int startMs = 0;
    public int endMs = 0;
    public int trackIndex;
    public AppState appState;
    public AudioExporter exporter;
    public int volumeProgress = 0;
    public boolean fadeInEnabled = false;
    public boolean fadeOutEnabled = false;
    public boolean denoiseEnabled = false;
    /**
     * Set while the unlock dialog is open, so that a purchase reported later by the view model
     * saves the settings once, after which the flag is cleared.
     */
    public boolean unlockPending = false;
    /**
     * Shared debounce clock for the save, denoise and play clicks. Only save and denoise update
     * it, so a play tap within a second of either may be ignored.
     */
    public long lastClickTime = 0;
    public final long clickDebounceMs = 1000;
    public MediaPlayer mediaPlayer;
    /**
     * Runs playbackTicker. It is posted when playback starts and removed on every pause or
     * release.
     */
    public final Handler positionHandler = new Handler(Looper.getMainLooper());
    /**
     * Passed to RangeSeekBar.setRange as the third value, capped at the track length.
     */
    public final float maxTrimMs = 5000.0f;
    /**
     * Its second member holds the MixerPanelBinding that every view lookup in this class goes
     * through.
     */
    public TypedHolder binding;
    /**
     * Volatile because export callbacks clear it while onClick and onDestroy read it. While true,
     * preview and save clicks are ignored.
     */
    public volatile boolean exporting = false;

    public ClipSegment clipSegment;
    public String sourcePath;
    /**
     * A fresh file in the app's private files directory, named with the current time, so each
     * session's denoised output gets its own path.
     */
    public String outputPath;
    public TextView selectionLabel;
    public TextView currentTimeLabel;
    public TextView boostLabel;
    /**
     * Drives range playback and the listener callbacks. It is null after releasePlayer.
     */
    public PlaybackController trimEngine;
    /**
     * Wall-clock time of the last progress update let through by onProgress2.
     */
    public long lastVolumeUpdate = 0;
    /**
     * Saved clip bounds converted from microseconds to milliseconds in onCreate. They seed startMs
     * and endMs and the first seek.
     */
    public long trimStart;
    public long trimEnd;
    /**
     * Bound to mediaPlayer's audio session. It is recreated whenever a new MediaPlayer is built
     * and released together with it.
     */
    public AudioGainController visualizer;
    /**
     * Single ticker instance, so removeCallbacks on positionHandler can cancel exactly the one
     * that was posted.
     */
    public final AudioTrimTaskRunnable playbackTicker = new AudioTrimTaskRunnable(this, 0);
    /**
     * Runs the 25 ms follow-up tasks after the source changes. onDestroy clears it.
     */
    public final Handler delayHandler = new Handler(Looper.getMainLooper());
    /**
     * Created with the looper of the thread that builds the activity. Its queue is emptied
     * whenever the source file changes, dropping a pending resetTask.
     */
    public final Handler mainHandler = new Handler();
    public final AudioTrimTaskRunnable resetTask = new AudioTrimTaskRunnable(this, 3);
    /**
     * Mirrors the play/pause button. It is cleared by pausePlayback, setPlayImage and a play tap
     * that pauses.
     */
    public boolean playing = false;


    /**
     * Releases both players first, so nothing keeps playing while the 100 ms delay runs out.
     */
    public final void restartPlayback(boolean saveandBack) {
        releasePlayer();
        // TrimResultTask kind 3 (left out of the build: its other kinds need classes not in the tree): the editor hears
        // whether the track was saved, and the trimmer ends.
        uiHandler.postDelayed(() -> {
            setResult(saveandBack ? RESULT_OK : RESULT_CANCELED, new Intent());
            finish();
        }, 100);


    }

    public final String formatTime(int millis) {
        // Rounds up to whole seconds, so any leftover millisecond counts as one more second. For
        // example, 61001 ms gives 1 + 61 = 62 seconds, which is minute 1 and second 2.
        int seconds = (millis % 1000 > 0 ? 1 : 0) + (millis / 1000);
        return padTwoDigits(seconds / 60) + ":" + padTwoDigits(seconds % 60);
    }


    /**
     * Picks a gain from the playhead position. The fade-out window is checked before the fade-in
     * window, so on a clip two seconds long or shorter the end fade wins where the two overlap.
     * Outside both windows the gain is 1.
     */
    public final void updateFade() {
        long start = startMs;
        long end = endMs;
        if (mediaPlayer == null) return;

        long current = mediaPlayer.getCurrentPosition();
        // Time left to the selection end. It can be negative when the player has run past endMs,
        // which the clamp below turns into silence.
        long remaining = end - current;


        // Inside the last second this branch is taken even when fade-out is off, and then the gain
        // is left as it was. For example, with end 10000 and position 9400 the factor is 0.6.
        if (remaining <= 1000) {
            if (fadeOutEnabled) {
                float volume = remaining / 1000f;
                if (volume < 0) volume = 0f;
                AudioGainController.applyGain(mediaPlayer, visualizer, maxVolume, volume);
            }
        } else if (current - start <= 1000) {
            // Fade-in ramps linearly over the first second after startMs. For example, with start
            // 2000 and position 2250 the factor is 0.25.
            if (fadeInEnabled) {
                float volume = (current - start) / 1000f;
                if (volume < 0) volume = 0f;
                AudioGainController.applyGain(mediaPlayer, visualizer, maxVolume, volume);
            }
        } else {

            AudioGainController.applyGain(mediaPlayer, visualizer, maxVolume, 1f);
        }
        // Keeps mediaPlayer running whenever the engine reports it is playing, so the gained
        // player follows the engine after a play tap.
        if (trimEngine.isPlaying() && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }

    }


    /**
     * Builds both players on sourcePath and the gain controller tied to mediaPlayer's session.
     * onCreate catches any exception thrown here and finishes the activity.
     */
    public final void preparePlayer() {
        trimEngine = new PlaybackController();
        trimEngine.setFilePath(new File(sourcePath).toString());
        trimEngine.setListener(this);
        // Mutes the engine's own player, so what is heard comes from mediaPlayer and the gain set
        // on it.
        if (trimEngine.getPlayer() != null) trimEngine.getPlayer().setVolume(0f, 0f);
        mediaPlayer = MediaPlayer.create(this, Uri.parse(sourcePath));
        // Drops a gain controller left from an earlier player before binding a new one to this
        // session.
        if (visualizer != null) {
            visualizer.release();
            visualizer = null;
        }
        if (mediaPlayer != null) {
            int audioSessionId = mediaPlayer.getAudioSessionId();
            visualizer = new AudioGainController(audioSessionId);
        }
        // Starting and then pausing leaves mediaPlayer paused at the beginning of the file.
        mediaPlayer.start();
        mediaPlayer.pause();

        // Queued on mainHandler with no delay. Clearing that handler's queue, as the source-switch
        // paths do, cancels it if it has not run yet.
        mainHandler.postDelayed(resetTask, 0);
    }

    /**
     * Shows the first divider panel, hides the other three, and marks the second row as the
     * selected tab.
     */
    public final void showEditorPanels() {
        ((ConstraintLayout) ((MixerPanelBinding) binding.second).dividerOne).setVisibility(View.VISIBLE);
        ((ConstraintLayout) ((MixerPanelBinding) binding.second).dividerTwo).setVisibility(View.GONE);
        ((ConstraintLayout) ((MixerPanelBinding) binding.second).bottomGroup).setVisibility(View.GONE);
        ((ConstraintLayout) ((MixerPanelBinding) binding.second).topGroup).setVisibility(View.GONE);
        thirdRow.setSelected(false);
        ((MixerPanelBinding) binding.second).secondRow.setSelected(true);
        ((MixerPanelBinding) binding.second).firstRow.setSelected(false);
    }

    /**
     * Stops both players and the ticker, then resets the button state and icon. It does nothing to
     * the players when they are already released.
     */
    public final void pausePlayback() {

        if (trimEngine != null) {
            trimEngine.pause();
            positionHandler.removeCallbacks(playbackTicker);
        }


        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
        playing = false;
        this.loadPlayIcon();
    }

    /**
     * Copies the editor state into the shared ClipSegment, then closes the screen with RESULT_OK.
     */
    public final void saveTrimSettings() {

        clipSegment.sourceUri = Uri.parse(sourcePath);
        clipSegment.fadeIn = this.fadeInEnabled;
        clipSegment.fadeOut = this.fadeOutEnabled;
        clipSegment.denoise = this.denoiseEnabled;
        // For example, volumeProgress 125 gives a volume of 1.25.
        clipSegment.volume = (float) ((double) this.volumeProgress * 1.0 / (double) this.progressScale);
        // Converts milliseconds to microseconds. The value is widened to long before the
        // multiplication, so long tracks keep correct bounds.
        clipSegment.startUs = (long) this.startMs * 1000L;
        clipSegment.endUs = (long) this.endMs * 1000L;
        // Raises paddingUs so that endUs plus padding reaches at least startUs plus one second.
        // For example, start 3000 ms and end 3500 ms give 3,000,000 + 1,000,000 − 3,500,000 =
        // 500,000 µs. A selection of one second or more gives a diff of zero or less, leaving a
        // non-negative padding as it is.
        long diff = clipSegment.startUs + 1000000 - clipSegment.endUs;
        if (clipSegment.paddingUs < diff) clipSegment.paddingUs = diff;
        restartPlayback(true);
    }

    /**
     * Can be called more than once. Each released object is nulled, so later calls skip it, and
     * release errors are swallowed.
     */
    public final void releasePlayer() {
        positionHandler.removeCallbacks(playbackTicker);
        if (trimEngine != null) {
            try {
                trimEngine.release();
                trimEngine = null;
            } catch (Exception ignored) {
            }
        }
        if (mediaPlayer != null) {
            try {
                // The gain controller is released before its MediaPlayer, and only when a
                // MediaPlayer exists.
                if (visualizer != null) {
                    visualizer.release();
                    visualizer = null;
                }
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception ignored) {
            }
        }


    }

    public final void loadPlayIcon() {
        // Glide rejects a destroyed activity, so the icon swap is skipped once the screen is going
        // away.
        if (!isDestroyed() && !isFinishing()) {
            try {
                Glide.with(this)
                        .load(R.drawable.play_circle)
                        .into(playButtonImage);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Repaints the three effect controls from the flags. Enabled fades get add_button_back and
     * disabled ones get done_button_back. The denoise icon swaps between two images.
     */
    public final void refreshEffectToggles() {
        if (fadeInEnabled) {
            fadeInButton.setBackground(getDrawable(R.drawable.add_button_back));
        } else {
            fadeInButton.setBackground(getDrawable(R.drawable.done_button_back));

        }
        if (fadeOutEnabled) {

            fadeOutButton.setBackground(getDrawable(R.drawable.add_button_back));
        } else {
            fadeOutButton.setBackground(getDrawable(R.drawable.done_button_back));
        }

        if (denoiseEnabled) {
            denoiseIcon.setImageResource(R.drawable.noise_remove_2);
        } else {
            denoiseIcon.setImageResource(R.drawable.noise_remove_1);
        }
    }

    /**
     * Resets the progress overlay to zero and shows it before a denoise export starts.
     */
    public final void showExportProgress() {
        ((CircularProgressView) ((DeviceInfoBinding) ((MixerPanelBinding) binding.second).leadingView).mainView).setProgress(0.0f);
        ((TextView) ((DeviceInfoBinding) ((MixerPanelBinding) binding.second).leadingView).valueText).setText(MathUtils.formatPercent(0));
        ((FrameLayout) ((MixerPanelBinding) binding.second).fourthView).setVisibility(View.VISIBLE);
        ((TextView) ((DeviceInfoBinding) ((MixerPanelBinding) binding.second).leadingView).statusText).setText(getString(R.string.processing));
        ((TextView) ((DeviceInfoBinding) ((MixerPanelBinding) binding.second).leadingView).nameText).setText(getString(R.string.setting_up_ffmpeg));
    }


    /**
     * Queues a task on the application's wave thread only when the source file exists and is
     * readable. If something throws, a different task is queued on that same looper instead.
     */
    public final void checkSourceFile() {

        try {
            Handler waveformHandler = new Handler(AddMusicApplication.waveThread.getLooper());

            File sourceFile = new File(sourcePath);
            if (!sourceFile.exists() || !sourceFile.canRead()) return;

            waveformHandler.post(new AudioTrimTaskRunnable(this, 7));

        } catch (Exception e) {

            Handler mainHandler = new Handler(AddMusicApplication.waveThread.getLooper());
            mainHandler.post(new AudioTrimTaskRunnable(this, 8));
        }
    }

    public final void showSnackbar(String message) {
        @SuppressLint("InflateParams") View customView = getLayoutInflater().inflate(R.layout.custom_snackbar, null);
        TextView customSnackbarMessage = customView.findViewById(R.id.custom_snackbar_message);
        customSnackbarMessage.setText(message);


        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        // A radius of 5 dp, converted to pixels with the screen density.
        shape.setCornerRadius(5 * getResources().getDisplayMetrics().density);
        shape.setColor(Color.parseColor("#191919"));

        customSnackbarMessage.setBackground(shape);
        Snackbar snackbar = Snackbar.make((CoordinatorLayout) ((MixerPanelBinding) binding.second).sixthView, "", Snackbar.LENGTH_LONG);
        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();

        // Zero padding, a transparent background and the custom view inserted at index 0 let the
        // inflated view replace the default snackbar look.
        snackbarLayout.setPadding(0, 0, 0, 0);
        snackbarLayout.addView(customView, 0);
        snackbarLayout.setBackgroundColor(Color.TRANSPARENT);
        snackbar.show();
    }

    public final String padTwoDigits(int number) {
        if (number > 9) {
            return number + "";
        }
        return DigitPadder.pad(number, "0");
    }

    /**
     * Probes the current sourcePath again, after a denoise switch, and refits the slider. If
     * probing fails or returns nothing, the old range stays.
     */
    public final void loadDurationRange() {
        AudioFileInfo info = null;
        try {
            info = AudioInfoProvider.instance.getAudioInfo(sourcePath);
        } catch (Exception e) {
        }
        if (info == null) return;
        // The probe reports microseconds. Dividing by 1000 gives milliseconds, for example
        // 185,432,000 µs becomes 185432 ms.
        duration = (long) info.durationUs / 1000L;

        // Only the end is clamped to the new length. startMs is kept as it was.
        endMs = (int) Math.min(endMs, duration);


        rangeSeekBar.setRange(0, duration, Math.min(duration, maxTrimMs));
        rangeSeekBar.setProgress((float) startMs, (float) endMs);
    }

    /**
     * Called by the unlock dialog when the user picks an option. The purchase check reports back
     * through the holder.
     */
    @Override
    public final void onItem(UnlockFeature type) {
        PurchaseChecker.check(this, new DelegateHolder(this, 14));
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        // Works on a copy of the incoming configuration. Fixing fontScale at 1.0 makes text ignore
        // the system font-size setting. The override must be applied before the base context is
        // attached.
        Configuration config = new Configuration(newBase.getResources().getConfiguration());
        config.fontScale = 1.0f;
        applyOverrideConfiguration(config);
        super.attachBaseContext(newBase);
    }

    /**
     * Export succeeded: the denoised file is recorded on the clip and becomes the source that is
     * played.
     */
    @Override
    public final void onSuccess() {
        clipSegment.denoisedUri = Uri.parse(outputPath);
        // uri takes the pre-denoise source, which is the path the denoise-off click switches back
        // to.
        clipSegment.uri = clipSegment.sourceUri;
        sourcePath = outputPath;

        AppState state = AppState.INSTANCE;
        state.getClip(trackIndex).denoisedUri.getPath();
        state.getClip(trackIndex).uri.getPath();
        state.getClip(trackIndex).sourceUri.getPath();
        AudioInfoProvider.instance.load(this, outputPath);
        // Clears pending work on mainHandler, including a resetTask not yet run, before the 25 ms
        // follow-up runs for the new file.
        mainHandler.removeCallbacksAndMessages(null);
        delayHandler.postDelayed(new AudioTrimTaskRunnable(this, 5), 25);
        exporting = false;
        // UI changes go through runOnUiThread, so this callback can be invoked from any thread.
        runOnUiThread(new AudioTrimTaskRunnable(this, 6));

    }

    /**
     * Also called directly from onClick when the exporter cannot be created or started.
     */
    @Override
    public final void onFailure() {
        exporting = false;
        runOnUiThread(new AudioTrimTaskRunnable(this, 4));
    }


    /**
     * One click handler for every panel control, told apart by view id.
     */
    @SuppressLint({"SetTextI18n", "NotifyDataSetChanged"})
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.preview_card) {
            if (exporting) return;
            // Preview leaves without saving: the editor gets RESULT_CANCELED.
            restartPlayback(false);
        } else if (v.getId() == R.id.save_card) {
            if (exporting) return;
            // Taps within one second of the previous save or denoise click are dropped.
            if (SystemClock.elapsedRealtime() - lastClickTime < clickDebounceMs) return;
            lastClickTime = SystemClock.elapsedRealtime();

            // A denoised save asks for an unlock first only when billing reports no support, no
            // reward has been granted, the remote flag is on and a purchase is possible. Otherwise
            // it saves at once.
            if (denoiseEnabled && (!viewModel.isSupported()) && !AppState.INSTANCE.rewardGranted && AdManager.isEnabled("android_addmusic_reward_ad_denoise_save") && PurchaseChecker.isAvailable(this)) {
                pausePlayback();
                unlockPending = true;
                PopupFeatureDialog popupFeatureDialog = new PopupFeatureDialog();
                UnlockFeature unlockFeature = UnlockFeature.DenoiseUnlock;
                PopupFeatureDialog popupFeatureDialog2 = new PopupFeatureDialog();
                // The activity is the dialog's callback, so a choice lands in onItem, and
                // unlockPending lets a completed purchase finish the save.
                popupFeatureDialog2.setCallback(this);
                popupFeatureDialog2.purpose = unlockFeature;
                popupFeatureDialog2.show(getSupportFragmentManager(), "FeatureUnlockDialog");
                return;
            }
            saveTrimSettings();


        } else if (v.getId() == R.id.play_button) {
            // The one-second debounce here applies only when denoise is off and no denoised file
            // exists. In every other case a play tap is always handled.
            if ((SystemClock.elapsedRealtime() - lastClickTime) < clickDebounceMs && (!denoiseEnabled && clipSegment.denoisedUri == null))
                return;
            if (playing) {
                playing = false;
                loadPlayIcon();
                if (trimEngine != null) {
                    trimEngine.pause();
                    positionHandler.removeCallbacks(playbackTicker);

                }
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                }
            } else {
                playing = true;
                Glide.with(this)
                        .load(R.drawable.pause_circle)
                        .into(playButtonImage);
                // With either fade on, the range gets a 1000 ms fade length. Otherwise it gets 0.
                long fade = (fadeInEnabled || fadeOutEnabled) ? 1000 : 0;
                TrimRange range = new TrimRange(fade, startMs, endMs);
                Objects.toString(range);
                if (trimEngine != null) {
                    try {
                        // The ticker is posted before the range is handed over, so position
                        // updates begin as playback starts.
                        positionHandler.post(playbackTicker);
                        trimEngine.setRange(range);

                    } catch (Exception ignored) {
                    }

                }
                if (mediaPlayer != null) {
                    try {
                        // Sets the starting gain at once, and starts mediaPlayer if the engine is
                        // already playing.
                        updateFade();
                    } catch (Exception ignored) {
                    }
                }
            }
        } else if (v.getId() == R.id.ic_settings) {
            refreshEffectToggles();
        } else if (v.getId() == R.id.leftGroup) {
            // A fade needs a selection longer than two seconds. For example, 1800 ms shows the
            // toast and forces fade-in off, even if it was on.
            if (endMs - startMs > 2000) {
                fadeInEnabled = !fadeInEnabled;
                refreshEffectToggles();

            } else {
                Toast.makeText(this, this.getResources().getString(R.string.audio_too_short_to_fade), Toast.LENGTH_SHORT).show();
                fadeInEnabled = false;
                refreshEffectToggles();
            }

        } else if (v.getId() == R.id.rightGroup) {
            if (endMs - startMs > 2000) {
                fadeOutEnabled = !fadeOutEnabled;
                refreshEffectToggles();
            } else {
                Toast.makeText(this, this.getResources().getString(R.string.audio_too_short_to_fade), Toast.LENGTH_SHORT).show();
                fadeOutEnabled = false;
                refreshEffectToggles();
            }
        } else if (v.getId() == R.id.ic_denoise_off) {
            // Shares the debounce clock with save, so a denoise tap within a second of a save tap,
            // or the reverse, is ignored.
            if (SystemClock.elapsedRealtime() - lastClickTime < clickDebounceMs) return;
            lastClickTime = SystemClock.elapsedRealtime();
            pausePlayback();
            if (!denoiseEnabled) {
                // The first time denoise is turned on, the file is produced by an export. The
                // method returns before the flag is flipped, and the result arrives through
                // onSuccess or onFailure.
                if (clipSegment.denoisedUri == null) {
                    try {
                        this.exporting = true;
                        showExportProgress();

                        // Builds the denoise composition from the shared state for this track. The
                        // exporter writes to outputPath and reports back to this activity.
                        Composition composition = appState.createDenoisedClip(this, trackIndex);
                        this.exporter = new AudioExporter(this, composition, outputPath, this, outputPath);
                        exporter.prepare();
                        this.exporter.denoise = true;
                        this.exporter.start();
                        return;
                    } catch (UnsatisfiedLinkError | IOException e) {
                        onFailure();
                        return;
                    }
                } else {
                    // A denoised file already exists, so it is reused without exporting: the
                    // source is switched and the slider range reloaded.
                    sourcePath = clipSegment.denoisedUri.getPath();
                    loadDurationRange();
                    currentTimeLabel.setText(formatTime(0));

                    mainHandler.removeCallbacksAndMessages(null);
                    delayHandler.postDelayed(new AudioTrimTaskRunnable(this, 1), 25);
                }
            } else {
                // Turning denoise off returns to the clip's uri path, which onSuccess set to the
                // original source.
                sourcePath = clipSegment.uri.getPath();
                loadDurationRange();
                currentTimeLabel.setText(formatTime(0));
                mainHandler.removeCallbacksAndMessages(null);
                delayHandler.postDelayed(new AudioTrimTaskRunnable(this, 2), 25);
            }
            // The flag flips only on the switch paths, and the snackbar text follows the new
            // state.
            denoiseEnabled = !denoiseEnabled;
            refreshEffectToggles();
            showSnackbar(getString(denoiseEnabled ? R.string.noise_reduced : R.string.original_audio));
        } else if (v.getId() == R.id.exitGroup) {
            // Cancels the running denoise export.
            exporter.cancel();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        // Edge-to-edge is enabled before super.onCreate.
        androidx.activity.EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        getOnBackPressedDispatcher().addCallback(this, new BackPressedHandler(6, this));

        trackIndex = getIntent().getIntExtra("audio_trim_index_to_edit", -1);
        // finish() does not end this method. The null-clip check below is what returns early.
        if (trackIndex == -1) finish();
        appState = AppState.INSTANCE;
        clipSegment = appState.getClip(trackIndex);
        if (clipSegment == null) {
            finish();
            return;
        }
        AppComponent component = ((AddMusicApplication) getApplication()).getAppContainer().getAppComponent();
        BillingViewModelFactory factory = new BillingViewModelFactory(component);
        this.viewModel = new ViewModelProvider(this, factory).get(BillingViewModel.class);
        getLifecycle().addObserver(viewModel.getBillingRepository().getItemsProvider());
        // TaggedObserver kind 0 (left out of the build: its other kinds need the pickers' ad fragments): a purchase
        // made while the unlock dialog is pending saves the settings.
        viewModel.getPurchases().observe(this, purchases -> {
            if (unlockPending && viewModel.isSupported()) {
                unlockPending = false;
                saveTrimSettings();
            }
        });
        float vol = clipSegment.volume;
        // For example, a clip volume of 1.25 gives progress 125 and a ceiling gain of 1.25. The
        // ceiling keeps two decimals.
        volumeProgress = Math.round(progressScale * vol);
        maxVolume = (float) (volumeProgress * 1.0 / progressScale);
        sourcePath = clipSegment.sourceUri.getPath();

        // Bind the trim panel views; a missing view aborts with its resource name.
        View rootView = getLayoutInflater().inflate(R.layout.audio_trim_panel, null, false);
        // Each required child is looked up in turn. missingId always holds the id last tried, so a
        // failed lookup breaks out of the labelled block and the exception names that id.
        View panelView = ViewBindings.findChildViewById(rootView, 2131362604);
        if (panelView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(2131362604)));
        }
        MixerPanelBinding panelBinding = null;
        int missingId;
        missing:
        {
            missingId = 2131361896;
            View leadingRoot = ViewBindings.findChildViewById(panelView, missingId);
            if (leadingRoot == null) break missing;
            DeviceInfoBinding leadingBinding = DeviceInfoBinding.bind(leadingRoot);
            missingId = 2131361925;
            View trailingRoot = ViewBindings.findChildViewById(panelView, missingId);
            if (trailingRoot == null) break missing;

            DeviceInfoBinding trailingBinding = null;
            int trailingMissingId;
            // The nested block checks the trailing header's children the same way, with its own id
            // tracker, before building its binding.
            trailingMissing:
            {
                trailingMissingId = 2131362144;
                LinearLayout trailingActionView = ViewBindings.findChildViewById(trailingRoot, trailingMissingId);
                if (trailingActionView == null) break trailingMissing;
                trailingMissingId = 2131362372;
                if (ViewBindings.findChildViewById(trailingRoot, trailingMissingId) == null) break trailingMissing;
                trailingMissingId = R.id.play_button;
                ImageView trailingMainView = ViewBindings.findChildViewById(trailingRoot, trailingMissingId);
                if (trailingMainView == null) break trailingMissing;
                trailingMissingId = 2131362596;
                if (ViewBindings.findChildViewById(trailingRoot, trailingMissingId) == null) break trailingMissing;
                trailingMissingId = 2131363112;
                if (ViewBindings.findChildViewById(trailingRoot, trailingMissingId) == null) break trailingMissing;
                trailingMissingId = 2131363123;
                TextView trailingNameText = ViewBindings.findChildViewById(trailingRoot, trailingMissingId);
                if (trailingNameText == null) break trailingMissing;
                trailingMissingId = 2131363156;
                if (ViewBindings.findChildViewById(trailingRoot, trailingMissingId) == null) break trailingMissing;
                trailingMissingId = 2131363211;
                TextView trailingStatusText = ViewBindings.findChildViewById(trailingRoot, trailingMissingId);
                if (trailingStatusText == null) break trailingMissing;
                trailingMissingId = 2131363237;
                TextView trailingValueText = ViewBindings.findChildViewById(trailingRoot, trailingMissingId);
                if (trailingValueText == null) break trailingMissing;
                trailingBinding = new DeviceInfoBinding((ConstraintLayout) trailingRoot, trailingActionView, trailingMainView,
                        trailingNameText, trailingStatusText, trailingValueText, 5);
            }
            if (trailingBinding == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(trailingRoot.getResources().getResourceName(trailingMissingId)));
            }

            missingId = 2131361927;
            if (ViewBindings.findChildViewById(panelView, missingId) == null) break missing;
            missingId = R.id.ic_denoise_off;
            ImageView iconOne = ViewBindings.findChildViewById(panelView, missingId);
            if (iconOne == null) break missing;
            missingId = R.id.leftGroup;
            ConstraintLayout leftGroup = ViewBindings.findChildViewById(panelView, missingId);
            if (leftGroup == null) break missing;
            missingId = R.id.rightGroup;
            ConstraintLayout rightGroup = ViewBindings.findChildViewById(panelView, missingId);
            if (rightGroup == null) break missing;
            missingId = 2131362148;
            ConstraintLayout topGroup = ViewBindings.findChildViewById(panelView, missingId);
            if (topGroup == null) break missing;
            missingId = 2131362149;
            if (ViewBindings.findChildViewById(panelView, missingId) == null) break missing;
            missingId = 2131362231;
            ConstraintLayout bottomGroup = ViewBindings.findChildViewById(panelView, missingId);
            if (bottomGroup == null) break missing;
            missingId = 2131362374;
            if (ViewBindings.findChildViewById(panelView, missingId) == null) break missing;
            missingId = 2131362375;
            if (ViewBindings.findChildViewById(panelView, missingId) == null) break missing;
            missingId = 2131362376;
            if (ViewBindings.findChildViewById(panelView, missingId) == null) break missing;
            missingId = 2131362377;
            if (ViewBindings.findChildViewById(panelView, missingId) == null) break missing;
            missingId = 2131362378;
            if (ViewBindings.findChildViewById(panelView, missingId) == null) break missing;
            missingId = 2131362379;
            if (ViewBindings.findChildViewById(panelView, missingId) == null) break missing;
            missingId = 2131362406;
            if (ViewBindings.findChildViewById(panelView, missingId) == null) break missing;
            missingId = 2131362421;
            ImageView iconTwo = ViewBindings.findChildViewById(panelView, missingId);
            if (iconTwo == null) break missing;
            missingId = R.id.preview_card;
            CardView firstView = ViewBindings.findChildViewById(panelView, missingId);
            if (firstView == null) break missing;
            missingId = R.id.save_card;
            CardView secondView = ViewBindings.findChildViewById(panelView, missingId);
            if (secondView == null) break missing;
            missingId = 2131362455;
            if (ViewBindings.findChildViewById(panelView, missingId) == null) break missing;
            missingId = 2131362532;
            if (ViewBindings.findChildViewById(panelView, missingId) == null) break missing;
            missingId = 2131362533;
            if (ViewBindings.findChildViewById(panelView, missingId) == null) break missing;
            missingId = 2131362547;
            ImageView iconThree = ViewBindings.findChildViewById(panelView, missingId);
            if (iconThree == null) break missing;
            missingId = 2131362548;
            ImageView thirdView = ViewBindings.findChildViewById(panelView, missingId);
            if (thirdView == null) break missing;
            missingId = 2131362796;
            TextView labelOne = ViewBindings.findChildViewById(panelView, missingId);
            if (labelOne == null) break missing;
            missingId = 2131362844;
            FrameLayout fourthView = ViewBindings.findChildViewById(panelView, missingId);
            if (fourthView == null) break missing;
            missingId = 2131362869;
            RangeSeekBar rangeSlider = ViewBindings.findChildViewById(panelView, missingId);
            if (rangeSlider == null) break missing;
            missingId = 2131362870;
            TextView labelTwo = ViewBindings.findChildViewById(panelView, missingId);
            if (labelTwo == null) break missing;
            missingId = 2131362899;
            if (ViewBindings.findChildViewById(panelView, missingId) == null) break missing;
            missingId = 2131362973;
            BoostVolumeSeekBar fifthView = ViewBindings.findChildViewById(panelView, missingId);
            if (fifthView == null) break missing;
            missingId = 2131363013;
            CoordinatorLayout sixthView = ViewBindings.findChildViewById(panelView, missingId);
            if (sixthView == null) break missing;
            missingId = 2131363113;
            TextView labelThree = ViewBindings.findChildViewById(panelView, missingId);
            if (labelThree == null) break missing;
            missingId = 2131363121;
            TextView labelFour = ViewBindings.findChildViewById(panelView, missingId);
            if (labelFour == null) break missing;
            missingId = 2131363167;
            LinearLayout firstRow = ViewBindings.findChildViewById(panelView, missingId);
            if (firstRow == null) break missing;
            missingId = 2131363171;
            LinearLayout secondRow = ViewBindings.findChildViewById(panelView, missingId);
            if (secondRow == null) break missing;
            missingId = 2131363172;
            LinearLayout thirdRowView = ViewBindings.findChildViewById(panelView, missingId);
            if (thirdRowView == null) break missing;
            missingId = 2131363205;
            ConstraintLayout dividerOne = ViewBindings.findChildViewById(panelView, missingId);
            if (dividerOne == null) break missing;
            missingId = 2131363218;
            if (ViewBindings.findChildViewById(panelView, missingId) == null) break missing;
            missingId = 2131363219;
            if (ViewBindings.findChildViewById(panelView, missingId) == null) break missing;
            missingId = 2131363305;
            ConstraintLayout dividerTwo = ViewBindings.findChildViewById(panelView, missingId);
            if (dividerTwo == null) break missing;
            missingId = 2131363315;
            WaveformSeekBar waveHolder = ViewBindings.findChildViewById(panelView, missingId);
            if (waveHolder == null) break missing;
            panelBinding = new MixerPanelBinding((ConstraintLayout) panelView,
                    leadingBinding, trailingBinding, iconOne, leftGroup, rightGroup,
                    topGroup, bottomGroup, iconTwo, firstView, secondView,
                    iconThree, thirdView, labelOne, fourthView, rangeSlider,
                    labelTwo, fifthView, sixthView, labelThree, labelFour,
                    firstRow, secondRow, thirdRowView, dividerOne,
                    dividerTwo, waveHolder);
        }
        if (panelBinding == null) {
            // Reached when any lookup in the outer block broke out, so the panel binding was never
            // built.
            throw new NullPointerException("Missing required view with ID: ".concat(panelView.getResources().getResourceName(missingId)));
        }
        LinearLayout rootLayout = (LinearLayout) rootView;
        // The panel binding is stored as the holder's second member, which every later cast reads
        // back.
        binding = new TypedHolder(29, rootLayout, false, panelBinding);
        setContentView(rootLayout);
        this.rangeSeekBar = ((MixerPanelBinding) this.binding.second).rangeSlider;

        // Window insets for the panel root are handled by the shared insets listener.
        ViewCompat.setOnApplyWindowInsetsListener(((MixerPanelBinding) binding.second).rootLayout, new InsetsListener(11));
        AudioManager audioManager = (AudioManager) this.getSystemService("audio");
        audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        uiHandler = new Handler();

        getIntent().getLongExtra("audio_trim_player_time", -1L);

        try {
            // Saved bounds go from microseconds to milliseconds, for example 12,500,000 µs becomes
            // 12500 ms.
            trimStart = clipSegment.startUs / 1000L;
            trimEnd = clipSegment.endUs / 1000L;
        } catch (Exception e) {
            finish();
        }
        View audioView = (CardView) ((MixerPanelBinding) binding.second).firstView;

        toolbar = (LinearLayout) ((DeviceInfoBinding) ((MixerPanelBinding) binding.second).trailingView).actionView;
        saveCard = (CardView) ((MixerPanelBinding) binding.second).secondView;
        waveformSeekBar = (WaveformSeekBar) ((MixerPanelBinding) binding.second).waveHolder;

        audioView.setOnClickListener(this);
        saveCard.setOnClickListener(this);

        // The back-arrow area opens the exit dialog through its own listener rather than this
        // activity's onClick.
        toolbar.setOnClickListener(new ExitDialogClickListener(this));

        this.playCard = (TextView) ((DeviceInfoBinding) ((MixerPanelBinding) binding.second).trailingView).nameText;
        volumeBoostBar = (BoostVolumeSeekBar) ((MixerPanelBinding) binding.second).fifthView;
        this.startTimeLabel = ((MixerPanelBinding) binding.second).labelThree;
        this.endTimeLabel = ((MixerPanelBinding) binding.second).labelFour;
        playButtonImage = (ImageView) ((DeviceInfoBinding) ((MixerPanelBinding) binding.second).trailingView).mainView;
        playButtonImage.setOnClickListener(this);
        fadeInButton = (ConstraintLayout) ((MixerPanelBinding) binding.second).leftGroup;
        fadeOutButton = (ConstraintLayout) ((MixerPanelBinding) binding.second).rightGroup;
        this.denoiseIcon = ((MixerPanelBinding) binding.second).iconOne;
        saveLabel = (TextView) ((DeviceInfoBinding) ((MixerPanelBinding) binding.second).leadingView).actionView;
        selectionLabel = (TextView) ((DeviceInfoBinding) ((MixerPanelBinding) binding.second).trailingView).valueText;
        currentTimeLabel = (TextView) ((DeviceInfoBinding) ((MixerPanelBinding) binding.second).trailingView).statusText;
        durationLabel = ((MixerPanelBinding) binding.second).labelTwo;
        fadeInButton.setOnClickListener(this);
        fadeOutButton.setOnClickListener(this);
        denoiseIcon.setOnClickListener(this);

        saveLabel.setOnClickListener(this);
        thirdRow = ((MixerPanelBinding) binding.second).thirdRow;
        // Each of the three tab rows gets its own listener instance, set apart by its integer
        // kind.
        thirdRow.setOnClickListener(new AudioTrimPanelClickListener(this, 0));
        ((MixerPanelBinding) binding.second).secondRow.setOnClickListener(new AudioTrimPanelClickListener(this, 1));
        ((MixerPanelBinding) binding.second).firstRow.setOnClickListener(new AudioTrimPanelClickListener(this, 2));
        boostLabel = ((MixerPanelBinding) binding.second).labelOne;
        // Kept in app-private storage with the .mp3 extension. The name only gives the path; the
        // file is written only by a denoise export.
        outputPath = new File(getFilesDir(), "addmusic" + System.currentTimeMillis() + ".mp3").getAbsolutePath();
        if (clipSegment == null) {
            finish();
            showEditorPanels();
            return;
        }

        try {
            preparePlayer();
        } catch (Exception e) {
            finish();
        }
        try {
            // The reported length is raised to at least the saved end. For example, a 59000 ms
            // probe with a saved end of 60000 ms gives 60000, so the end thumb fits on the slider.
            duration = (int) BaseResult.durationOf(this, sourcePath);

            duration = Math.max(duration, trimEnd);
            endMs = (int) (clipSegment.endUs / 1000L);
        } catch (Exception e) {
            finish();
        }

        this.volumeBoostBar.setLabel(this.boostLabel);
        this.volumeBoostBar.setLabelColor(Color.parseColor("#BFFFFFFF"));
        this.volumeBoostBar.updateLabel();
        volumeBoostBar.setButtons(((MixerPanelBinding) binding.second).iconThree, (ImageView) ((MixerPanelBinding) binding.second).thirdView);
        // Volume slider changes are handled by the callback instance built with kind 20.
        this.volumeBoostBar.setOnVolumeChangeListener(new AdLoadCallback(this, 20));
        try {

            checkSourceFile();
        } catch (Exception e) {
            e.printStackTrace();

        }
        // These bounds replace the endMs set above, so the slider opens on the saved selection.
        startMs = (int) trimStart;
        endMs = (int) trimEnd;

        rangeSeekBar.getLeftSeekBar().setThumbDrawableId(R.drawable.trimer_left);
        rangeSeekBar.getRightSeekBar().setThumbDrawableId(R.drawable.trimer_right);
        // The third value is the capped minimum gap, for example 3200 for a 3.2-second track.
        rangeSeekBar.setRange(0, (float) duration, Math.min(duration, maxTrimMs));
        rangeSeekBar.setProgress((float) trimStart, (float) trimEnd);
        rangeSeekBar.setOnRangeChangedListener(new TaggedAdapter(this, 24));
        endTimeLabel.setText(formatTime(endMs));
        startTimeLabel.setText(formatTime(startMs));
        durationLabel.setText(formatTime(endMs - startMs));
        selectionLabel.setText(formatTime(endMs - startMs));
        // Both players are moved to the saved start before the first play.
        if (trimEngine != null) trimEngine.seekTo((int) trimStart);
        if (mediaPlayer != null) mediaPlayer.seekTo((int) trimStart);
        try {
            this.playCard.setText(clipSegment.name);
        } catch (Exception e) {
        }
        // Progress runs to 200 on the same scale as progressScale. For example, a clip volume of
        // 0.8 shows as 80.
        this.volumeBoostBar.setMax(200);

        if (clipSegment != null) {
            this.volumeBoostBar.setProgress(Math.round(this.progressScale * clipSegment.volume));
        }

        // Effect toggles start from the saved clip and are repainted once.
        this.fadeInEnabled = clipSegment.fadeIn;
        this.fadeOutEnabled = clipSegment.fadeOut;
        this.denoiseEnabled = clipSegment.denoise;
        refreshEffectToggles();

        showEditorPanels();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        System.currentTimeMillis();
        if (exporting) {
            exporter.cancel();
        }

        delayHandler.removeCallbacksAndMessages(null);
        releasePlayer();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Stops sound while the screen is not in the foreground. Playback does not resume on its
        // own.
        pausePlayback();

    }

    @Override
    public final void onPlayStarted() {

        if (trimEngine != null) trimEngine.seekTo((int) startMs);
        if (mediaPlayer != null) mediaPlayer.seekTo((int) startMs);
    }

    @Override
    public final void onRestart() {
        super.onRestart();

        if (clipSegment != null && clipSegment.sourceUri != null) {
            if (new File(sourcePath).exists()) return;
        }
        Toast.makeText(this, getString(R.string.failed_to_load_audio_file), 1).show();
        finish();
    }

    @Override
    public final void onResume() {
        super.onResume();
        AppState app = AppState.INSTANCE;
        clipSegment = app.getClip(trackIndex);
        ((MixerPanelBinding) binding.second).iconTwo.setVisibility(((!viewModel.isSupported()) && !app.rewardGranted && AdManager.isEnabled("android_addmusic_reward_ad_denoise_save") ? View.VISIBLE : View.GONE));
    }


    /**
     * The engine calls this when playback stops: the flag and icon go back to play.
     */
    @Override
    public final void setPlayImage() {
        playing = false;

        loadPlayIcon();
    }

    @Override
    public final void setPlayProgress(int ms) {
        new Handler(getMainLooper()).post(new ProgressUpdateRunnable(this, ms, 1));
    }

    @Override
    public final void onProgress2(int ms) {
        long now = System.currentTimeMillis();
        if (now - lastVolumeUpdate < 200) return;
        lastVolumeUpdate = now;


        runOnUiThread(new ProgressUpdateRunnable(this, ms, 0));

    }


}
