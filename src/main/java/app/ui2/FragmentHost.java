package app.ui2;

/** Marks an activity that hosts BaseFragments; BaseFragment.onAttach requires its host to be one. */
public interface FragmentHost {
}
