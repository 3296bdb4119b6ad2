/*
 * Holds the whole search screen state: per-tab item lists, load status, permission grants in
 * previewResources, the item set by select, and the search bar state.
 */
package app.media

import picker.MediaSelection

data class SearchUiState(
    val title: String,
    val tab: SearchTab,
    val all: List<MediaItem2>,
    val audio: List<MediaItem2>,
    val video: List<MediaItem2>,
    val status: SearchStatus,
    val message: String?,
    val thumbLoader: MediaItem2?,
    val previewResources: MediaSelection?,
    val permissionRequested: Boolean,
    val search: SearchState,
) {
    fun hasAudio(): Boolean = previewResources?.audio?.isGranted() == true

    fun hasVideo(): Boolean = previewResources?.video?.isGranted() == true

    fun isTabReady(tab: SearchTab): Boolean = when (tab) {
        // ALL is ready when both kinds are granted, or when one is, loading is READY and the list
        // is empty; audio only, READY and no items gives true.
        SearchTab.ALL -> (
            hasAudio() && hasVideo()
                ) || (
            (hasAudio() || hasVideo()) &&
                status ==
                    SearchStatus.READY &&
                all.isEmpty()
            )
        SearchTab.AUDIO -> hasAudio()
        SearchTab.VIDEO -> hasVideo()
    }

    fun itemsFor(tab: SearchTab): List<MediaItem2> = when (tab) {
        SearchTab.ALL -> all
        SearchTab.AUDIO -> audio
        SearchTab.VIDEO -> video
    }
}
