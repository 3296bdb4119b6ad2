/*
 * Sets the content description of the given semantics receiver to the stored string. Both type
 * values take the same path, and an argument that is not a SemanticsPropertyReceiver fails the
 * cast.
 */
package app.onboarding

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

class ContentDescriptionLambda(
    val describable: String,
    val type : Int
) : (Any?) -> Any? {


    override fun invoke(p1: Any?): Any? {
        val type = type
        val receiver = p1 as SemanticsPropertyReceiver

        if (type == 0) {
            receiver.contentDescription = describable
        } else {
            receiver.contentDescription = describable
        }

        return Unit
    }



}
