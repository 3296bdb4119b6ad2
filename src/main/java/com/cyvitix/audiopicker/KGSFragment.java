package com.cyvitix.audiopicker;

import androidx.fragment.app.Fragment;

/**
 * Base fragment of the picker's screens.
 */
public abstract class KGSFragment extends Fragment {
}
