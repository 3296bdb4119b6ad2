/*
 * Holds one step's index, its weight bounds and the WeightedProgress it reports to.
 */
package app.gl;

public final class ProgressSlice {

    public int step;

    public float startWeight;

    public float endWeight;

    public WeightedProgress tracker;
}
