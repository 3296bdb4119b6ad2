/*
 * Callback that receives a progress value as a float.
 */
package app.gl;

public interface ProgressListener {
    void onProgress(float currentProgress);
}
