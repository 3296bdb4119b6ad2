/*
 * Base fragment that stores its hosting AppCompatActivity on attach and shows that activity's
 * action bar every time the fragment resumes.
 */
package app.ui2;

import android.content.Context;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
    public AppCompatActivity activity;

    @Override // androidx.fragment.app.Fragment
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to a context that is not
        // an AppCompatActivity, so subclasses can only be hosted by such activities.
        AppCompatActivity appCompatActivity = (AppCompatActivity) context;
        this.activity = appCompatActivity;
        // The hosting activity has to implement FragmentHost.
        FragmentHost fragmentHost = (FragmentHost) appCompatActivity;
        String tag = getTag();
        if (tag != null) {
            if (!tag.isEmpty() && !tag.equals("null")) {
                getTag();
            }
        }
        this.activity.toString();
    }

    @Override // androidx.fragment.app.Fragment
    public final void onResume() {
        super.onResume();
        // Android calls onAttach before onResume, so activity is already set here. An activity
        // without a support action bar is skipped.
        ActionBar supportActionBar = this.activity.getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.show();
        }
    }
}
