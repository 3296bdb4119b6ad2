/*
 * Immutable wrapper around one int, compared by value: equals matches any AudioPickerData holding
 * the same int, and hashCode offsets the int's hash by a fixed constant, so equal objects always
 * hash alike.
 */
package app.ui;

public final class AudioPickerData {
    public final int value;

    public AudioPickerData(int value) {
        this.value = value;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AudioPickerData)) {
            return false;
        }
        AudioPickerData audioPickerData = (AudioPickerData) obj;
        audioPickerData.getClass();
        return this.value == audioPickerData.value;
    }

    public final int hashCode() {
        return Integer.hashCode(this.value) + 967298099;
    }

    public final String toString() {
        return "AudioPickerDataInt(name=next_record_count, value=" + this.value + ")";
    }
}
