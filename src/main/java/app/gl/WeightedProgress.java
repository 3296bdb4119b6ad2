package app.gl;

/** For keeping track of the combined progress of multiple steps.
 * Each step has its own weight in the total progress. */
public final class WeightedProgress implements ProgressListener {

    public ProgressListener listener;

    // The weight of each step.
    public float[] weights;

    // The current step.
    public int index;

    // The combined weight of the 0...(n-1)th steps.
    public float baseProgress;

    // Sets the index of the current step and updates {@code baseProgress}.
    public final void setIndex(int index) {
        // Example: with weights {0.2, 0.5, 0.3}, index 2 gives baseProgress 0.7.
        this.index = index;
        baseProgress = 0f;
        // index must not exceed weights.length.
        for (int i = 0; i < index; i++)
            baseProgress += weights[i];
    }

    // Forwards the current step's progress to {@code listener}, scaled by the step's weight.
    @Override
    public final void onProgress(float progress) {
        // With those weights and index 1, progress 0.5 reports 0.2 + 0.5 * 0.5 = 0.45. Weights
        // summing to 1 give an overall range of 0 to 1.
        if (listener != null)
            listener.onProgress(baseProgress + progress * weights[index]);
    }
}
