// SCAFFOLD: stands for src/main/java/app/graphics/path/Composition.java (its media role: sink holds
// the audio items, buffer the video clips) until it builds.
package app.graphics.path;

import app.audio.AsyncAudioItem;

import java.util.ArrayList;

public class Composition {
    public Object sink;
    public Object buffer;
    public int limit;
    public int readPosition;

    public Composition() {
        this.sink = new ArrayList();
        this.buffer = new ArrayList();
        this.limit = 0;
    }

    public void addAudioResource(AsyncAudioItem asyncAudioItem) {
        // Checked before adding, so a seventh item throws and the list stays unchanged.
        if (((ArrayList) this.sink).size() >= 6) {
            throw new RuntimeException("Maximum audio resource can not be more than 6, including video's audio!");
        }
        ((ArrayList) this.sink).add(asyncAudioItem);
    }

    /** Returns null past the end; a negative index throws. */
    public AsyncAudioItem getAudioResource(int i) {
        if (i >= ((ArrayList) this.sink).size()) {
            return null;
        }
        return (AsyncAudioItem) ((ArrayList) this.sink).get(i);
    }
}
