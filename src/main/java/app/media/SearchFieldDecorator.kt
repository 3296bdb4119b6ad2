/*
 * Lays out a text field inside a full-size row padded 16dp on each side: a 20dp icon tinted with
 * VideoScreens.colorMuted, a 12dp gap, then a box with weight 1f, so the supplied text field takes
 * all the remaining width. The icon has a null content description, so accessibility services
 * treat it as decorative.
 */
package app.media

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

internal object SearchFieldDecorator {
    @Composable
    operator fun invoke(innerTextField: @Composable (() -> Unit)) {
        Row(
            modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(id = 2131231264),
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                colorFilter = ColorFilter.tint(VideoScreens.colorMuted)
            )
            Spacer(Modifier.width(12.dp))
            // The box aligns the text field to its top start, while the row centres the box
            // vertically.
            Box(
                modifier = Modifier.weight(1f),
                contentAlignment = Alignment.TopStart
            ) {
                innerTextField()
            }
        }
    }
}
