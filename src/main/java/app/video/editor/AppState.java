/*
 * A single, process-wide editing session whose public fields hold the picked video tracks, the
 * audio clips, the timeline and the export and render choices. The static initializer builds the
 * session, sets its defaults and calls reset, and callers then reach it through instance or
 * INSTANCE. From the tracks and clips it builds Compositions of video decoders and audio items for
 * preview and export. The timeline is kept twice: timeRanges tags inclusive spans of source time
 * with an int type, and speedRanges maps source time to output time and back. initRenderer builds
 * the GL program for a filter type after releaseRenderer frees the previous one, and reset and the
 * remove methods delete media files the clips own.
 */
package app.video.editor;

import app.adsutil.AdUtils;

import app.color.ColorTint;

import app.colorpicker.CanvasSizeInfo;
import app.colorpicker.EffectOption;

import app.gl.GlContext;

import app.gl.filter.BlitPass;
import app.gl.filter.BlurProgram;
import app.gl.filter.EchoFilterProgram;
import app.gl.filter.EffectBlendProgram;
import app.gl.filter.GlResource;
import app.gl.filter.ImageSizeProgram;
import app.gl.filter.OutlineBlendFilter;
import app.gl.filter.OutlineEffectProgram;
import app.gl.filter.OutlineFilter;
import app.gl.filter.OutlineProgram;
import app.gl.filter.TrailProgram;

import app.gl2.EffectBlendFilter;
import app.gl2.OutlinePass;
import app.gl2.PresetShaderSource;
import app.gl2.ShaderSource;

import app.glutil.GlUtil;

import app.graphics.path.Composition;

import app.audio.AsyncAudioItem;
import app.audio.AudioDefaults;

import app.probe.AudioFileInfo;
import app.probe.AudioInfoProvider;
import app.probe.ImageSize;

import app.playback.AsyncVideoDecoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.GLES20;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvitix.addmusictovideos.activities.videoplayer.Filter.Filter;
import com.cyvitix.addmusictovideos.activities.videotrim.VideoTrimWithAiActivity;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Objects;

/**
 * The one object is held in instance, and INSTANCE below holds the same reference. Only getTrack,
 * getFirstTrackDuration and getOrBuildComposition synchronize on it; every other field and method
 * is reached without a lock.
 */
public final class AppState {
    /**
     * It is assigned at the end of the static block, after reset has created the clip and track
     * lists, so it never refers to a half-initialized object.
     */
    public static final AppState instance;
    public Filter videoFilter;
    /**
     * The static block starts it at 50.
     */
    public float volume;
    public EffectOption activeOverlay;
    public CanvasSizeInfo activeSound;
    public ArrayList textOverlayPayloads;
    public boolean isRecording;
    public boolean isPaused;
    public boolean isReady;
    public String recordPath;
    public Composition composition;
    public boolean reverseVideoEnabled;
    public String reverseSourcePath;
    public String reverseOutputPath;
    public String reverseOutputFile;
    /**
     * It is boxed rather than primitive, and reset puts it back to Boolean.FALSE.
     */
    public Boolean reverseJobRunning;
    /**
     * Because it is volatile, a write on one thread is seen by reads on any other thread without a
     * lock.
     */
    public volatile boolean reverseJobCancelled;
    public boolean reverseJobActive;
    public boolean isMirrored;
    public int selectedIndex;
    // 1 while a row of the merge screen's list is dragged (set as its handle is touched, cleared as the drag ends).
    public int dragState;
    /**
     * When it is nonzero, getVolumeAt returns it for every position once timeRanges exists, and
     * the ranges are then ignored.
     */
    public int speedOverride;
    public int lastFilterType;
    public int filterFps;
    public int pendingFilterType;
    public Object lockObject;
    public String audioPath;
    public String outputPath;
    /**
     * Holds ClipSegment entries: each is an audio file with its trim bounds, timeline start,
     * volume, fades and owned-file flag, and applyClip turns each into an audio item.
     */
    public ArrayList clips;
    /**
     * Holds MediaClip entries, each a video file with its kept range. buildComposition makes one
     * decoder from each, and addTrack appends to the list.
     */
    public ArrayList tracks;
    public int outputWidth;
    public int outputHeight;
    public int mode;
    // The reel's video layout (2 landscape), which the AI strip's reel rows read.
    public static int layoutMode;
    public Bitmap thumbnail;
    // The canvas panel's blur previews of the video's first frame, by blur option (PickerAdapter).
    public ArrayList effects = new ArrayList();
    /**
     * Holds SpeedSegment entries in source-time order. toOutputTime and toSourceTime walk it, and
     * null means that no speed mapping is set.
     */
    public ArrayList speedRanges;
    // Set while playback and export follow the speed segments: audio items then map their times
    // through toOutputTime/toSourceTime and take each segment's speed and volume.
    public boolean speedMapped;
    /**
     * Holds TimeRange entries with inclusive start and end and an int type. applyTrimRange keeps
     * them ordered and non-overlapping. The list stays null until initTimeline or clearCaches
     * runs, and several methods read it without a null check.
     */
    public ArrayList timeRanges;
    /**
     * initTimeline sets it to the total length, and applyTrim sets it to the first track's end
     * time.
     */
    public long durationUs;
    public boolean isLoaded;
    /**
     * addTrack copies it from the probe, including for a reversed copy. initRenderer
     * counter-rotates by it unless the video is mirrored.
     */
    public int rotation;
    /**
     * It holds the duration of the track added most recently.
     */
    public long sourceDuration;
    /**
     * addTrack sets it to 1 when a non-reversed track has audio and to 0 otherwise. It is copied
     * into each Composition's limit and picks the first extra clip index.
     */
    public int audioMode;
    public int playbackRate;
    public boolean isPlaying;
    public boolean isLooping;
    public boolean isExporting;
    // Read by the save screen: isPro leaves the watermark off, renderMode is 0 for an audio export.
    public boolean isPro;
    // Unlocked by a rewarded ad for this session: no watermark, the 1080p export, the track trimmer's reward.
    public boolean watermarkRemoved;
    public boolean fullHdUnlocked;
    public boolean rewardGranted;
    /** The session's ads are off (de-noise preview: no rewarded ad before saving). */
    public boolean isAdFree;
    public int renderMode;
    // The export's render choices: the AI mask video is decoded beside the main one, the filter
    // and canvas passes run, and the watermark is laid on its side as on screen (rotated video).
    public boolean maskEnabled;
    public boolean filtersEnabled;
    public boolean watermarkOnScreen;
    /**
     * initRenderer sets it for the chosen filter type, and releaseRenderer casts it back by that
     * same type.
     */
    public GlResource renderer;
    public ShaderSource shaderFilter;
    /**
     * The outline effect (mapped type 6) is sized from these fields rather than from the width and
     * height passed to initRenderer.
     */
    public int previewHeight;
    public int previewWidth;
    /**
     * addTrack fills these fields from the probe only for non-reversed tracks.
     */
    public int videoHeight;
    public int videoWidth;
    // Tool chosen on the landing screen (1 add music, 2 extract audio, 3 cut audio, 4 cut video,
    // 5 merge audio, 7 slow motion, 8 AI effects), the analytics session of the project, and the
    // picked video.
    public int toolMode;
    public String sessionId;
    public String videoPath;
    public boolean openedFromPicker;
    /** The de-noise picker clears it when a file is picked. */
    public boolean isPickerInProgress;
    public boolean isSlowMotion;
    // The landing screen's project: the next recording's number, whether the project was edited and
    // holds a video, and where it stands (editor, export and share screens opened; processing, saving).
    public int recordingCounter = 1;
    public boolean isEdited;
    public boolean isVideoProject;
    public boolean editorOpened;
    public boolean exportStarted;
    public boolean shareOpened;
    public boolean isProcessing;
    public boolean isSaving;
    // The merge screen's processing step: back is ignored while it is 1.
    public int processingState;

    static {
        // The defaults are set on a local object and published only at the end of the block, so
        // instance is never seen partly set up.
        AppState state = new AppState();
        state.lockObject = new Object();
        state.selectedIndex = 0;
        state.audioPath = "";
        state.outputPath = "";
        state.sessionId = "";
        state.videoPath = "";
        state.outputWidth = 0;
        state.outputHeight = 0;
        state.mode = 0;
        state.durationUs = 0;
        state.sourceDuration = 0;
        state.audioMode = 0;
        state.playbackRate = 1;
        state.isPlaying = false;
        state.isLooping = false;
        state.videoFilter = null;
        state.volume = 50f;
        state.activeOverlay = null;
        state.activeSound = null;
        state.textOverlayPayloads = new ArrayList();
        state.isRecording = false;
        state.isPaused = false;
        state.isReady = false;
        state.recordPath = null;
        state.filterFps = 1;
        state.reverseVideoEnabled = false;
        state.reverseSourcePath = "";
        state.reverseOutputPath = "";
        state.reverseOutputFile = "";
        state.reverseJobRunning = Boolean.FALSE;
        state.reverseJobCancelled = false;
        state.reverseJobActive = false;
        state.pendingFilterType = 0;
        new ArrayList();
        // reset creates the empty clip and track lists and clears the range caches. On this first
        // call clips is still null, so no files are deleted.
        state.reset();
        instance = state;
    }

    /**
     * This method ends a session. It deletes files the clips own, replaces clips and tracks with
     * new empty lists, drops the range caches and clears the export flags. It sets composition to
     * null without releasing it, so call releaseComposition first when that composition's decoders
     * and audio items must be stopped.
     */
    public final void reset() {
        this.isLoaded = false;
        // The list is null only on the first call, from the static block, because clips has not
        // been assigned yet.
        ArrayList oldClips = this.clips;
        if (oldClips != null) {
            for (int i = 0; i < oldClips.size(); i++) {
                ClipSegment clip = (ClipSegment) oldClips.get(i);
                File file;
                if (clip.uri != null) {
                    file = new File(clip.uri.getPath());
                    // The uri and sourceUri files are removed only when copied marks the clip as
                    // owning its copy. When both point to the same file, the second exists() check
                    // is false after the first delete.
                    if (file.exists() && clip.copied) {
                        file.delete();
                    }
                }
                if (clip.sourceUri != null) {
                    file = new File(clip.sourceUri.getPath());
                    if (file.exists() && clip.copied) {
                        file.delete();
                    }
                }
                if (clip.processedUri != null) {
                    file = new File(clip.processedUri.getPath());
                    // A processed file is deleted whether or not the clip is marked copied.
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        }
        // The lists are replaced with new ones rather than cleared, so any reference to the old
        // list taken earlier keeps its entries.
        this.clips = new ArrayList();
        this.tracks = new ArrayList();
        this.audioMode = 0;
        this.composition = null;
        this.playbackRate = 1;
        clearCaches();
        // Only the slow-motion screen maps the timeline through its speeds.
        this.speedMapped = false;
        this.isExporting = false;
        // The next session's export takes the filter passes only when its editor turns them on.
        this.filtersEnabled = false;
        this.reverseJobRunning = Boolean.FALSE;
        // The path is set to null after the delete, so a later reset does not look at it again.
        if (this.reverseOutputFile != null) {
            File reverseFile = new File(this.reverseOutputFile);
            if (reverseFile.exists()) {
                reverseFile.delete();
            }
            this.reverseOutputFile = null;
        }
    }

    /**
     * An index past the end gives null. A negative index still reaches ArrayList.get, so the index
     * must not be negative.
     */
    public final synchronized MediaClip getTrack(int index) {
        return index < this.tracks.size() ? (MediaClip) this.tracks.get(index) : null;
    }

    /**
     * Gives the kept length of the first track. For example, start 2000000 and end 7000000 give
     * 5000000, and with no track the result is 0.
     */
    public final synchronized long getFirstTrackDuration() {
        MediaClip track = getTrack(0);
        return track != null ? track.endUs - track.startUs : 0;
    }

    /**
     * It follows the same bounds rule as getTrack, but it is not synchronized.
     */
    public final ClipSegment getClip(int index) {
        return index < this.clips.size() ? (ClipSegment) this.clips.get(index) : null;
    }

    /**
     * The result is 0 only when clips is null, which holds only before the first reset.
     */
    public final int getClipCount() {
        ArrayList arrayList = this.clips;
        return arrayList == null ? 0 : arrayList.size();
    }

    /**
     * The speed and type ranges are dropped as well, because they describe the timeline of the
     * tracks being removed.
     */
    public final void clearTracks() {
        ArrayList arrayList = this.tracks;
        if (arrayList != null) {
            arrayList.clear();
        }
        clearCaches();
    }

    /**
     * Each list is emptied before its field is set to null, so any other holder of the same list
     * sees it empty. Once both are null, toOutputTime returns its input unchanged, getVolumeAt
     * returns 1 and hasMultipleRanges returns false.
     */
    public final void clearCaches() {
        ArrayList arrayList = this.speedRanges;
        if (arrayList != null) {
            arrayList.clear();
        }
        ArrayList arrayList2 = this.timeRanges;
        if (arrayList2 != null) {
            arrayList2.clear();
        }
        this.speedRanges = null;
        this.timeRanges = null;
    }

    /**
     * Returns the type of the first range whose inclusive bounds hold posUs, and otherwise 1. For
     * example, with [0,999] type 1 and [1000,4999] type 3, posUs 2000 gives 3 and posUs 6000 gives
     * 1. The timeRanges null check comes before speedOverride, so the override applies only after
     * a timeline exists.
     */
    public final int getVolumeAt(long posUs) {
        if (this.timeRanges == null) {
            return 1;
        }
        int i = this.speedOverride;
        if (i != 0) {
            return i;
        }
        for (int i2 = 0; i2 < this.timeRanges.size(); i2++) {
            TimeRange range = (TimeRange) this.timeRanges.get(i2);
            if (posUs >= range.start) {
                if (posUs <= range.end) {
                    return range.type;
                }
            }
        }
        return 1;
    }

    /**
     * Probes the file and appends a track that spans the whole file, from 0 to its duration. It
     * returns null, and adds nothing, when the probe fails or the duration is not positive.
     */
    public final MediaClip addTrack(Uri uri, boolean reverse) {
        ImageSize info = AudioInfoProvider.instance.getInfo(uri.getPath());
        if (info == null) {
            return null;
        }
        long duration = info.durationUs;
        if (duration <= 0) {
            return null;
        }
        // These two fields are overwritten even for a reversed copy, while the frame size and
        // audioMode stay as the forward video set them.
        this.sourceDuration = duration;
        this.rotation = info.rotation;
        if (!reverse) {
            this.videoHeight = info.height;
            this.videoWidth = info.width;
        }
        MediaClip track = new MediaClip();
        track.uri = uri;
        if (!reverse) {
            this.audioMode = info.hasAudio ? 1 : 0;
        } else {
            // A reversed copy is marked as having no audio on the probe result, and audioMode is
            // left unchanged.
            info.hasAudio = false;
        }
        track.startUs = 0;
        track.endUs = duration;
        this.tracks.add(track);
        return track;
    }

    /**
     * Every range whose type is not 3, 4, 12 or 1 is set to type 1, and then neighbouring ranges
     * of the same type are joined. Afterwards hasEditedRanges returns false. timeRanges must be
     * non-null.
     */
    public final void normalizeTracks() {
        int i = 0;
        while (i < this.timeRanges.size()) {
            if (((TimeRange) this.timeRanges.get(i)).type != 3) {
                if (((TimeRange) this.timeRanges.get(i)).type != 4) {
                    if (((TimeRange) this.timeRanges.get(i)).type != 12) {
                        if (((TimeRange) this.timeRanges.get(i)).type != 1) {
                            ((TimeRange) this.timeRanges.get(i)).type = 1;
                        }
                    }
                }
            }
            i++;
        }
        this.timeRanges = mergeAdjacentRanges(this.timeRanges);
    }

    /**
     * speedRanges is always rebuilt as one segment over the whole length. timeRanges is created
     * only when it is null, so ranges painted earlier survive a re-init. For example, a total of
     * 10000000 gives one range [0,10000000] of type 1.
     */
    public final void initTimeline(long totalDurationUs) {
        this.speedRanges = new ArrayList();
        if (this.timeRanges == null) {
            this.timeRanges = new ArrayList();
            this.timeRanges.add(new TimeRange(0, totalDurationUs, 1));
        }
        this.speedRanges.add(new SpeedSegment(0, totalDurationUs));
        this.durationUs = totalDurationUs;
    }

    /**
     * After the trim screen: one part at normal speed over the first track's kept range, in the
     * file's own times, which the decoder and the sound look the parts up by.
     */
    public final void applyTrim() {
        // There must be a first track, or reading its bounds throws. durationUs becomes the end
        // time, not end minus start, so a track kept from 2000000 to 7000000 gives 7000000.
        MediaClip track = getTrack(0);
        this.speedRanges = new ArrayList();
        this.speedRanges.add(new SpeedSegment(track.startUs, track.endUs));
        this.durationUs = track.endUs;
    }

    // Maps a source time to the output timeline through the speed segments.
    public final long toOutputTime(long sourceTimeUs) {
        if (this.speedRanges == null) {
            return sourceTimeUs;
        }
        // Adds the output length of each whole segment before t, then the part of the segment that
        // holds t. For example, with [0,999999] at speed 1 and [1000000,2999999] at speed 2,
        // source time 1500000 gives 1000000 + (500001 / 2, cut to 250000) = 1250000. A time past
        // the last segment gives the total output length.
        long out = 0;
        long t = sourceTimeUs;
        for (int i = 0; i < this.speedRanges.size(); i++) {
            SpeedSegment seg = (SpeedSegment) this.speedRanges.get(i);
            // A time before the parts (before a trimmed video's kept part) lies as far before the output's start.
            if (seg.startUs > t) return out + t - seg.startUs;
            if (seg.startUs <= t && seg.endUs >= t) {
                // The +1 counts inclusive bounds, and the cast to long drops any fraction.
                out += (long) (((t - seg.startUs) + 1) / seg.speed);
                break;
            }
            out += (long) (((seg.endUs - seg.startUs) + 1) / seg.speed);
        }
        return out;
    }

    // Maps an output time back to the source timeline through the speed segments.
    public final long toSourceTime(long outTimeUs) {
        if (this.speedRanges == null) {
            return 0;
        }
        // Subtracts the output length of each segment until the remaining time falls inside one,
        // then scales back by that segment's speed. With the segments in toOutputTime's example,
        // 1250000 leaves 250000 after the first segment, and 1000000 + 250000 × 2 gives 1500000,
        // the same source time as before.
        long remaining = outTimeUs;
        for (int i = 0; i < this.speedRanges.size(); i++) {
            SpeedSegment r = (SpeedSegment) this.speedRanges.get(i);
            long outDur = (long) (((r.endUs - r.startUs) + 1) / r.speed);
            if (outDur >= remaining) {
                return r.startUs + ((long) (remaining * r.speed));
            }
            remaining -= outDur;
        }
        // An output time past every segment is clamped to the last segment's end. An empty but
        // non-null list makes this get(-1), so at least one segment must exist.
        return ((SpeedSegment) this.speedRanges.get(this.speedRanges.size() - 1)).endUs;
    }

    /**
     * A segment with start <= tUs < end is split into [start, tUs] and [tUs + 1, end], and both
     * halves keep its speed and volume. A segment that ends exactly at tUs is left whole. This
     * constructor takes speed, start, volume, end in that order.
     */
    public final void splitSpeedRangesAt(long tUs) {
        // A new list is built, so segments that do not hold tUs stay the same objects. The halves'
        // inclusive lengths add up to the whole, for example [0,999] split at 400 gives 401 + 599
        // = 1000, so the total output length is unchanged.
        ArrayList next = new ArrayList();
        for (int i = 0; i < this.speedRanges.size(); i++) {
            SpeedSegment r = (SpeedSegment) this.speedRanges.get(i);
            if (r.startUs > tUs || r.endUs <= tUs) {
                next.add(r);
            } else {
                next.add(new SpeedSegment(r.speed, r.startUs, r.volume, tUs));
                next.add(new SpeedSegment(r.speed, tUs + 1, r.volume, r.endUs));
            }
        }
        this.speedRanges = next;
    }

    // Joins a range into the previous one when they are at most 15 apart and share a type.
    public static ArrayList mergeAdjacentRanges(ArrayList list) {
        // Works in one pass over ranges in start order. For example, [0,100] and [110,200] of the
        // same type become [0,200], and a gap of 20 keeps them apart.
        ArrayList merged = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            TimeRange r = (TimeRange) list.get(i);
            if (merged.size() != 0) {
                TimeRange prevR = (TimeRange) merged.get(merged.size() - 1);
                if (prevR.end + 15 >= r.start) {
                    if (prevR.type == r.type) {
                        // prevR is the caller's own TimeRange object, so the entry in the input
                        // list is changed as well.
                        prevR.end = r.end;
                        continue;
                    }
                }
            }
            merged.add(r);
        }
        return merged;
    }

    /**
     * Builds a composition at the default sample rate that holds only a new clip made from the
     * sourceUri of clip idx, named with a suffix, and it does not add that clip to clips. When the
     * probe fails, gives duration -1 or reports more than two channels, the composition has no
     * audio. idx must be a valid clip index.
     */
    public final Composition createDenoisedClip(Context ctx, int idx) {
        Composition temp = new Composition();
        temp.limit = this.audioMode;
        temp.readPosition = AudioDefaults.sampleRate;
        Uri u = ((ClipSegment) this.clips.get(idx)).sourceUri;
        String title = ((ClipSegment) this.clips.get(idx)).name + "+with_denise";
        AudioFileInfo info = AudioInfoProvider.instance.getAudioInfo(u.getPath());
        ClipSegment cl = null;
        if (info != null) {
            cl = new ClipSegment();
            cl.uri = u;
            cl.sourceUri = u;
            if (info.durationUs == -1) {
                cl = null;
            } else if (info.channelCount > 2) {
                cl = null;
            } else {
                cl.startUs = 0;
                cl.endUs = info.durationUs;
                cl.timelineStartUs = 0;
                cl.fadeIn = false;
                cl.fadeOut = false;
                cl.volume = 1.0f;
                cl.name = title;
                cl.copied = true;
            }
        }
        if (cl != null) {
            // The new clip has no denoisedUri, so applyClip reads sourceUri.
            applyClip(ctx, temp, cl, temp.readPosition);
        }
        return temp;
    }

    /**
     * Creates a composition with no video and one audio item built with a null uri at the default
     * sample rate.
     */
    public final Composition createEmptyComposition(AppCompatActivity ctx) {
        Composition c = new Composition();
        c.limit = this.audioMode;
        c.readPosition = AudioDefaults.sampleRate;
        this.clips.size();
        c.addAudioResource(new AsyncAudioItem(ctx, null, c.readPosition));
        return c;
    }

    /**
     * Built on the first call with takeOver set and reused afterwards. With takeOver false the
     * current value is returned, which may be null. The built one is a temporary composition:
     * every clip is added at 16000 Hz and the tracks keep their trim bounds.
     */
    public final synchronized Composition getOrBuildComposition(Context ctx, boolean takeOver) {
        Objects.toString(this.composition);
        if (this.composition == null && takeOver) {
            this.composition = buildComposition(ctx, true, false, false);
        }
        return this.composition;
    }

    /**
     * Creates one decoder per track. A track whose decoder throws RuntimeException is left out, so
     * videos can be shorter than tracks. keepVideo ignores each track's trim bounds. Audio comes
     * from the first clip only when audioMode is 1 and setAudio is set. Otherwise every clip is added,
     * but only when neither keepVideo nor setAudio is set.
     */
    public final Composition buildComposition(Context ctx, boolean isTemp, boolean keepVideo, boolean setAudio) {
        this.tracks.size();
        this.clips.size();
        Composition mediaPipeline = new Composition();
        mediaPipeline.limit = this.audioMode;
        for (int i = 0; i < this.tracks.size(); i++) {
            MediaClip track = (MediaClip) this.tracks.get(i);
            AsyncVideoDecoder video = null;
            try {
                // When this constructor throws a RuntimeException the track is left out, so the
                // decoders' positions may not match the track indices.
                video = new AsyncVideoDecoder(ctx, track.uri, !isTemp, keepVideo);
            } catch (RuntimeException ex) {
                // the track is skipped
            }
            if (video != null) {
                // A bound of -1 means that there is no bound. With keepVideo set, the decoder
                // plays the whole file.
                if (!(track.startUs == -1 || keepVideo)) {
                    video.seek(track.startUs);
                }
                if (!(track.endUs == -1 || keepVideo)) {
                    video.resetClock(track.endUs);
                }
                if (!isTemp) {
                    // Only a non-temporary composition limits the decoder queue to 5.
                    video.maxQueueSize = 5;
                }
                ((ArrayList) mediaPipeline.buffer).add(video);
            }
        }
        // Runs once, after every decoder has been added to the buffer.
        mediaPipeline.prepareVideoClips();
        // A temporary composition uses 16000 Hz and any other uses the default rate. The rate is
        // stored as the composition's readPosition and given to each audio item.
        int sampleRate = isTemp ? 16000 : AudioDefaults.sampleRate;
        mediaPipeline.readPosition = sampleRate;
        this.clips.size();
        this.clips.size();
        // Clip 0 is the source video's own audio when audioMode is 1. With keepVideo set and
        // setAudio clear, no audio is added at all.
        if (this.audioMode == 1 && this.clips.size() > 0 && setAudio) {
            applyClip(ctx, mediaPipeline, (ClipSegment) this.clips.get(0), sampleRate);
        } else if (!keepVideo && !setAudio) {
            for (int i2 = 0; i2 < this.clips.size(); i2++) {
                applyClip(ctx, mediaPipeline, (ClipSegment) this.clips.get(i2), sampleRate);
            }
        }
        ((ArrayList) mediaPipeline.sink).size();
        return mediaPipeline;
    }

    /**
     * The composition of the selected clip only, at the default rate (audio of one track saved on
     * its own).
     */
    public final Composition buildAudioComposition(Context ctx) {
        Composition composition = new Composition();
        composition.limit = this.audioMode;
        composition.readPosition = AudioDefaults.sampleRate;
        // When selectedIndex is past the last clip, the clip is null and the composition has no
        // audio.
        ClipSegment clip = getClip(this.selectedIndex);
        if (clip != null) {
            applyClip(ctx, composition, clip, composition.readPosition);
        }
        return composition;
    }

    /**
     * Turns a clip into an audio item and appends it to the composition. A value of -1 for a bound
     * or for the timeline start keeps the item's own value.
     */
    public static void applyClip(Context ctx, Composition p, ClipSegment cl, int sampleRate) {
        // A de-noised rendering of the clip, where one was made, is used in place of the clip.
        AsyncAudioItem item = new AsyncAudioItem(ctx, cl.denoisedUri != null ? cl.denoisedUri : cl.uri, sampleRate);
        // When only the start is given, the duration is taken from the item's own end. When the
        // end is also given, the duration is worked out again. For example, start 1000000 and end
        // 4000000 give a duration of 3000000.
        if (cl.startUs != -1) {
            item.baseUs = cl.startUs;
            item.durationUs = item.endUs - item.baseUs;
        }
        if (cl.endUs != -1) {
            item.endUs = cl.endUs;
            item.durationUs = item.endUs - item.baseUs;
        }
        if (cl.timelineStartUs != -1) {
            item.clipStartUs = cl.timelineStartUs;
        }
        item.setSpeed(cl.volume);
        item.fadeIn = cl.fadeIn;
        item.fadeOut = cl.fadeOut;
        p.addAudioResource(item);
    }

    /**
     * Probes the file and appends a clip that spans the whole file at timelineStart. It returns
     * null when the probe fails, gives duration -1 or reports more than two channels. In those
     * cases nothing is added, even though a ClipSegment was already made.
     */
    public final ClipSegment addClip(Context ctx, Uri uri, long timelineStart, String name, boolean copied) {
        AudioFileInfo info = AudioInfoProvider.instance.getAudioInfo(uri.getPath());
        if (info == null) {
            return null;
        }
        ClipSegment cl = new ClipSegment();
        cl.uri = uri;
        cl.sourceUri = uri;
        if (info.durationUs == -1) {
            return null;
        }
        if (info.channelCount > 2) {
            return null;
        }
        cl.startUs = 0;
        cl.endUs = info.durationUs;
        cl.timelineStartUs = timelineStart;
        cl.fadeIn = false;
        cl.fadeOut = false;
        cl.volume = 1.0f;
        cl.name = name;
        cl.copied = copied;
        this.clips.add(cl);
        Objects.toString(this.composition);
        Composition comp = this.composition;
        // When a composition already exists, the clip is also added to it at 16000 Hz, the rate
        // getOrBuildComposition builds with.
        if (comp != null) {
            applyClip(ctx, comp, cl, 16000);
        }
        return cl;
    }

    /**
     * Points clip 0 at a new file. When the first probe finds nothing, prepareAudio runs and the
     * probe is tried once more, and a second failure changes nothing. clips must hold at least one
     * entry.
     */
    public final void replaceFirstClip(VideoTrimWithAiActivity ctx, Uri keptHighphass, String title, boolean copied) {
        AudioFileInfo info = AudioInfoProvider.instance.getAudioInfo(keptHighphass.getPath());
        if (info == null) {
            AudioInfoProvider.instance.prepareAudio(ctx, keptHighphass.getPath());
            info = AudioInfoProvider.instance.getAudioInfo(keptHighphass.getPath());
        }
        if (info == null) {
            return;
        }
        ClipSegment cl = (ClipSegment) this.clips.get(0);
        // uri is changed before the duration and channel checks, so failing them leaves the new
        // uri with the old name and copied flag.
        cl.uri = keptHighphass;
        if (copied && cl.processedUri == null) {
            // It is recorded only when copied is set and no processed file is held yet. reset
            // deletes a processed file whatever copied says.
            cl.processedUri = keptHighphass;
        }
        if (info.durationUs == -1) {
            return;
        }
        if (info.channelCount > 2) {
            return;
        }
        cl.name = title;
        // Once copied is cleared, reset no longer deletes the uri and sourceUri files of this
        // clip.
        cl.copied = false;
        this.clips.set(0, cl);
    }

    // Inserts [s, e] with the given type, trimming or splitting the ranges it overlaps.
    public final void applyTrimRange(int newVolume, long s, long e) {
        int inserted = 0;
        ArrayList next = new ArrayList();
        TimeRange neu = new TimeRange(s, e, newVolume);
        for (TimeRange r : (ArrayList<TimeRange>) this.timeRanges) {
            if (r.end < s) {
                next.add(r);
            } else if (r.start > e) {
                if (inserted == 0) {
                    next.add(neu);
                    inserted = 1;
                }
                next.add(r);
            } else if (r.start < s || r.end > e) {
                // A range that covers [s,e] is split into its left piece, the new range and its
                // right piece, and a piece is skipped when it would be empty.
                if (r.start <= s && r.end >= e) {
                    if (r.start != s) {
                        next.add(new TimeRange(r.start, s - 1, r.type));
                    }
                    if (inserted == 0) {
                        next.add(neu);
                        inserted = 1;
                    }
                    if (r.end != e) {
                        next.add(new TimeRange(e + 1, r.end, r.type));
                    }
                } else if (r.start >= s) {
                    if (inserted == 0) {
                        next.add(neu);
                        inserted = 1;
                    }
                    if (r.end != e) {
                        next.add(new TimeRange(e + 1, r.end, r.type));
                    }
                } else {
                    if (r.start != s) {
                        next.add(new TimeRange(r.start, s - 1, r.type));
                    }
                    if (inserted == 0) {
                        next.add(neu);
                        inserted = 1;
                    }
                    inserted = 1;
                }
            } else if (inserted == 0) {
                next.add(neu);
                inserted = 1;
            }
        }
        // The new range is appended when every range ends before s or the list is empty.
        if (inserted == 0) {
            next.add(neu);
        }
        this.timeRanges = next;
        // Merging joins the new range with neighbours of the same type that lie within 15.
        this.timeRanges = mergeAdjacentRanges(next);
    }

    /**
     * Casts instance.renderer by the mapped filter type (the type minus one: filter types count
     * from 1). Mapped values 1 and 12 to 15 give an EffectBlendProgram, 2 to 5 a BlurProgram, 10 a
     * TrailProgram and 11 an EchoFilterProgram. Other values release nothing. The cast matches
     * only when filterType is the type the current renderer was built for.
     */
    public static void releaseRenderer(int filterType) {
        int i = filterType - 1;
        if (i != 1) {
            if (i != 2 && i != 3 && i != 4 && i != 5) {
                switch (i) {
                    case 10: ((TrailProgram) instance.renderer).release(); return;
                    case 11: ((EchoFilterProgram) instance.renderer).release(); return;
                    case 12:
                    case 13:
                    case 14:
                    case 15: break;
                    default: return;
                }
            } else {
                ((BlurProgram) instance.renderer).release();
                return;
            }
        }
        ((EffectBlendProgram) instance.renderer).release();
    }

    /**
     * The filter type is mapped by subtracting one, so filterType 8 gives the outline pass at
     * mapped value 7. It must run on a thread with a current GL context, because several branches
     * and init issue GL calls.
     */
    public final void initRenderer(int filterType, int w, int h, boolean mirrored) {
        // The old renderer is released first, while the renderer field still holds it, because
        // releaseRenderer casts that field according to the type it was built for.
        if (this.pendingFilterType != 0) {
            releaseRenderer(this.pendingFilterType);
        }
        this.isMirrored = mirrored;
        this.lastFilterType = filterType;
        this.pendingFilterType = filterType;
        this.shaderFilter = AdUtils.createFilterForType(filterType);
        // A mirrored video ignores rotation. Otherwise the video is counter-rotated, so a rotation
        // of 90 gives 270 and a rotation of 0 gives 0.
        int rot = this.isMirrored ? 0 : (360 - this.rotation) % 360;
        int i = filterType - 1;
        if (i != 1) {
            if (i != 2 && i != 3 && i != 4 && i != 5) {
                if (i == 6) {
                    int tw = instance.previewWidth;
                    int th = instance.previewHeight;
                    OutlineEffectProgram outlineEffectProgram = new OutlineEffectProgram(rot);
                    outlineEffectProgram.textureIds = new int[1];
                    outlineEffectProgram.textureWidth = tw;
                    outlineEffectProgram.textureHeight = th;
                    this.renderer = outlineEffectProgram;
                } else if (i == 7) {
                    // Mapped value 7 builds a second pass: it compiles a program, looks up its
                    // inputs and makes one texture.
                    int program;
                    OutlineFilter outlineFilter = new OutlineFilter(rot);
                    outlineFilter.textureIds = new int[1];
                    outlineFilter.frameWidth = w;
                    outlineFilter.frameHeight = h;
                    OutlinePass outlinePass = new OutlinePass();
                    outlinePass.textureIds = new int[1];
                    // quad vertices (x, y, z, u, v) for each rotation
                    float[] vertices0 = new float[]{
                            -1.0f, -1.0f, 0.0f, 0.0f, 0.0f,
                            1.0f, -1.0f, 0.0f, 1.0f, 0.0f,
                            -1.0f, 1.0f, 0.0f, 0.0f, 1.0f,
                            1.0f, 1.0f, 0.0f, 1.0f, 1.0f
                    };
                    float[] vertices90 = new float[]{
                            -1.0f, -1.0f, 0.0f, 0.0f, 1.0f,
                            1.0f, -1.0f, 0.0f, 0.0f, 0.0f,
                            -1.0f, 1.0f, 0.0f, 1.0f, 1.0f,
                            1.0f, 1.0f, 0.0f, 1.0f, 0.0f
                    };
                    float[] vertices180 = new float[]{
                            -1.0f, -1.0f, 0.0f, 1.0f, 1.0f,
                            1.0f, -1.0f, 0.0f, 0.0f, 1.0f,
                            -1.0f, 1.0f, 0.0f, 1.0f, 0.0f,
                            1.0f, 1.0f, 0.0f, 0.0f, 0.0f
                    };
                    float[] vertices270 = new float[]{
                            -1.0f, -1.0f, 0.0f, 1.0f, 0.0f,
                            1.0f, -1.0f, 0.0f, 1.0f, 1.0f,
                            -1.0f, 1.0f, 0.0f, 0.0f, 0.0f,
                            1.0f, 1.0f, 0.0f, 0.0f, 1.0f
                    };
                    // Rotations other than 90, 180 and 270 use the unrotated quad.
                    switch (rot) {
                        case 90:
                            // 80 bytes hold 4 vertices of 5 floats at 4 bytes each. position(0)
                            // makes drawing read from the first vertex.
                            outlinePass.vertexBuffer = ByteBuffer.allocateDirect(80).order(ByteOrder.nativeOrder()).asFloatBuffer();
                            outlinePass.vertexBuffer.put(vertices90).position(0);
                            break;
                        case 180:
                            outlinePass.vertexBuffer = ByteBuffer.allocateDirect(80).order(ByteOrder.nativeOrder()).asFloatBuffer();
                            outlinePass.vertexBuffer.put(vertices180).position(0);
                            break;
                        case 270:
                            outlinePass.vertexBuffer = ByteBuffer.allocateDirect(80).order(ByteOrder.nativeOrder()).asFloatBuffer();
                            outlinePass.vertexBuffer.put(vertices270).position(0);
                            break;
                        default:
                            outlinePass.vertexBuffer = ByteBuffer.allocateDirect(80).order(ByteOrder.nativeOrder()).asFloatBuffer();
                            outlinePass.vertexBuffer.put(vertices0).position(0);
                            break;
                    }
                    outlineFilter.outlinePass = outlinePass;
                    // For each pixel, the shader searches circles of growing radius, up to
                    // incrementSize, for a neighbour whose red value in outlineTexture is above
                    // 0.1. It outputs an alpha that falls with the radius found, 0.60 at radius 0
                    // or 1 and down to 0.04 from radius 12. When nothing is found it outputs 0.
                    program = GlUtil.createProgram("   attribute vec4 position;\n    attribute vec4 inputTextureCoordinate;\n\n    varying highp vec2 textureCoordinate;\n\n    void main() {\n        gl_Position = position;\n        textureCoordinate = inputTextureCoordinate.xy;\n    }", "#ifdef GL_ES\n    precision highp float;\n    #endif\n\n    uniform sampler2D outlineTexture;\n\n    uniform vec2 screenResolution;\n    uniform float incrementSize;\n\n    varying vec2 textureCoordinate;\n\n\n    float getYCoord(float rad, float x){\n\n        return sqrt(max(0.0, rad * rad - x * x));\n\n    }\n\n    float nearestObjectAlpha(float x, float y){\n\n        vec2 screenOffset = vec2(1.0) / screenResolution;\n        vec2 newCoord = vec2(textureCoordinate.x + (x - fract(x)) * screenOffset.x,\n                             textureCoordinate.y + (y - fract(y)) * screenOffset.y);\n\n        return texture2D(outlineTexture, newCoord).r;\n\n    }\n\n    float arrAlpha[7];\n\n    float getAlpha(int idx){\n\n        return arrAlpha[int(min(6., float(idx) / 2.))];\n\n    }\n\n    void main() {\n\n        const float alphaThreshold = 0.1;\n        const vec4 arrX = vec4(1.0, -1.0, -1.0, 1.0);\n        const vec4 arrY = vec4(1.0, 1.0, -1.0, -1.0);\n\n        arrAlpha[0] = 0.60, arrAlpha[1] = 0.36, arrAlpha[2] = 0.24;\n        arrAlpha[3] = 0.18, arrAlpha[4] = 0.12, arrAlpha[5] = 0.08, arrAlpha[6] = 0.04;\n\n        float selectedAlpha = 0.0;\n        bool run = false;\n\n        for(float circleRadius = 0.0; circleRadius <= incrementSize && !run; circleRadius += 1.0){\n\n            for(float x = 0.0; x <= circleRadius && !run; x += 1.0){\n\n                float y = getYCoord(circleRadius, x);\n\n                for(int i = 0; i<4 && !run; i++){ // this is for four symetric point on four quadrant\n\n                    float x1 = x * arrX[i];\n                    float y1 = y * arrY[i];\n\n                    if(run = bool(nearestObjectAlpha(x1, y1) > alphaThreshold)){\n\n                        selectedAlpha = getAlpha(int(circleRadius));\n\n                    }\n                }\n            }\n        }\n\n        gl_FragColor = vec4(selectedAlpha);\n\n    }");
                    outlinePass.programHandle = program;
                    // A handle of 0 means that compiling or linking failed.
                    if (program == 0) {
                        throw new RuntimeException("failed creating program");
                    }
                    GLES20.glUseProgram(outlinePass.programHandle);
                    outlinePass.positionLocation = GLES20.glGetAttribLocation(outlinePass.programHandle, "position");
                    GlUtil.checkGlError("glGetAttribLocation position");
                    // A location of -1 means that the name was not found in the linked program.
                    if (outlinePass.positionLocation == -1) {
                        throw new RuntimeException("Could not get attrib location for position");
                    }
                    outlinePass.texCoordLocation = GLES20.glGetAttribLocation(outlinePass.programHandle, "inputTextureCoordinate");
                    GlUtil.checkGlError("glGetAttribLocation inputTextureCoordinate");
                    if (outlinePass.texCoordLocation == -1) {
                        throw new RuntimeException("Could not get attrib location for inputTextureCoordinate");
                    }
                    outlinePass.textureLocation = GLES20.glGetUniformLocation(outlinePass.programHandle, "outlineTexture");
                    GlUtil.checkGlError("glGetUniformLocation outlineTexture");
                    if (outlinePass.textureLocation == -1) {
                        throw new RuntimeException("Could not get attrib location for outlineTexturee");
                    }
                    outlinePass.sizeLocation = GLES20.glGetUniformLocation(outlinePass.programHandle, "screenResolution");
                    GlUtil.checkGlError("glGetUniformLocation screenResolution");
                    if (outlinePass.textureLocation == -1) {
                        throw new RuntimeException("Could not get attrib location for screenResolution");
                    }
                    outlinePass.alphaLocation = GLES20.glGetUniformLocation(outlinePass.programHandle, "incrementSize");
                    GlUtil.checkGlError("glGetUniformLocation incrementSize");
                    if (outlinePass.textureLocation == -1) {
                        throw new RuntimeException("Could not get attrib location for incrementSize");
                    }
                    // One texture name is generated for the outline pass, into its textureIds
                    // array.
                    GLES20.glGenTextures(1, outlinePass.textureIds, 0);
                    this.renderer = outlineFilter;
                } else if (i == 8) {
                    EffectBlendFilter effectBlendFilter = new EffectBlendFilter(rot);
                    effectBlendFilter.effectTextureIds = new int[1];
                    PresetShaderSource inputSource = new PresetShaderSource(2);
                    effectBlendFilter.imageSizeProgram = new ImageSizeProgram(0);
                    effectBlendFilter.imageSizeProgram.init(inputSource);
                    PresetShaderSource outputSource = new PresetShaderSource(1);
                    effectBlendFilter.outlineProgram = new OutlineProgram(0);
                    effectBlendFilter.outlineProgram.init(outputSource);
                    effectBlendFilter.frameWidth2 = w;
                    effectBlendFilter.frameHeight2 = h;
                    this.renderer = effectBlendFilter;
                } else if (i == 9) {
                    OutlineBlendFilter outlineBlendFilter = new OutlineBlendFilter(rot);
                    outlineBlendFilter.textureIds = new int[1];
                    PresetShaderSource inputSource = new PresetShaderSource(2);
                    outlineBlendFilter.inputSurface = new ImageSizeProgram(0);
                    outlineBlendFilter.inputSurface.init(inputSource);
                    PresetShaderSource outputSource = new PresetShaderSource(1);
                    outlineBlendFilter.outputSurface = new OutlineProgram(0);
                    outlineBlendFilter.outputSurface.init(outputSource);
                    outlineBlendFilter.frameWidth = w;
                    outlineBlendFilter.frameHeight = h;
                    this.renderer = outlineBlendFilter;
                } else if (i != 10) {
                    if (i == 11) {
                        EchoFilterProgram echoFilterProgram = new EchoFilterProgram(rot);
                        echoFilterProgram.textureIds = new int[1];
                        echoFilterProgram.echoColor = new ColorTint(0.9764706F, 0.15294118F, 1.0F, 1.0F, 1);
                        PresetShaderSource blitSource = new PresetShaderSource(0);
                        echoFilterProgram.copyPass = new BlitPass(0);
                        echoFilterProgram.copyPass.init(blitSource);
                        echoFilterProgram.frameWidth = w;
                        echoFilterProgram.frameHeight = h;
                        // The frame histories start empty each time the program is built.
                        echoFilterProgram.inputHistory = new LinkedList();
                        echoFilterProgram.outputHistory = new LinkedList();
                        this.renderer = echoFilterProgram;
                    } else if (i == 12 || i == 13 || i == 14 || i == 15) {
                        EffectBlendProgram effectBlendProgram = new EffectBlendProgram(rot);
                        effectBlendProgram.textureIds = new int[1];
                        effectBlendProgram.width = w;
                        effectBlendProgram.height = h;
                        this.renderer = effectBlendProgram;
                    } else {
                        this.renderer = new BlitPass(rot);
                    }
                } else {
                    TrailProgram trailProgram = new TrailProgram(rot);
                    trailProgram.startColor = new ColorTint(1.0F, 0.2F, 0.81960785F, 0.8F, 1);
                    trailProgram.endColor = new ColorTint(0.45882353F, 0.53333336F, 1.0F, 0.8F, 1);
                    PresetShaderSource blitSource = new PresetShaderSource(0);
                    trailProgram.copyPass = new BlitPass(0);
                    trailProgram.copyPass.init(blitSource);
                    trailProgram.frameWidth = w;
                    trailProgram.frameHeight = h;
                    trailProgram.inputHistory = new LinkedList();
                    trailProgram.outputHistory = new LinkedList();
                    this.renderer = trailProgram;
                }
            } else {
                BlurProgram blurProgram = new BlurProgram(rot);
                blurProgram.backTextureIds = new int[1];
                blurProgram.frontTextureIds = new int[1];
                blurProgram.width = w;
                blurProgram.height = h;
                this.renderer = blurProgram;
            }
        } else {
            EffectBlendProgram effectBlendProgram2 = new EffectBlendProgram(rot);
            effectBlendProgram2.textureIds = new int[1];
            effectBlendProgram2.width = w;
            effectBlendProgram2.height = h;
            this.renderer = effectBlendProgram2;
        }
        // init runs while holding GlContext.instance.lock, so other code that takes this lock
        // waits until it is done.
        synchronized (GlContext.instance.lock) {
            this.renderer.init(this.shaderFilter);
        }
    }

    /**
     * An index past the end is ignored. sourceUri must be non-null, because it is read without a
     * check. Files are deleted only when the clip is marked copied. The composition is not changed
     * here.
     */
    public final void removeClipAt(int index) {
        if (index >= this.clips.size()) {
            return;
        }
        ClipSegment clip = (ClipSegment) this.clips.get(index);
        File file = new File(clip.sourceUri.getPath());
        if (file.exists() && clip.copied) {
            file.delete();
        }
        if (clip.processedUri != null) {
            file = new File(clip.processedUri.getPath());
            if (file.exists() && clip.copied) {
                file.delete();
            }
        }
        Objects.toString(this.composition);
        this.clips.remove(index);
    }

    /**
     * True once the timeline has been split into more than one range.
     */
    public final boolean hasMultipleRanges() {
        if (this.timeRanges == null) {
            return false;
        }
        return this.timeRanges.size() > 1;
    }

    /**
     * True when any range has a type outside 1, 3, 4 and 12, the same set that normalizeTracks
     * keeps. timeRanges must be non-null.
     */
    public final boolean hasEditedRanges() {
        for (int i = 0; i < this.timeRanges.size(); i++) {
            if (((TimeRange) this.timeRanges.get(i)).type != 3 && ((TimeRange) this.timeRanges.get(i)).type != 4 && ((TimeRange) this.timeRanges.get(i)).type != 12 && ((TimeRange) this.timeRanges.get(i)).type != 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * With no composition, this only sets the field to null again.
     */
    public final void releaseComposition() {
        if (this.composition != null) {
            // The video decoders are stopped before the audio items are released.
            this.composition.releaseVideoResources();
            this.composition.releaseAudioResources();
        }
        this.composition = null;
    }

    public final void removeLastClip() {
        if (this.clips.isEmpty()) {
            return;
        }
        removeClipAt(this.clips.size() - 1);
    }

    /**
     * It goes from the last index to the first, so each index is still valid when it is removed.
     */
    public final void removeAllClips() {
        if (this.clips != null) {
            for (int i = this.clips.size() - 1; i >= 0; i--) {
                removeClipAt(i);
            }
        }
    }

    /**
     * Only the list entry is removed, and the range caches are left as they are.
     */
    public final void removeLastTrack() {
        if (this.tracks.isEmpty()) {
            return;
        }
        this.tracks.remove(this.tracks.size() - 1);
    }

    /**
     * True when s lies in [start,end) of a segment longer than 1000000 µs. For example,
     * [0,1500000] with s 700000 gives true. speedRanges must be non-null.
     */
    public final boolean hasLongSpeedRange(long s) {
        for (int i = 0; i < this.speedRanges.size(); i++) {
            SpeedSegment r = (SpeedSegment) this.speedRanges.get(i);
            if (r.startUs <= s) {
                if (r.endUs > s && r.endUs - r.startUs > 1000000) {
                    return true;
                }
            }
        }
        return false;
    }

    // The AI editor's session (VideoTrimWithAiActivity): the mask video, play direction, de-noise,
    // reversed copy and the AI effects painted over time (type, start and end in microseconds).
    public static final AppState INSTANCE = instance;
    public boolean useCanvasRatio;
    public boolean maskReady;
    public String aiMaskPath;
    // 1 plays the video forwards, 2 its reversed copy.
    public int videoDirection = 1;
    public boolean denoiseEnabled;
    public boolean denoiseUnlocked;
    public boolean isReverting;
    // A de-noise of the editor's audio runs (its panel's toggle waits for it).
    public boolean denoising;
    // The AI editor's de-noised audio file, once made (its audio panel reuses it).
    public String denoisedPath;
    public String reversedVideoPath;
    // The effect the user holds on the strip now (0: none).
    public int activeEffectType;

    /**
     * True only when a path is set and the file exists on disk at the moment of the call.
     */
    public final boolean getHasReversedVideo() {
        return reversedVideoPath != null && new File(reversedVideoPath).exists();
    }

    // The source's own audio is clip 0 when the video has audio; added tracks follow it.
    public final int getFirstExtraAudioIndex() {
        return audioMode == 1 ? 1 : 0;
    }

    // An effect painted from startUs to endUs (source time) is a range of the timeline, which the
    // export renders with that type's program.
    public final void addEffect(int type, long startUs, long endUs) {
        applyTrimRange(type, startUs, endUs);
    }

    /**
     * Any range whose type is not 1 counts, so types 3, 4 and 12 count here, unlike in
     * hasEditedRanges.
     */
    public final boolean hasEffectChanges() {
        if (timeRanges == null) {
            return false;
        }
        for (TimeRange range : (ArrayList<TimeRange>) timeRanges) {
            if (range.type != 1) {
                return true;
            }
        }
        return false;
    }

    // An effect the AI effect list marks premium is painted somewhere.
    public final boolean hasPremiumEffect() {
        if (timeRanges == null) {
            return false;
        }
        for (TimeRange range : (ArrayList<TimeRange>) timeRanges) {
            if (trim.AiEffectCatalog.isPremium(range.type)) {
                return true;
            }
        }
        return false;
    }

    // drawEffectFrame's names for the renderer of the current range: its type, source and program.
    public final int getEffectType() {
        // It is the filter type passed to the latest initRenderer, before the subtraction of one.
        return lastFilterType;
    }

    public final ShaderSource getEffectSource() {
        return shaderFilter;
    }

    public final GlResource getEffectProgram() {
        return renderer;
    }

    /**
     * Ends the AI editor's use of the session. After it, hasEffectChanges and hasPremiumEffect
     * return false, while speedRanges and the clip and track lists stay as they were.
     */
    public final void releaseResources() {
        releaseComposition();
        timeRanges = null;
        activeEffectType = 0;
    }
}
