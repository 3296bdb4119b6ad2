// Stand-in for the User Messaging Platform (consent; not served): consent is not required, so ads may be requested.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
