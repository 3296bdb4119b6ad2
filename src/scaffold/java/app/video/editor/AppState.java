// SCAFFOLD: stands for src/main/java/app/video/editor/AppState.java until it builds (it needs the
// composition and GL classes). Members copied from it, plus the ones it gains for the video picker,
// the save screen and the landing screen.
package app.video.editor;

import android.content.Context;
import android.net.Uri;

import app.audio.AsyncAudioItem;
import app.audio.AudioDefaults;
import app.graphics.path.Composition;
import app.colorpicker.CanvasSizeInfo;
import app.colorpicker.EffectOption;
import app.probe.AudioFileInfo;
import app.probe.AudioInfoProvider;
import app.probe.ImageSize;

import com.cyvitix.addmusictovideos.activities.videoplayer.Filter.Filter;

import java.io.File;
import java.util.ArrayList;

public final class AppState {
    public static final AppState instance;
    public Filter videoFilter;
    public EffectOption activeOverlay;
    public CanvasSizeInfo activeSound;
    public ArrayList textOverlayPayloads = new ArrayList();
    public ArrayList speedRanges;
    public ArrayList timeRanges;
    public ArrayList clips;
    public ArrayList tracks;
    public int audioMode;
    public int rotation;
    public long sourceDuration;
    public int videoHeight;
    public int videoWidth;
    public boolean isLoaded;
    public int toolMode;
    public String sessionId;
    public String videoPath;
    public boolean openedFromPicker;
    public boolean isSlowMotion;
    public int mode;
    public int selectedIndex;
    public boolean isPro;
    public int renderMode;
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

    static {
        AppState state = new AppState();
        state.audioMode = 0;
        state.sessionId = "";
        state.videoPath = "";
        state.reset();
        instance = state;
    }

    public final void reset() {
        this.isLoaded = false;
        ArrayList oldClips = this.clips;
        if (oldClips != null) {
            for (int i = 0; i < oldClips.size(); i++) {
                ClipSegment clip = (ClipSegment) oldClips.get(i);
                File file;
                if (clip.uri != null) {
                    file = new File(clip.uri.getPath());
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
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        }
        this.clips = new ArrayList();
        this.tracks = new ArrayList();
        this.audioMode = 0;
    }

    public final synchronized MediaClip getTrack(int index) {
        return index < this.tracks.size() ? (MediaClip) this.tracks.get(index) : null;
    }

    public final int getClipCount() {
        ArrayList arrayList = this.clips;
        return arrayList == null ? 0 : arrayList.size();
    }

    public final void clearTracks() {
        ArrayList arrayList = this.tracks;
        if (arrayList != null) {
            arrayList.clear();
        }
        clearCaches();
    }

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

    public final MediaClip addTrack(Uri uri, boolean reverse) {
        ImageSize info = AudioInfoProvider.instance.getInfo(uri.getPath());
        if (info == null) {
            return null;
        }
        long duration = info.durationUs;
        if (duration <= 0) {
            return null;
        }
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
            info.hasAudio = false;
        }
        track.startUs = 0;
        track.endUs = duration;
        this.tracks.add(track);
        return track;
    }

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
        return cl;
    }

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
        this.clips.remove(index);
    }

    public final ClipSegment getClip(int index) {
        return index < this.clips.size() ? (ClipSegment) this.clips.get(index) : null;
    }

    /** Audio part of AppState.buildComposition (the scaffold has no video decoders). */
    public final Composition buildComposition(Context ctx, boolean isTemp, boolean keepVideo, boolean setAudio) {
        Composition mediaPipeline = new Composition();
        mediaPipeline.limit = this.audioMode;
        int sampleRate = isTemp ? 16000 : AudioDefaults.sampleRate;
        mediaPipeline.readPosition = sampleRate;
        if (this.mode == 1 && this.clips.size() > 0 && setAudio) {
            applyClip(ctx, mediaPipeline, (ClipSegment) this.clips.get(0), sampleRate);
        } else if (!keepVideo && !setAudio) {
            for (int i2 = 0; i2 < this.clips.size(); i2++) {
                applyClip(ctx, mediaPipeline, (ClipSegment) this.clips.get(i2), sampleRate);
            }
        }
        return mediaPipeline;
    }

    public final Composition buildAudioComposition(Context ctx) {
        Composition composition = new Composition();
        composition.limit = this.audioMode;
        composition.readPosition = AudioDefaults.sampleRate;
        ClipSegment clip = getClip(this.selectedIndex);
        if (clip != null) {
            applyClip(ctx, composition, clip, composition.readPosition);
        }
        return composition;
    }

    public static void applyClip(Context ctx, Composition p, ClipSegment cl, int sampleRate) {
        AsyncAudioItem item = new AsyncAudioItem(ctx, cl.denoisedUri != null ? cl.denoisedUri : cl.uri, sampleRate);
        if (cl.startUs != -1) {
            item.startUs = cl.startUs;
            item.durationUs = item.endUs - item.startUs;
        }
        if (cl.endUs != -1) {
            item.endUs = cl.endUs;
            item.durationUs = item.endUs - item.startUs;
        }
        if (cl.timelineStartUs != -1) {
            item.timelineStartUs = cl.timelineStartUs;
        }
        item.setVolume(cl.volume);
        item.fadeIn = cl.fadeIn;
        item.fadeOut = cl.fadeOut;
        p.addAudioResource(item);
    }

    public final void removeAllClips() {
        if (this.clips != null) {
            for (int i = this.clips.size() - 1; i >= 0; i--) {
                removeClipAt(i);
            }
        }
    }
}
