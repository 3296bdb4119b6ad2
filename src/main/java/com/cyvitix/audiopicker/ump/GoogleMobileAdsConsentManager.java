/*
 * Wraps Google's User Messaging Platform consent flow in one lazily created shared instance.
 * gatherConsent first asks for a consent info update. On success it loads the consent form and
 * shows it only when the SDK requires it. On failure it skips the form. In both cases the caller's
 * listener gets consentGatheringComplete with the FormError from the step that ended the flow.
 * canRequestAds and isPrivacyOptionsRequired read the stored ConsentInformation, and
 * showPrivacyOptionsForm opens the privacy options form.
 */
package com.cyvitix.audiopicker.ump;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.ConsentForm.OnConsentFormDismissedListener;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentInformation.PrivacyOptionsRequirementStatus;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public class GoogleMobileAdsConsentManager {

    private static GoogleMobileAdsConsentManager instance;
    private final ConsentInformation consentInformation;

    private GoogleMobileAdsConsentManager(Context context) {
        consentInformation = UserMessagingPlatform.getConsentInformation(context);
    }

    /**
     * Only the first call's context is used to get ConsentInformation; the contexts of later calls
     * are ignored.
     */
    public static GoogleMobileAdsConsentManager getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleMobileAdsConsentManager(context);
        }

        return instance;
    }

    private static void deliverFormResult(
            OnConsentGatheringCompleteListener onConsentGatheringCompleteListener,
            FormError error) {
        onConsentGatheringCompleteListener.consentGatheringComplete(error);
    }

    private static void requestConsentForm(
            Activity activity, OnConsentGatheringCompleteListener listener) {
        // The form callback forwards its FormError to the listener; the SDK also calls it when no
        // form had to be shown.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, error -> notifyCompleteFromForm(listener, error));
    }

    private static void deliverUpdateResult(
            OnConsentGatheringCompleteListener listener, FormError error) {
        listener.consentGatheringComplete(error);
    }

    public boolean canRequestAds() {
        return consentInformation.canRequestAds();
    }

    public void gatherConsent(
            Activity activity, OnConsentGatheringCompleteListener onConsentGatheringCompleteListener) {
        // Parameters are built with no options set.
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();

        consentInformation.requestConsentInfoUpdate(activity, params,
                () -> loadConsentForm(activity, onConsentGatheringCompleteListener),
                error -> notifyCompleteFromUpdate(onConsentGatheringCompleteListener, error));
    }

    public boolean isPrivacyOptionsRequired() {
        // True only for REQUIRED; any other status gives false.
        return consentInformation.getPrivacyOptionsRequirementStatus()
                == PrivacyOptionsRequirementStatus.REQUIRED;
    }

    public void showPrivacyOptionsForm(
            Activity activity, OnConsentFormDismissedListener onConsentFormDismissedListener) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity, onConsentFormDismissedListener);
    }

    public static void loadConsentForm(
            Activity activity, OnConsentGatheringCompleteListener listener) {
        requestConsentForm(activity, listener);
    }

    public static void notifyCompleteFromForm(
            OnConsentGatheringCompleteListener listener, FormError error) {
        deliverFormResult(listener, error);
    }

    public static void notifyCompleteFromUpdate(
            OnConsentGatheringCompleteListener listener, FormError error) {
        deliverUpdateResult(listener, error);
    }

    /**
     * Called once the gather flow ends; error holds the FormError from the form or from the update
     * step.
     */
    public interface OnConsentGatheringCompleteListener {
        void consentGatheringComplete(FormError error);
    }
}
