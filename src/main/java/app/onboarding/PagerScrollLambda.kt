/*
 * Click handler that bumps a counter state and then starts a page scroll in the given coroutine
 * scope.
 */
package app.onboarding

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PagerScrollLambda(
    val pageIndexState : CoroutineScope,
    val targetPage : MutableIntState,
    private val pagerState : PagerState,
    val rawX : Int,
    val pageCount : Int
) : () -> Any {

    override fun invoke() : Any {
        val coroutineScope : CoroutineScope = pageIndexState
        val mutableIntState : MutableIntState = targetPage
        val pagerState : PagerState = this.pagerState
        // rawX, not the targetPage state, is what the scroll receives as its target page.
        val targetPage = rawX
        val pageCount = pageCount

        // The increment happens synchronously, before launch returns, so the new count is visible
        // without waiting for the scroll.
        mutableIntState.intValue = mutableIntState.intValue + 1
        coroutineScope.launch {
            PageScrollEffect(pagerState, targetPage, pageCount)
        }
        return Unit
    }
}
