/*
 * Builds the media picker's Compose screen from a SearchViewModel that MediaPickerActivity holds.
 * uiFlow drives the title, the search bar, the tabs, the list and the selected row, and
 * playerState drives each row's play or pause label. Input goes back to the view model through
 * setQuery, setTab, select, the player holder and the remembered search actions, or to the
 * activity to finish, ask for permissions, open the system picker or take the picked item. The
 * list shows the search matches while a query is typed and the current tab's items otherwise. When
 * there is nothing to list, it shows a permission, loading or empty message instead.
 */
package com.cyvitix.mediapicker

import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.media.LoadBitmapEffect
import app.media.MediaItem2
import app.media.MediaType2
import app.media.SearchFieldDecorator
import app.media.SearchStatus
import app.media.SearchTab
import app.media.SearchViewModel
import app.media.VideoScreens
import app.onboarding.BackAction
import com.cyvitix.addmusictovideos.R
import files.FileUtils2
import permission.MediaPermissions

/**
 * Dark fill for the selected row, the search field, the empty thumbnail box and any pill button
 * that is not the accent one.
 */
private val ColorRowSelected = Color(0xFF2C2C2E)
/**
 * Accent fill for the enabled Next button and the allow-access button.
 */
private val ColorAccent = Color(0xFFFF463A)

/**
 * The media picker's screen: the title, the search bar, the All/Audio/Video tabs, the device's
 * media newest first (a tap selects an item, its button previews it), and the buttons to browse
 * videos in the system picker or go on with the selection.
 */
@Composable
fun PickerContent(activity: MediaPickerActivity) {
    val viewModel = activity.viewModel
    // collectAsState recomposes the screen on each emission of uiFlow here and of playerState
    // below.
    val state by viewModel.uiFlow.collectAsState()
    val player by viewModel.playerState.collectAsState()
    // remember(viewModel) keeps one instance of each search action across recompositions and
    // builds new ones only when the view model changes.
    val openSearch = remember(viewModel) { searchAction(viewModel, "openSearch", 6) }
    val closeSearch = remember(viewModel) { searchAction(viewModel, "closeSearch", 7) }
    val submitSearch = remember(viewModel) { searchAction(viewModel, "submitSearch", 8) }
    val search = state.search

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
            .systemBarsPadding(),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Image(
                painter = painterResource(R.drawable.backbutton),
                contentDescription = stringResource(R.string.denoise_back_content_description),
                modifier = Modifier.size(40.dp).clickable { activity.finish() },
            )
            Spacer(Modifier.width(8.dp))
            // weight(1f) gives the title all the width left beside the back button, which pushes
            // the search label to the end of the row.
            Text(state.title, color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            // The search label is hidden while search is active, and the Cancel text in the search
            // row takes over closing it.
            if (!search.active) {
                Text(
                    stringResource(R.string.media_picker_search),
                    color = Color.White,
                    modifier = Modifier.clickable { openSearch() }.padding(8.dp),
                )
            }
        }
        if (search.active) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                BasicTextField(
                    value = search.query,
                    onValueChange = viewModel::setQuery,
                    singleLine = true,
                    textStyle = TextStyle(color = Color.White, fontSize = 15.sp),
                    cursorBrush = SolidColor(Color.White),
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                    keyboardActions = KeyboardActions(onSearch = { submitSearch() }),
                    modifier = Modifier
                        .weight(1f)
                        .height(44.dp)
                        .clip(RoundedCornerShape(22.dp))
                        .background(ColorRowSelected),
                    decorationBox = { SearchFieldDecorator(it) },
                )
                Text(
                    stringResource(R.string.cancel_processing),
                    color = Color.White,
                    modifier = Modifier.clickable { closeSearch() }.padding(12.dp),
                )
            }
            // Recent searches while nothing is typed.
            if (search.query.isEmpty()) {
                // Tapping a recent term sets it as the query, which makes the query non-empty and
                // switches the list below to that term's matches.
                search.source.forEach { term ->
                    Text(
                        term,
                        color = VideoScreens.colorMuted,
                        modifier = Modifier.fillMaxWidth().clickable { viewModel.setQuery(term) }.padding(horizontal = 24.dp, vertical = 8.dp),
                    )
                }
            }
        }
        Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
            // One label per SearchTab entry, in declaration order, and the current tab is white
            // and bold.
            SearchTab.entries.forEach { tab ->
                Text(
                    stringResource(tabLabel(tab)),
                    color = if (tab == state.tab) Color.White else VideoScreens.colorMuted,
                    fontWeight = if (tab == state.tab) FontWeight.Bold else FontWeight.Normal,
                    modifier = Modifier.clickable { viewModel.setTab(tab) }.padding(horizontal = 12.dp, vertical = 8.dp),
                )
            }
        }
        // The search matches replace the tab list only while search is active and the query is
        // non-empty. For example, with search open and the query empty, the recent terms appear
        // above the current tab's items.
        val items = if (search.active && search.query.isNotEmpty()) search.target.map { it.entry } else state.itemsFor(state.tab)
        Box(modifier = Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
            when {
                // Branches are tried in order. The permission prompt appears only while the tab is
                // not ready and access is denied. If the tab is ready but has no items and the
                // status is anything but READY, the next branch shows loading.
                !state.isTabReady(state.tab) && state.status == SearchStatus.PERMISSION_DENIED -> Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(stringResource(R.string.media_picker_access_needed), color = VideoScreens.colorMuted)
                    Spacer(Modifier.height(16.dp))
                    PillButton(stringResource(R.string.media_picker_allow_access), ColorAccent) {
                        // Asks again for the permissions MediaPermissions picks for this activity,
                        // with forceFullScan set.
                        activity.requestPermissions(MediaPermissions.selectionFor(activity), forceFullScan = true)
                    }
                }
                items.isEmpty() && state.status != SearchStatus.READY ->
                    Text(stringResource(R.string.loading), color = VideoScreens.colorMuted)
                // Reached only when the status is READY, so an empty list here means no media
                // rather than media still loading.
                items.isEmpty() -> Text(stringResource(R.string.media_picker_empty), color = VideoScreens.colorMuted)
                else -> LazyColumn(modifier = Modifier.fillMaxSize()) {
                    // Rows are keyed by uri, so each item keeps its own row state as the list is
                    // filtered or reordered. LazyColumn requires the keys to be unique, so two
                    // items must not share a uri.
                    items(items, key = { it.uri.toString() }) { item ->
                        MediaRow(
                            item = item,
                            selected = item == state.thumbLoader,
                            playing = player.isPlaying && player.media == item,
                            onSelect = { viewModel.select(item) },
                            onPreview = { viewModel.playerHolder.toggle(item) },
                        )
                    }
                }
            }
        }
        Row(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Browse always stays enabled and leaves item selection to activity.openMediaPicker.
            PillButton(stringResource(R.string.media_picker_browse), ColorRowSelected) { activity.openMediaPicker() }
            val selected = state.thumbLoader
            // Next is enabled and takes the accent fill only while an item is selected. While
            // nothing is selected, PillButton mutes its text and ignores taps.
            PillButton(stringResource(R.string.onboarding_next), if (selected != null) ColorAccent else ColorRowSelected, selected != null) {
                // selected is read when the button is composed, and the let guards against null
                // even though the disabled button ignores taps.
                selected?.let { pick(activity, it) }
            }
        }
    }
}

/** A rounded button; a disabled one shows its text muted. */
@Composable
private fun PillButton(text: String, background: Color, enabled: Boolean = true, onClick: () -> Unit) {
    // The caller picks the background, so a disabled button keeps whatever fill it is given and
    // only its text changes.
    Text(
        text,
        color = if (enabled) Color.White else VideoScreens.colorMuted,
        modifier = Modifier
            .clip(RoundedCornerShape(50))
            .background(background)
            .clickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = 20.dp, vertical = 12.dp),
    )
}

/**
 * One media row: the thumbnail, the name cut to one line, the duration and size, and a play or
 * pause label. Tapping the row selects the item, while the label runs onPreview.
 */
@Composable
private fun MediaRow(item: MediaItem2, selected: Boolean, playing: Boolean, onSelect: () -> Unit, onPreview: () -> Unit) {
    val context = LocalContext.current
    // The thumbnail state is keyed by item.id, so a row that now shows another item starts blank
    // instead of showing the old bitmap.
    val thumbnail = remember(item.id) { mutableStateOf<Bitmap?>(null) }
    // LaunchedEffect cancels the running load and starts a new LoadBitmapEffect whenever item.id
    // changes.
    LaunchedEffect(item.id) { LoadBitmapEffect(context, item, thumbnail) }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(if (selected) ColorRowSelected else Color.Transparent)
            .clickable(onClick = onSelect)
            .padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(modifier = Modifier.size(48.dp).clip(RoundedCornerShape(8.dp)).background(ColorRowSelected)) {
            // The dark 48dp box stays as the placeholder until the bitmap is set, and the bitmap
            // is then cropped to fill it.
            thumbnail.value?.let {
                Image(it.asImageBitmap(), contentDescription = null, contentScale = ContentScale.Crop, modifier = Modifier.fillMaxSize())
            }
        }
        Spacer(Modifier.width(12.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(item.displayName, color = Color.White, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text("${item.durationText} · ${item.sizeText}", color = VideoScreens.colorMuted, fontSize = 12.sp)
        }
        // playing is worked out by the caller as the player is playing and its media is this item.
        Text(
            stringResource(if (playing) R.string.media_picker_pause else R.string.media_picker_play),
            color = Color.White,
            modifier = Modifier.clickable(onClick = onPreview).padding(8.dp),
        )
    }
}

/**
 * The when is an expression over SearchTab, so a new tab entry needs a label branch here before
 * the code compiles.
 */
private fun tabLabel(tab: SearchTab) = when (tab) {
    SearchTab.ALL -> R.string.media_picker_all
    SearchTab.AUDIO -> R.string.audio
    SearchTab.VIDEO -> R.string.media_picker_video
}

/** The search bar's actions, which the view model's function references (BackAction) hold. */
private fun searchAction(viewModel: SearchViewModel, name: String, kind: Int) =
    BackAction(0, viewModel, SearchViewModel::class.java, name, "$name()V", 0, kind)

/** Goes on with [item] from the file behind its media-store entry (processing reads a path). */
private fun pick(activity: MediaPickerActivity, item: MediaItem2) {
    // When resolveOutputPath returns null, the item's uri string is passed on as the path.
    val path = FileUtils2.resolveOutputPath(activity, item.uri) ?: item.uri.toString()
    // The second argument is true only for items of type VIDEO.
    activity.onMediaPicked(Uri.parse(path), item.type == MediaType2.VIDEO, path)
}
