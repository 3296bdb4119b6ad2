// SCAFFOLD: stands for src/main/java/app/video/editor/AppState.java until it builds (it needs the
// composition and GL classes). Members copied from it, plus the ones it gains for the video picker.
package app.video.editor;

import android.content.Context;
import android.net.Uri;

import app.probe.AudioFileInfo;
import app.probe.AudioInfoProvider;
import app.probe.ImageSize;

import java.io.File;
import java.util.ArrayList;

public final class AppState {
    public static final AppState instance;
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

    public final void removeAllClips() {
        if (this.clips != null) {
            for (int i = this.clips.size() - 1; i >= 0; i--) {
                removeClipAt(i);
            }
        }
    }
}
