package registry

import actions.EditAction

/** Hand-over between screens: the feature a finished screen asks MainActivity to open next. */
object SerializerRegistry {
    /** Set by the save screen's "try another feature"; MainActivity.onResume takes and clears it. */
    var pendingAction: EditAction? = null
}
