/*
 * Owns the search screen's state flow and the jobs that fill it: onAccessChanged starts or stops
 * the media load through PlaybackCollector, and setQuery and setTab launch SearchRunner, each
 * replacing the job it tracks. History is loaded once at creation and saved by addToHistory;
 * onCleared releases the player.
 */
package app.media

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.exoplayer.ExoPlayer
import app.store.MediaPickerSearchStore
import app.ui.LambdaDispatcher0
import app.ui.LambdaDispatcher1
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import picker.MediaSelection

class SearchViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * The running media load and the selection it was started for; onAccessChanged uses both to
     * skip restarting an identical load.
     */
    var pendingJob: Job? = null
    var currentItem: MediaSelection? = null
    /**
     * The current highlight search, cancelled before each new one so only the latest term writes
     * its matches.
     */
    var searchJob: Job? = null

    val repository: MediaRepository = MediaRepository(application)
    val loader: MediaPickerSearchStore = MediaPickerSearchStore()

    init {
        loader.context = application.applicationContext
        loader.storage = lazy(LambdaDispatcher0(loader, 21))
    }

    val playerHolder: PlayerHolder = PlayerHolder(
        context = application,
        scope = viewModelScope,
        onLifecycleEvent = LambdaDispatcher1(this, 13),
    )
    val playerState: StateFlow<PlayerUiState> = playerHolder.playerState
    val uiState = MutableStateFlow(
        SearchUiState(
            search = SearchState(
                active = false,
                query = "",
                source = emptyList(),
                target = emptyList(),
            ),
            permissionRequested = false,
            video = emptyList(),
            audio = emptyList(),
            previewResources = null,
            status = SearchStatus.IDLE,
            all = emptyList(),
            thumbLoader = null,
            tab = SearchTab.entries.first(),
            title = "",
            message = null,
        ),
    )
    val uiFlow: StateFlow<SearchUiState> = uiState.asStateFlow()

    /**
     * Property initializers and init blocks run in declaration order, so this block must stay
     * below uiState, which the history loader reads and writes.
     */
    init {
        viewModelScope.launch { SearchHistoryLoader(this@SearchViewModel).run() }
    }

    fun clearSelection() {
        val state = uiState
        if (state.value.thumbLoader == null) {
            return
        }
        state.value = state.value.copy(thumbLoader = null)
    }

    fun search(delayMillis: Long, term: String): Job =
        viewModelScope.launch { SearchRunner(delayMillis, this@SearchViewModel, term).run() }

    fun onAccessChanged(selection: MediaSelection, force: Boolean) {
        val state = uiState
        if (state.value.previewResources != selection) {
            state.value = state.value.copy(previewResources = selection)
        }
        val full = ScanMode.FULL
        // Without full access to audio or video, stop loading and report the denial
        if (!(selection.audio == full || selection.video == full)) {
            // Denied access also clears the tracked load, so regaining access always starts a
            // fresh one.
            pendingJob?.cancel()
            pendingJob = null
            currentItem = null
            if (state.value.status != SearchStatus.PERMISSION_DENIED) {
                state.value = state.value.copy(status = SearchStatus.PERMISSION_DENIED)
            }
            return
        }
        // A repeat call with the same selection while its load is still active is ignored unless
        // force is set.
        if (!force && selection == currentItem && pendingJob?.isActive == true) {
            return
        }
        pendingJob?.cancel()
        currentItem = selection
        state.value = state.value.copy(status = SearchStatus.LOADING)
        pendingJob = viewModelScope.launch { PlaybackCollector(this@SearchViewModel, selection).run() }
    }

    fun addToHistory(term: String) {
        // Newlines become spaces before trimming; a term that is blank after this is not stored.
        val trimmed = term.replace('\n', ' ').trim()
        if (trimmed.isEmpty()) {
            return
        }
        val state = uiState
        val current = state.value.search.source
        // Newest first, at most 10 entries, without case-insensitive duplicates
        val list = ArrayList<String>(minOf(current.size + 1, 10))
        list.add(trimmed)
        // Only entries equal to the new term ignoring case are dropped: history ["Cat", "dog"]
        // plus " cat\n" gives ["cat", "dog"].
        for (entry in current) {
            if (list.size >= 10) {
                break
            }
            if (!entry.equals(trimmed, ignoreCase = true)) {
                list.add(entry)
            }
        }
        val value = state.value
        val updated = value.search.copy(source = list)
        if (updated !== value.search) {
            state.value = value.copy(search = updated)
        }
        // The list is saved on every non-blank call, even when nothing in it changed.
        loader.saveHistory(list)
    }

    fun setTitle(title: String) {
        uiState.value = uiState.value.copy(title = title)
    }

    fun markPermissionRequested() {
        uiState.value = uiState.value.copy(permissionRequested = true)
    }

    /** The item the user tapped or is previewing; the screen goes on with it. */
    fun select(item: MediaItem2) {
        uiState.value = uiState.value.copy(thumbLoader = item)
    }

    fun setTab(tab: SearchTab) {
        uiState.value = uiState.value.copy(tab = tab)
        // The search state is re-read after the tab write; an active search reruns with no delay
        // so the new tab's items are matched at once.
        val search = uiState.value.search
        if (search.active) {
            searchJob?.cancel()
            searchJob = search(0L, search.query)
        }
    }

    /** The search bar's text; the matching waits until typing pauses. */
    fun setQuery(query: String) {
        val value = uiState.value
        uiState.value = value.copy(search = value.search.copy(query = query))
        // Each keystroke cancels the prior job, so typing "ca" then "cat" within 300 ms leaves
        // only the "cat" run to match.
        searchJob?.cancel()
        searchJob = search(300L, query)
    }

    override fun onCleared() {
        super.onCleared()
        val holder = playerHolder
        // The progress job is cancelled and the listener removed before the player is released,
        // then the holder's references are cleared so it no longer points at the released player.
        holder.progressJob?.cancel()
        holder.progressJob = null
        val player: ExoPlayer? = holder.player
        if (player != null) {
            player.removeListener(holder.listener)
            player.release()
        }
        holder.player = null
        holder.currentMedia = null
    }
}
