package app.denoise

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.media3.exoplayer.ExoPlayer
import app.media.ContentTypeFunction
import app.media.LazyItemContent
import app.media.PlayerCallbacks
import audio.AudioGainController
import com.brimelio.internal.BrimeLioPushSubscriptionRequest
import internals.HttpClientHolder
import internals.KeyFunction
import internals.PushRequestTypeToken
import lists.ItemLambda
import java.io.OutputStream

/** Effect whose dispose handler takes care of both players and their gain controllers. */
internal fun playersDisposeEffect(
    videoBoost: AudioGainController,
    denoisedBoost: AudioGainController,
    videoPlayer: ExoPlayer?,
    denoisedPlayer: ExoPlayer?,
): DisposableEffectScope.() -> DisposableEffectResult = {
    PlayersDisposable(videoBoost, denoisedBoost, videoPlayer, denoisedPlayer)
}

/** Writes a push subscription request to the stream as JSON. */
internal fun HttpClientHolder.pushSubscriptionWriter(
    request: BrimeLioPushSubscriptionRequest,
    token: String?,
    url: String,
): (OutputStream) -> Unit = { stream ->
    // only the copy handed to logRequest carries the redacted value; the stream gets the original request
    val redacted = if (token != null) "<redacted>" else null
    val loggedRequest =
        request.copy(
            request.component1(),
            request.component2(),
            request.component3(),
            request.component4(),
            redacted,
        )
    logRequest(loggedRequest, url)
    val json = api.serializer()
    val writer = stream.bufferedWriter()
    json.gson.toJson(request, PushRequestTypeToken().type, writer)
    writer.flush()
}

/** Rows of the media list, one per item. */
internal fun mediaListContent(
    items: List<*>,
    selectedId: String?,
    playbackPositionMs: State<Long>,
    callbacks: PlayerCallbacks,
): LazyListScope.() -> Unit = {
    val keyFunction = KeyFunction(29)
    val contentTypeFunction = ContentTypeFunction(0)
    this.items(
        items.size,
        ItemLambda(7, keyFunction, items),
        ItemLambda(8, contentTypeFunction, items),
        composableLambdaInstance(
            -632812321,
            true,
            LazyItemContent(items, selectedId, playbackPositionMs, callbacks, 0),
        ) as @Composable LazyItemScope.(Int) -> Unit,
    )
}
