/*
 * Opens a legal page from the owner fragment's activity: terms and conditions for kind 0, the
 * privacy policy for any other kind.
 */
package app.onboarding

import app.ui2.LegalLinks

class ActivityActionLambda(
    val owner: OnboardingFragment2,
    val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> (LegalLinks.showTermsAndConditions(owner.requireActivity()))
            else -> (LegalLinks.showPrivacyPolicy(owner.requireActivity()))
        }
    }
}
