/*
 * Opens the privacy policy or the terms and conditions in TermsAndServicesActivity, passing a page
 * address as the url extra and a display title as the title extra. Each method first checks f.v on
 * the activity. When that returns false, it shows the no_internet string as a toast and returns
 * without starting any activity.
 */
package app.ui2;

import android.content.Intent;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.f;
import com.cyvitix.addmusictovideos.R;
import com.cyvitix.addmusictovideos.activities.TermsAndServicesActivity;

public abstract class LegalLinks {
    public static void showPrivacyPolicy(FragmentActivity fragmentActivity) {
        if (!f.v(fragmentActivity)) {
            // Duration 1 is Toast.LENGTH_LONG. The early return keeps the intent from being built.
            Toast.makeText(fragmentActivity, fragmentActivity.getResources().getString(R.string.no_internet), 1).show();
            return;
        }
        Intent intent = new Intent(fragmentActivity, (Class<?>) TermsAndServicesActivity.class);
        intent.putExtra("url", "https://legal-pages.example/privacy");
        intent.putExtra("title", "Privacy Policy");
        fragmentActivity.startActivity(intent);
    }

    public static void showTermsAndConditions(FragmentActivity fragmentActivity) {
        if (!f.v(fragmentActivity)) {
            Toast.makeText(fragmentActivity, fragmentActivity.getResources().getString(R.string.no_internet), 1).show();
            return;
        }
        // Same flow as showPrivacyPolicy, differing only in the url and title extras.
        Intent intent = new Intent(fragmentActivity, (Class<?>) TermsAndServicesActivity.class);
        intent.putExtra("url", "https://legal-pages.example/terms-and-conditions");
        intent.putExtra("title", "Terms and Conditions");
        fragmentActivity.startActivity(intent);
    }
}
