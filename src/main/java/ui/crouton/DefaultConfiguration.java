/*
 * Field-less configuration used through the shared DEFAULT instance; toString reports fixed
 * duration and animation resource values.
 */
package ui.crouton;

public final class DefaultConfiguration {
    public static final DefaultConfiguration DEFAULT = new DefaultConfiguration();

    @Override
    public final String toString() {
        return "Configuration{"
                + "durationInMilliseconds=3000"
                + ", inAnimationResId=0"
                + ", outAnimationResId=0"
                + '}';
    }
}
