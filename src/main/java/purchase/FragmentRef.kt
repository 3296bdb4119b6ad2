package purchase

/** The screen that a dialog acts on ([value]), handed to the dialog when it is made. */
class FragmentRef(val value: Any)
