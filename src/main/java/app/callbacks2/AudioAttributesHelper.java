/*
 * Applies a spatialization behavior value to the caller's AudioAttributes.Builder, which is
 * changed in place.
 */
package app.callbacks2;

import android.media.AudioAttributes;

public abstract class AudioAttributesHelper {
    public static void setSpatialization(AudioAttributes.Builder builder, int spatializationBehavior) {
        builder.setSpatializationBehavior(spatializationBehavior);
    }
}
