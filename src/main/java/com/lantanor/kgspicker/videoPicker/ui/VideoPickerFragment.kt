/*
 * Shows a video picker: it reads picker settings from its arguments, lists device videos grouped
 * by folder into a tab strip and a view pager, and keeps the user's picks per folder in
 * selectedVideos. onCreate reads the arguments and registers for EventBus events. onViewCreated
 * wires the adapters, dark colours and click listeners. onStart checks storage permission and then
 * either posts a permission request to the shared view model or calls loadVideos, which builds the
 * tabs and the pager adapter once; after that, refreshVideos rebuilds folder data inside those
 * same adapters. folderMap and tabItems are shared by the fragment and both adapters, and
 * selection state is read back through getSelectedItems, getSelectedCount and getSelectedPaths.
 */
package com.lantanor.kgspicker.videoPicker.ui

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lantanor.kgspicker.R
import com.lantanor.kgspicker.builder.VideoFormatClass
import com.lantanor.kgspicker.builder.VideoPickerInfo
import com.lantanor.kgspicker.kgsnavigationtabstrip.CenterLayoutManager

import kotlin.jvm.internal.Ref

import app.adsutil.AdUtils
import app.gallery.ui.StatusBarInsetsListener
import app.gallery.ui.TabPageListener
import app.listeners.ClickDispatcher
import notify.FragmentRef
import callbacks.ClickCallback2
import app.codec.CodecSelector
import debug.DebugTraceUtils
import media.ScreenInfo
import videopicker.VideoPagerAdapter
import videopicker.VideoItem
import videopicker.VideoSelectionStore
import videopicker.SelectedItemsAdapter
import videopicker.PickerObserver
import videopicker.PickerClickListener
import videopicker.ThrottledClickListener
import videopicker.DialogClickListener
import tabstrip.FolderTab
import tabstrip.TabstripAdapter
import viewmodel.PickerActivityViewModel
import events.PurchaseCheckEvent
import listeners.TabSelectListener

class VideoPickerFragment : Fragment() {
  /**
   * Assigned in onViewCreated; refreshVideos reads it, so it must run after the view exists.
   */
  lateinit var selectedItemsAdapter: SelectedItemsAdapter
  var isMultiple: Boolean = false
  /**
   * Set in onCreateView; openCamera takes its context for the camera permission check.
   */
  var rootView: View? = null
  lateinit var viewModel: PickerActivityViewModel
  /**
   * Assigned only in loadVideos, so updateSelectionCounter must not run before loadVideos has
   * built the pager.
   */
  lateinit var pagerAdapter: VideoPagerAdapter

  /**
   * Read from the "format" argument and passed to ScreenInfo.getVideos on every load and refresh.
   */
  lateinit var videoFormat: VideoFormatClass
  /**
   * Time of the last publish in refreshSelectedItems, in elapsedRealtime milliseconds.
   */
  var lastClickTime: Long = 0L
  var pendingItem: VideoItem? = null
  val viewCache = mutableMapOf<Int, View>()

  /**
   * Checks the cache first, then falls back to findViewById on the current view and stores any
   * hit. It returns null without caching when there is no view or the id is missing. The cache is
   * cleared in onDestroyView, so a recreated view is never served views from the old hierarchy.
   */
  fun getCachedView(id: Int): View? {
    var cached = viewCache[id]
    if (cached == null) {
      cached = view?.findViewById(id) ?: return null
      viewCache[id] = cached
    }
    return cached
  }

  /**
   * Nullable. Every check compares with == true, so null counts as light theme.
   */
  var darkThemeEnabled: Boolean? = false
  /**
   * Replaced wholesale by CodecSelector.groupByFolder on each load and refresh. Its key order
   * decides the tab order built from it.
   */
  var folderMap: MutableMap<String, ArrayList<VideoItem>>? = HashMap()

  // Maintain total selected items (across all folders)
  val selectedVideos = mutableMapOf<String, ArrayList<VideoItem>>()

  /**
   * Flattens the per-folder lists into a new list in the map's iteration order, which is insertion
   * order for mutableMapOf. For example, {"A": [v1, v2], "B": [v3]} gives [v1, v2, v3].
   */
  fun getSelectedItems(): ArrayList<VideoItem> {
    val selected = ArrayList<VideoItem>()
    for (entry in selectedVideos) {
      val selectedCodes = entry.value
      val folderName = entry.key

      if (selectedCodes.isNotEmpty()) {
        val firstItem = selectedCodes[0]
        val path = firstItem.path
      }
      selected.addAll(selectedCodes)
    }
    return selected
  }

  /**
   * Overwritten in onCreate and raised to 150 by onPurchaseCheckEvent. minNoOfImage's initial 2 is
   * also replaced there, defaulting to 1.
   */
  var maxNoOfImage = 1
  var minNoOfImage = 2
  val tabstripAdapter = TabstripAdapter(ArrayList())
  /**
   * The same list instance is handed to both the pager adapter and the tab strip adapter, so the
   * clear and add calls here change what both adapters see.
   */
  val tabItems = ArrayList<FolderTab>()
  var audioNeeded: Boolean? = false
  var extractAudioClicked: Boolean? = false

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Installs a fresh, empty shared selection map each time a fragment instance is created.
    VideoSelectionStore.selections = HashMap()

    // Registered in onCreate and unregistered in onDestroy, so purchase events arrive for the
    // whole fragment lifetime, not just while the view exists.
    EventBus.getDefault().register(this)

    // Scoped to the activity, so this view model is shared with the host activity and its other
    // fragments.
    viewModel = ViewModelProvider(requireActivity()).get(PickerActivityViewModel::class.java)

    // Get the passed VideoPickerInfo and format from arguments
    arguments?.let {
      // The casts are non-null, so when arguments exist, both "picker_info" and "format" must be
      // present.
      pickerInfo = it.getSerializable("picker_info") as VideoPickerInfo
      videoFormat = it.getSerializable("format") as VideoFormatClass

      // Assign properties from pickerInfo
      maxNoOfImage = pickerInfo?.maxNoOfImage ?: 1 // Get the max number of items from pickerInfo
      minNoOfImage = pickerInfo?.minNoOfImage ?: 1 // Get the min number of items from pickerInfo
      isMultiple = pickerInfo?.isMultiple ?: false // Check if multiple selection is enabled
      val appName = pickerInfo?.appName
      // These stay null when pickerInfo leaves them null; later checks use == true, so null
      // behaves as false.
      audioNeeded = pickerInfo?.isAudioneed
      extractAudioClicked = pickerInfo?.isExtractAudioFromVideoBtnClicked
      darkThemeEnabled = pickerInfo?.darkThemeEnabled
      val nativeAdsId = pickerInfo?.nativeAdsId
      val cornerRadius = pickerInfo?.cornerRadius
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
  ): View? {
    // attachToRoot is false because the fragment manager adds the returned view itself.
    rootView = inflater.inflate(R.layout.fragment_image_picker, container, false)
    return rootView
  }

  override fun onDestroy() {
    super.onDestroy()

    EventBus.getDefault().unregister(this)

  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Cached views belong to the destroyed hierarchy and must not outlive it.
    viewCache.clear()
  }

  @Subscribe(threadMode = ThreadMode.MAIN) // Ensures the method runs on the main thread
  fun onPurchaseCheckEvent(event: PurchaseCheckEvent) {
    // Sets the cap to 150 whatever it was before. openCamera uses that exact value to skip its
    // limit broadcast.
    maxNoOfImage = 150
  }

  override fun onResume() {
    super.onResume()

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) { // Android 14 (API 34)

      val hasReadImagePermission = ContextCompat.checkSelfPermission(
        requireContext(), "android.permission.READ_MEDIA_VIDEO"
      ) == PackageManager.PERMISSION_GRANTED

      val hasVisualUserSelectedPermission = ContextCompat.checkSelfPermission(
        requireContext(), "android.permission.READ_MEDIA_VISUAL_USER_SELECTED"
      ) == PackageManager.PERMISSION_GRANTED


      // The limited-access banner shows only when the user granted partial visual access but not
      // full video access.
      if (!hasReadImagePermission && hasVisualUserSelectedPermission) {
        (getCachedView(R.id.clLimitedAccess) as ConstraintLayout).visibility = View.VISIBLE
      } else {
        (getCachedView(R.id.clLimitedAccess) as ConstraintLayout).visibility = View.GONE
      }
    }

    // Reloads on every resume so media changes made while the fragment was paused are reflected.
    refreshVideos()
  }

  override fun onStart() {
    super.onStart()

    // Show/hide 'no songs' and permission button
    // Any of the video permissions available on this Android version is enough
    val permissionGranted =
      // Android 13+ (API 33)
      (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
        ContextCompat.checkSelfPermission(
          requireContext(), Manifest.permission.READ_MEDIA_VIDEO
        ) == PackageManager.PERMISSION_GRANTED) ||
        // Android 14+ (API 34)
        (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE &&
          ContextCompat.checkSelfPermission(
            requireContext(), Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
          ) == PackageManager.PERMISSION_GRANTED) ||
        ContextCompat.checkSelfPermission(
          requireContext(), Manifest.permission.READ_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED

    if (!permissionGranted) {
      // Show permission request UI
      (getCachedView(R.id.noSongsMessage) as RelativeLayout).visibility = View.INVISIBLE
      DebugTraceUtils.trace()

      // Permission is requested through the shared view model rather than from here.
      viewModel.permissionRequest.value = 23
    } else {
      (getCachedView(R.id.btnGrantPermission) as RelativeLayout).visibility = View.INVISIBLE

      // Permission is granted, check if folders are already loaded
      if ((getCachedView(R.id.viewPager) as ViewPager).adapter != null) {
        // Folders are already loaded, just refresh data
        if (folderMap != null && folderMap!!.isNotEmpty()) {
          refreshVideos()
        } else {
          DebugTraceUtils.trace()
          loadVideos()
        }
      } else {
        // First time setup
        DebugTraceUtils.trace()
        loadVideos()
      }
    }

    // Both observers use the fragment as lifecycle owner and differ only in their code.
    viewModel.pickerEvent.observe(this, PickerObserver(this, code = 0))

    viewModel.selectionEvent.observe(this, PickerObserver(this, code = 1))

  }

  /**
   * For example, folders holding 2 and 1 selected items give 3.
   */
  fun getSelectedCount(): Int {
    // Sum the sizes of the selected lists of all folders

    var totalSelectedImages = 0

    for (entry in selectedVideos) {
      val selectedCodes = entry.value
      totalSelectedImages += selectedCodes.size
    }

    return totalSelectedImages
  }

  override fun onViewCreated(
    view: View,
    savedInstanceState: Bundle?,
  ) {
    super.onViewCreated(view, savedInstanceState)

    // Apply window insets to the root view
    ViewCompat.setOnApplyWindowInsetsListener(
      view, StatusBarInsetsListener(view, 1)
    )


    val navController = Navigation.findNavController(view)

    // Initialize adapter
    val adapter = SelectedItemsAdapter()
    // Starts empty; refreshVideos later fills it from getSelectedItems.
    adapter.selectedItems = ArrayList()
    selectedItemsAdapter = adapter
    adapter.onItemClick = ClickCallback2(this, 12)
    // Set adapter
    (getCachedView(R.id.selectedImagesRecyclerView) as RecyclerView).adapter = selectedItemsAdapter
    (getCachedView(R.id.selectedImagesRecyclerView) as RecyclerView).layoutManager =
      LinearLayoutManager(
        activity, LinearLayoutManager.HORIZONTAL, false
      )

    tabstripAdapter.onTabSelected = TabSelectListener(this, 5)
    val tabs = tabstripAdapter

    val layoutManager = CenterLayoutManager(requireActivity(), RecyclerView.HORIZONTAL, false)
    (getCachedView(R.id.recycleTab) as RecyclerView).layoutManager = layoutManager
    (getCachedView(R.id.recycleTab) as RecyclerView).adapter = tabs

    // Publishes the arguments' picker settings to the shared view model.
    pickerInfo?.let {
      viewModel.pickerInfo.value = it
    }

    // True only when the active network is mobile or Wi-Fi; any other network type, or none,
    // counts as false.
    val isNetwork = if (context != null) {
      val connectivityManager: ConnectivityManager =
        context!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
      val networkInfo: NetworkInfo? = connectivityManager.activeNetworkInfo
      networkInfo != null && (networkInfo.type == ConnectivityManager.TYPE_MOBILE || networkInfo.type == ConnectivityManager.TYPE_WIFI)
    } else {
      false
    }

    // Native ads stay enabled only if already requested and a network is present. A true flag with
    // no network becomes false.
    pickerInfo?.shouldShowNativeAd = (isNetwork and pickerInfo!!.shouldShowNativeAd)


    // Recolours the root, drag handle, bottom bars, limited-access banner and tab strip with one
    // dark colour.
    if (darkThemeEnabled == true) {
      context?.let {
        val darkColor = ContextCompat.getColor(it, R.color.darkBlack)   // Dark mode
        view.setBackgroundColor(darkColor)
        view.findViewById<View>(R.id.dragHandle).setBackgroundColor(darkColor) // Same for drag handle view
        (getCachedView(R.id.selectedItemsLayout) as RelativeLayout).setBackgroundColor(darkColor)
        (getCachedView(R.id.selectedItemsTitle) as TextView).setTextColor(
          ContextCompat.getColor(
            it, R.color.white
          )
        )

        (getCachedView(R.id.btnClose) as ImageView).setImageDrawable(
          ContextCompat.getDrawable(
            it, R.drawable.ic_close_foreground
          )
        )

        (getCachedView(R.id.tpBottomContainer) as RelativeLayout).setBackgroundColor(darkColor)

        (getCachedView(R.id.clLimitedAccess) as ConstraintLayout).setBackgroundColor(darkColor) // Limited access banner

        (tabs).isDarkTheme = true
      }
    }

    val selectedCount = getSelectedCount()


    // On a fresh view the count is 0, so this runs only when the minimum is 0. Selections kept in
    // the fragment across a view recreation can also satisfy it.
    if (selectedCount >= minNoOfImage && selectedCount <= maxNoOfImage) {

      (getCachedView(R.id.tvAdd) as TextView).visibility = View.VISIBLE
      if (extractAudioClicked == true) {
        (getCachedView(R.id.layoutExtractMusic) as RelativeLayout).visibility = View.VISIBLE
      }

      (getCachedView(R.id.tvAdd) as TextView).setText(R.string.add_ellipses)
      (getCachedView(R.id.tvAdd) as TextView).transformationMethod = null

      (getCachedView(R.id.tvAdd) as TextView).setTextColor(Color.parseColor("#FD6802"))

    }

    (getCachedView(R.id.btnClose) as ImageView).setOnClickListener(PickerClickListener(this, code = 0))

    (getCachedView(R.id.viewPager) as ViewPager).addOnPageChangeListener(
      TabPageListener(
        this,
        code = 1
      )
    )

    (getCachedView(R.id.btnMenu) as Button).setOnClickListener(PickerClickListener(this, code = 1))

    (getCachedView(R.id.btnAddNew) as Button).setOnClickListener(PickerClickListener(this, code = 2))


    // Create BottomSheetDialog
    val dialog = BottomSheetDialog(requireContext(), R.style.BaseBottomSheetDialog)


    // Inflate custom layout
    val itemView: View = layoutInflater.inflate(R.layout.bottom_sheet_layout, null)
    dialog.setContentView(itemView)

    (getCachedView(R.id.ivManageAccess) as ImageView).setOnClickListener(ClickDispatcher(dialog, 12))

    val innerDialog = itemView.findViewById<Group>(R.id.group_select_more_media)
    AdUtils.setGroupClickListeners(
      innerDialog,
      /* clickListener = */ DialogClickListener(dialog, this, 0),
    )

    val reverseInnerDialog = itemView.findViewById<Group>(R.id.group_change_settings)

    AdUtils.setGroupClickListeners(
      reverseInnerDialog,
      /* clickListener = */ DialogClickListener(dialog, this, 1)
    )


    // One BooleanRef is shared by the Add and Mix listeners, so both read and write the same flag.
    val isUserInteraction = Ref.BooleanRef()


    (getCachedView(R.id.tvAdd) as TextView).setOnClickListener(
      ThrottledClickListener(
        this,
        isUserInteraction,
        code = 0
      )
    )

    (getCachedView(R.id.mixImages) as TextView).setOnClickListener(
      ThrottledClickListener(
        this,
        isUserInteraction,
        code = 1
      )
    )

    (getCachedView(R.id.btnCamera) as ImageButton).setOnClickListener(PickerClickListener(this, code = 3))

  }

  /**
   * At or above the cap, it broadcasts a custom intent, except when the purchased cap of 150 is in
   * force. Below the cap, it requests camera permission or refreshes the video list.
   */
  fun openCamera() {

    if (getSelectedCount() >= maxNoOfImage) {
      // With max 5 and 5 selected, the broadcast is sent; with max 150 and 150 selected, nothing
      // happens.
      if (maxNoOfImage != 150) {
        val intent = Intent()
        intent.action = "com.SlideshowApplication.CUSTOM_INTENT"
        requireActivity().sendBroadcast(intent)

      }

    } else {
      // Check camera permission
      if (ContextCompat.checkSelfPermission(
          rootView!!.context, Manifest.permission.CAMERA
        ) != PackageManager.PERMISSION_GRANTED
      ) {
        // If permission is not granted, request it
        viewModel.permissionRequest.value = 25
      } else {
        (getCachedView(R.id.btnGrantPermission) as RelativeLayout).visibility =
          View.INVISIBLE
        // Camera permission is already granted, refresh the videos
        refreshVideos()
        val count =
          requireActivity().supportFragmentManager.fragments.size
      }
    }

  }

  /**
   * Builds folders, tabs and a new pager adapter from scratch. It is used on first setup and
   * whenever folderMap is empty.
   */
  fun loadVideos() {
    SystemClock.elapsedRealtime()

    // Load the videos grouped by folder
    val context = activity?.applicationContext ?: return
    val videoList = ScreenInfo.getVideos(context, videoFormat)

    if (videoList.isEmpty()) {
      (getCachedView(R.id.noSongsMessage) as RelativeLayout).visibility = View.VISIBLE
    } else {
      (getCachedView(R.id.noSongsMessage) as RelativeLayout).visibility =
        View.INVISIBLE
    }

    SystemClock.elapsedRealtime()
    folderMap = CodecSelector.groupByFolder(videoList)

    SystemClock.elapsedRealtime()
    tabItems.clear()

    // Every key except "All Videos" becomes a tab whose index is its map position plus 1. The last
    // key is then put in front with index 0. Keys [A, B, All Videos] give [All Videos(0), A(1),
    // B(2)].
    for (i in 0 until folderMap!!.size) {
      val folderName = folderMap!!.keys.toList()[i]
      if (folderName != "All Videos") {
        tabItems.add(FolderTab(folderName, i + 1))
      }
    }
    SystemClock.elapsedRealtime()

    val listSize = folderMap!!.size
    val listName = folderMap!!.keys.toList()[listSize-1]
    tabItems.add(0, FolderTab(listName, 0))



    // In right-to-left layouts, [All Videos, A, B] becomes [B, A, All Videos], so the index-0 tab
    // ends up last.
    if (resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
      tabItems.reverse()
    }

    folderMap ?: return

    val tabSelectedListener = FragmentRef(this, 7)


    // Defaults when pickerInfo omits them are 3 columns, camera enabled and a corner radius of 0.
    pagerAdapter = VideoPagerAdapter(
      tabItems,
      childFragmentManager,
      folderMap!!,
      pickerInfo?.noOfColumn ?: 3,
      pickerInfo?.isCameraEnabled ?: true,
      pickerInfo?.cornerRadius ?: 0f,
      darkThemeEnabled == true,
    )
    pagerAdapter.onTabSelected = tabSelectedListener
    val adapter = pagerAdapter
    SystemClock.elapsedRealtime()

    (getCachedView(R.id.viewPager) as ViewPager).adapter = adapter
    SystemClock.elapsedRealtime()

    adapter.notifyDataSetChanged()

    // Select the first tab, or the last one in right-to-left layouts
    val tabs = (getCachedView(R.id.recycleTab) as RecyclerView).adapter as TabstripAdapter
    // Reuses the same tabItems list that the pager adapter received.
    tabs.items = tabItems
    tabs.notifyDataSetChanged()
    (getCachedView(R.id.viewPager) as ViewPager).setCurrentItem(
      if (resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL) tabItems.lastIndex.coerceAtLeast(
        0
      ) else 0, false
    )
    ((getCachedView(R.id.recycleTab) as RecyclerView).adapter as TabstripAdapter).selectTab(
      if (resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL) tabItems.lastIndex.coerceAtLeast(
        0
      ) else 0
    )

    SystemClock.elapsedRealtime()
  }

  /**
   * Ignores calls within 1000 ms of the last publish. Calls at 5000, 5400 and 6100 ms publish at
   * 5000 and 6100 only.
   */
  fun refreshSelectedItems(){

    // Publishes the selected paths, at most once per second

    if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) return // debounce
    lastClickTime = SystemClock.elapsedRealtime()

    viewModel.selectedPaths.value = getSelectedPaths()
  }

  fun getSelectedPaths(): ArrayList<String> {
    // Paths come in the same order as getSelectedItems.
    return getSelectedItems().map { it.path }.toCollection(ArrayList())
  }

  /**
   * folderIndex is a position in tabItems after any right-to-left reversal. The tab's name is
   * looked up in folderMap, where getValue throws if the name is absent.
   */
  fun isItemSelected(folderIndex: Int, photoIndex: Int): Boolean {
    val folderName = tabItems[folderIndex].name
    val item = folderMap!!.getValue(folderName)[photoIndex].path
    val selectedPaths = getSelectedPaths()
    val name = item
    return name in getSelectedPaths()
  }

  /**
   * Rebuilds folders and tabs inside the existing adapters and keeps the current tab. It returns
   * early when detached or when no tab is selected, and it expects loadVideos to have set a
   * VideoPagerAdapter on the pager.
   */
  fun refreshVideos() {
    val context = this.activity?.applicationContext ?: return

    val recycleTab = (getCachedView(R.id.recycleTab) as RecyclerView).adapter as TabstripAdapter
    val currentSelectedTab = recycleTab.selectedTab() ?: return

    val videoList = ScreenInfo.getVideos(context, videoFormat)

    if (videoList.isEmpty()) {
      (getCachedView(R.id.noSongsMessage) as RelativeLayout).visibility = View.VISIBLE
    } else {
      (getCachedView(R.id.noSongsMessage) as RelativeLayout).visibility =
        View.INVISIBLE
    }

    folderMap = CodecSelector.groupByFolder(videoList)

    val tempSelectedVideos = HashMap<String, ArrayList<VideoItem>>()

    // Drop selected videos that are no longer in their folder
    for ((folderName, selectedCodes) in selectedVideos) {
      for (id in selectedCodes.toList()) {
        if (folderMap!![folderName]?.contains(id) == false) {
          selectedCodes.remove(id)
        }
      }
    }

    tabItems.clear()

    for (i in 0 until folderMap!!.size) {
      val folderName = folderMap!!.keys.toList()[i]
      if (folderName != "All Videos") {
        tabItems.add(FolderTab(folderName, i + 1))
      }
    }

    val listSize = folderMap!!.size
    val listName = folderMap!!.keys.toList()[listSize-1]
    tabItems.add(0, FolderTab(listName, 0))

    if (resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
      tabItems.reverse()
    }

    val viewPagerAdapter = (getCachedView(R.id.viewPager) as ViewPager).adapter as VideoPagerAdapter
    // The adapter is updated in place rather than replaced, so pages owned by childFragmentManager
    // are refreshed, not recreated.
    viewPagerAdapter.folderMap = folderMap!!
    viewPagerAdapter.tabs = tabItems
    viewPagerAdapter.notifyDataSetChanged()
    viewPagerAdapter.refreshPages()


    recycleTab.items = tabItems
    recycleTab.notifyDataSetChanged()

    // Refresh selected items display
    selectedItemsAdapter.let {
      it.selectedItems = getSelectedItems()
      it.notifyDataSetChanged()
    }

    // The previous tab is found again by name. If its name is gone, the old index is clamped to
    // the last tab: old index 2 with 2 tabs left gives 1. With no tabs, -1 skips selection.
    val index = tabItems.indexOfFirst { it.name == currentSelectedTab.name }

    val selectedTabIndex = if (index >= 0) index else null


    val finalIndex = selectedTabIndex ?: (tabItems.size - 1).coerceAtMost(currentSelectedTab.index)

    if (finalIndex >= 0) {
      recycleTab.selectTab(finalIndex)  // This updates the recycler selection
      (getCachedView(R.id.viewPager) as ViewPager).setCurrentItem(finalIndex, true) // sync pager
    }

  }

  /**
   * Refreshes the pager pages, then, in multiple mode, recolours the Add button. With a minimum of
   * 2, a count of 1 gives white text; a count of 2 gives orange and shows Add, plus the
   * extract-music row when requested.
   */
  fun updateSelectionCounter() {

    val adapter = pagerAdapter

    adapter.refreshPages()

    if (isMultiple) {
      if (getSelectedCount() < minNoOfImage) {

        if (isMultiple) {
          (getCachedView(R.id.tvAdd) as TextView).setTextColor(
            Color.parseColor(
              "#ffffff"
            )
          )
        }
      } else {

        if (isMultiple) {
          (getCachedView(R.id.tvAdd) as TextView).setTextColor(
            Color.parseColor(
              "#F7874B"
            )
          )
        }
        if (getSelectedCount() >= minNoOfImage) {
          (getCachedView(R.id.tvAdd) as TextView).visibility = View.VISIBLE
          if (extractAudioClicked == true) {
            (getCachedView(R.id.layoutExtractMusic) as RelativeLayout).visibility = View.VISIBLE
          }
        }
      }
    }

  }

  /**
   * Filled from the "picker_info" argument in onCreate.
   */
  var pickerInfo: VideoPickerInfo? = null

  /**
   * Removes every entry with this exact, case-sensitive path from the first folder that holds it,
   * then stops. Entries with the same path in later folders are kept.
   */
  fun removeSelectedPath(path: String) {

    val iterator = selectedVideos.entries.iterator()
    while (iterator.hasNext()) {
      val entry = iterator.next()
      val selectedCodes = entry.value
      val matchingItem = selectedCodes.firstOrNull { it.path.equals(path, ignoreCase = false) }

      if (matchingItem != null) {
        selectedCodes.removeAll { it.path == path }
        break
      }
    }

  }
}
