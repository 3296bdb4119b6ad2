package app.export.ui

import android.content.Context
import android.view.View
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView

/** Makes the view that shows [player]'s video, without the player's own controls. */
class PlayerFactory(private val player: Player, private val kind: Int = 0) : (Context) -> View {
    override fun invoke(context: Context): View = PlayerView(context).apply {
        useController = false
        this.player = this@PlayerFactory.player
    }
}
