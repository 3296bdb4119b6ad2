/*
 * Callback that receives the hosting ItemCallback. onChanged has an empty default, so implementers
 * may skip it.
 */
package app.survey;

public interface SurveyListener {
    void onHost(ItemCallback itemCallback);

    default void onChanged(boolean bl) {
    }
}
