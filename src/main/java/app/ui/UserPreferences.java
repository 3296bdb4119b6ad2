/*
 * Immutable value holding whether the purchase flag is set; two instances are equal exactly when
 * their flags match, and hashCode follows Boolean.hashCode so equal instances hash alike.
 */
package app.ui;

public final class UserPreferences {
    public final boolean isPurchased;

    public UserPreferences(boolean isPurchased) {
        this.isPurchased = isPurchased;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UserPreferences)) {
            return false;
        }
        UserPreferences userPreferences = (UserPreferences) obj;
        return this.isPurchased == userPreferences.isPurchased;
    }

    public final int hashCode() {
        return Boolean.hashCode(this.isPurchased);
    }

    public final String toString() {
        return "UserPreferences(isPurchased=" + this.isPurchased + ")";
    }
}
