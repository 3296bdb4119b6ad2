/*
 * Lets the user pick images from the device's MediaStore, grouped into folder tabs shown in a
 * ViewPager, with a horizontal strip previewing the current selection. onCreate reads the
 * PickerInfo and format arguments and registers on the EventBus. onViewCreated wires the adapters
 * and click listeners, and onResume calls loadImageFolders to requery the images and rebuild tabs
 * and pages. The selection lives in selectedImages, keyed by folder name; getSelectedImages,
 * getSelectedPaths and getSelectedCount flatten it. Views are found through viewCache, which
 * onDestroyView empties.
 */
package com.lantanor.kgspicker.ImagePicker.ui

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import refs.FragmentRef

import app.gallery.ui.ImagePagerAdapter
import app.gallery.ui.ImagePreviewAdapter
import app.gallery.ui.ImageItem
import app.gallery.ui.PickerClickListener
import app.gallery.ui.PickerGridFragment
import app.gallery.ui.StatusBarInsetsListener
import app.gallery.ui.TabPageListener
import app.listeners.DispatchingClickListener
import app.viewmodel.ReelViewModel
import callbacks.IndexedCallback
import events.PurchaseCheckEvent
import failures.ScanFailure

import tabstrip.FolderTab
import tabstrip.TabstripAdapter

import utils.MathUtils

import debug.DebugTraceUtils

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.lantanor.kgspicker.R
import com.lantanor.kgspicker.builder.ImageFormatClass
import com.lantanor.kgspicker.builder.PickerInfo
import com.lantanor.kgspicker.kgsnavigationtabstrip.CenterLayoutManager

import kotlin.jvm.internal.E_2

import org.greenrobot.eventbus.ThreadMode

class PickerFragment : Fragment() {
    var pickerInfo: PickerInfo? = null
    /**
     * Must be set from the "format" argument before loadImageFolders runs, because that method
     * reads it.
     */
    lateinit var imageFormat: ImageFormatClass
    var multiple: Boolean = false
    var rootView: View? = null
    lateinit var navController: NavController
    lateinit var pickerActivityViewModel: ReelViewModel
    var startTime = 0L
    // views already looked up by id, dropped when the view is destroyed
    val viewCache = LinkedHashMap<Int, View>()

    /**
     * onCreate overwrites both limits from PickerInfo, and onPurchaseCheckEvent raises maxImages
     * to 150. With these defaults the range 2..1 is empty, so the done label stays hidden.
     */
    var maxImages = 1
    var minImages = 2
    val tabAdapter = TabstripAdapter(arrayListOf()) // data and adapter to create tabs
    /**
     * Rebuilt by loadImageFolders, with the "All Photos" tab at position 0 and each other tab's
     * index matching its position.
     */
    val folderTabs = mutableListOf<FolderTab>()
    lateinit var pagerAdapter: ImagePagerAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val savedInstance = PickerGridFragment.scrollOffsets
        // Replaces the shared PickerGridFragment.scrollOffsets with an empty map, so offsets
        // stored there earlier are not carried into this picker.
        PickerGridFragment.scrollOffsets = HashMap()
        // Paired with the unregister in onDestroy; the registration is what delivers
        // onPurchaseCheckEvent.
        EventBus.getDefault().register(this)
        // Scoped to the activity, so other fragments of the same activity get this same
        // ReelViewModel.
        pickerActivityViewModel = ViewModelProvider(requireActivity())[ReelViewModel::class.java]
        val args = arguments
        if (args != null) {
            // When a bundle is given, both keys must be present, because the non-null casts throw
            // on a missing value.
            pickerInfo = args.getSerializable("picker_info") as PickerInfo
            imageFormat = args.getSerializable("format") as ImageFormatClass
            maxImages = pickerInfo?.getMaxNoOfImage() ?: 1
            // Falls back to 1 here, unlike the field default of 2.
            minImages = pickerInfo?.getMinNoOfImage() ?: 1
            multiple = pickerInfo?.isMultiple() ?: false
            pickerInfo?.getAppName() ?: ""
            pickerInfo?.getNativeAdsId()
            pickerInfo?.getCornerRadius()
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_multi_image_selector, container, false)
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cache holds the old view objects, so it must be emptied; otherwise a recreated view
        // would get lookups from the destroyed hierarchy.
        viewCache.clear()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPurchaseCheckEvent(event: PurchaseCheckEvent) {
        // Only the cap changes; the done label's visibility is not re-evaluated here.
        maxImages = 150
    }

    override fun onResume() {
        super.onResume()
        // Requerying on every resume lets images added while the fragment was paused show up.
        loadImageFolders()
    }
    override fun onStart() {
        super.onStart()
        // both SDK paths end in an IncompatibleClassChangeError
        if (Build.VERSION.SDK_INT >= 33) {
            activity
            throw IncompatibleClassChangeError()
        } else {
            activity
            throw IncompatibleClassChangeError()
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.setOnApplyWindowInsetsListener(view, StatusBarInsetsListener(view, 0))
        navController = Navigation.findNavController(view)
        val deleteAdapter= ImagePreviewAdapter()
        deleteAdapter.items = ArrayList()
        deleteAdapter.clickHandler = FragmentRef(this, 4)
        // The strip starts empty; loadImageFolders fills it from getSelectedImages.
        selectedItemsAdapter = deleteAdapter
        (findCachedViewById(R.id.selectedItemsRecyclerView) as RecyclerView).apply {
            adapter = selectedItemsAdapter
        }
        (findCachedViewById(R.id.selectedItemsRecyclerView) as RecyclerView).layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        tabAdapter.tabClickListener = IndexedCallback(this, 7)
        val lm = CenterLayoutManager(requireActivity(), RecyclerView.HORIZONTAL, false)
        (findCachedViewById(R.id.rv_single_tabstrip) as RecyclerView).layoutManager = lm
        (findCachedViewById(R.id.rv_single_tabstrip) as RecyclerView).adapter = tabAdapter
        var isNetworkAvailable = false
        if (context != null) {
            val connectivityManager =
                context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = connectivityManager.activeNetworkInfo
            // Only an active mobile or Wi-Fi connection counts as network. Other types, or no
            // active network, leave the flag false.
            if (networkInfo != null && (networkInfo.type == ConnectivityManager.TYPE_MOBILE || networkInfo.type == ConnectivityManager.TYPE_WIFI)) isNetworkAvailable =
                true
        }
        // The native-ad flag stays true only if it was already true and a network was found. For
        // example, true with no network becomes false.
        pickerInfo?.let { it.setShouldShowNativeAd(it.getShouldShowNativeAd() and isNetworkAvailable) }
        pickerInfo?.let {
            // Publishes the adjusted PickerInfo to the activity-scoped ViewModel as its default
            // state.
            pickerActivityViewModel.defaultState.value = it
        }
        // For example, with min 1, max 5 and 3 selected, the label shows the count, formatted
        // through MathUtils.inWesternDigits. Outside the range, this code leaves the label's
        // visibility untouched.
        if (getSelectedCount() in minImages..maxImages) {
            (findCachedViewById(R.id.done_ttv) as TextView).visibility = View.VISIBLE
            (findCachedViewById(R.id.done_ttv) as TextView).text =
                getString(R.string.number_of_images, MathUtils.inWesternDigits(getSelectedCount()))
        }
        (findCachedViewById(R.id.upArrowIcon) as ImageView)
            .setOnClickListener(PickerClickListener(this, 0))
        (findCachedViewById(R.id.imagePager) as ViewPager).addOnPageChangeListener(TabPageListener(this, 0))
        (findCachedViewById(R.id.closeButton) as Button)
            .setOnClickListener(PickerClickListener(this, 1))
        (findCachedViewById(R.id.continueButton) as Button)
            .setOnClickListener(PickerClickListener(this, 2))
        val pasteCalled = E_2()
        (findCachedViewById(R.id.done_ttv) as TextView).setOnClickListener(DispatchingClickListener(2, this, pasteCalled))
        (findCachedViewById(R.id.folderImagePager) as ImageButton)
            .setOnClickListener(PickerClickListener(this, 3))
    }

    /**
     * On a hit the cached view is returned. On a miss the id is looked up in the current view, and
     * only a non-null result is cached, so a later call retries. Before onCreateView or after
     * onDestroyView this returns null, and the callers' non-null casts then throw.
     */
    fun findCachedViewById(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = getView()?.findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    /**
     * tabIndex selects a folder from folderTabs, and imageIndex selects an image within that
     * folder's list. getValue throws if the folder is missing. The path is checked against the
     * selection of every folder, not just this tab's.
     */
    fun isImageSelected(tabIndex: Int, imageIndex: Int): Boolean {
        val name = folderTabs[tabIndex].name
        val path = imagesByFolder.getValue(name)[imageIndex].path
        getSelectedPaths()
        getSelectedPaths().toString()
        return getSelectedPaths().contains(path)
    }

    /**
     * Returns early without an activity or without a selected tab in the tab strip, so the strip
     * adapter set in onViewCreated must already exist.
     */
    fun loadImageFolders() {
        val context = this.activity?.applicationContext ?: return
        val adapter = (findCachedViewById(R.id.rv_single_tabstrip) as RecyclerView).adapter as TabstripAdapter
        val ab = adapter.selectedTab() ?: return
        val imageFormat: ImageFormatClass = this.imageFormat
        var imageList = mutableListOf<String>()
        val projection = arrayOf(
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_ADDED
        )
        // The newest images come first; only the DATA column (index 0) is read below.
        val sortOrder = MediaStore.Images.Media.DATE_ADDED + " DESC"
        val cursor = context.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            projection,
            null,
            null,
            sortOrder
        )
        // The cursor is closed by use. A null cursor yields no images, and a row whose path cannot
        // be read is skipped.
        cursor?.use { c ->
            while (c.moveToNext()) {
                try {
                    val imagePath: String = c.getString(0)
                    imageList.add(imagePath)
                } catch (e: Exception) {
                    e.toString()
                }
            }
        }
        if(imageList.size == 0){
            (findCachedViewById(R.id.emptyStateContainer) as RelativeLayout).visibility =
                View.VISIBLE
        }
        else{
            (findCachedViewById(R.id.emptyStateContainer) as RelativeLayout).visibility =
                View.INVISIBLE
        }
        // Every "._" substring is removed from each path; for example, "/a/._x.jpg" becomes
        // "/a/x.jpg".
        val allImages = imageList.map { "${it.replace("._","")}".let { ImageItem(it) } }
        // assign on images map
        val folderMap = mutableMapOf<String, MutableList<ImageItem>>()
        val iterator = allImages.iterator()
        while (iterator.hasNext()) {
            val m = iterator.next()
            val str = m.path
            val mulPath = m.path
            val arr = str.split("/")

            // The folder is the second-to-last path segment; for example,
            // "/storage/emulated/0/DCIM/Camera/x.jpg" gives "Camera". A path without a slash makes
            // index -1 throw, and the catch then uses the whole string.
            val folderName = try {
                mulPath.split("/")[arr.size-2]
            }catch (e:Exception){
                mulPath.split("/")[arr.size-1]
            }

            // Keys are created on the first image seen for each folder, so with the newest-first
            // query the folders are ordered by their newest image.
            var existingImagesOfFolder = folderMap.get(folderName)
            if (existingImagesOfFolder == null) {
                existingImagesOfFolder = mutableListOf()

                folderMap.put(folderName, existingImagesOfFolder)
            }
            existingImagesOfFolder.add(m)
        }

        // The "All Photos" key is appended last. If a folder already has that name, the full list
        // replaces that folder's entry.
        val result = folderMap + ("All Photos" to allImages)
        result.keys.size
        DebugTraceUtils.trace()

        this.imagesByFolder = result
        val selectionPaths = HashMap<String, MutableCollection<MediaStore.Images.Media>>()
        // Drops selected images that are no longer in their folder's fresh list; iterating a copy
        // lets the code remove from the live list. If a folder key has disappeared, imageList is
        // null, the test is false, and those selections are kept.
        for (entry in selectedImages.entries) {
            val currentList = entry.value

            for (m in currentList.toList()) {
                val imageList = imagesByFolder[entry.key]

                if (imageList?.contains(m) == false) {
                    currentList.remove(m)
                }
            }
        }

        folderTabs.clear()

        // For folders Camera and Download, the keys are [Camera, Download, All Photos], giving
        // tabs Camera(1) and Download(2) here.
        for (i in 0 until imagesByFolder.size) {
            val folderName = imagesByFolder.keys.toList()[i]

            if (folderName != "All Photos") {
                folderTabs.add(FolderTab(folderName, i + 1))
            }
        }

        val index = imagesByFolder.size
        // The map always holds at least the "All Photos" entry, so index - 1 is valid, and the
        // last key is normally "All Photos". It is inserted at position 0 with index 0.
        val folderName = imagesByFolder.keys.toList()[index - 1]


        folderTabs.add(0, FolderTab(folderName, 0))
        ((findCachedViewById(R.id.imagePager) as ViewPager).adapter as ImagePagerAdapter).let {
            it.imagesByFolder = imagesByFolder
            it.notifyDataSetChanged()
            it.refresh()
        }
        adapter.tabs = folderTabs
        adapter.notifyDataSetChanged()
        // The strip is refreshed after pruning, so removed images disappear from the preview.
        selectedItemsAdapter.items = getSelectedImages()
        selectedItemsAdapter.notifyDataSetChanged()

        // Restores the previously selected tab, clamped to the new tab count. For example, tab 5
        // with 3 tabs becomes tab 2.
        var index1 = ab.index
        val tabCount = folderTabs.size
        if(index1 > tabCount -1){
            index1 = tabCount -1
        }
        if (index1 >= 0) {
            adapter.selectTab(index1)
            (findCachedViewById(R.id.imagePager) as ViewPager).setCurrentItem(index1, true)
        }
    }


    /**
     * Paths come in the order of getSelectedImages, folder by folder in selectedImages' key order.
     */
    fun getSelectedPaths(): ArrayList<String> {
        val result = ArrayList<String>()
        val iterator = getSelectedImages().iterator()

        while (iterator.hasNext()) {
            val f = iterator.next()
            result.add(f.path)
        }

        result.toString()
        return result
    }
    lateinit var selectedItemsAdapter: ImagePreviewAdapter
    /**
     * Replaced as a whole by loadImageFolders; its keys are folder names plus "All Photos".
     */
    var imagesByFolder: Map<String, List<ImageItem>> = HashMap()
    /**
     * Per-folder selection lists, pruned against imagesByFolder in loadImageFolders.
     */
    val selectedImages = mutableMapOf<String, ArrayList<ImageItem>>()

    /**
     * Returns a new list, so callers changing it do not alter the per-folder lists.
     */
    fun getSelectedImages(): ArrayList<ImageItem> {
        val selectedImages = mutableListOf<ImageItem>()

        for (mutableList in this.selectedImages.entries) {
            selectedImages.addAll(mutableList.value)
        }

        return ArrayList(selectedImages)
    }
    /**
     * Sums the per-folder list sizes, so an item stored under two keys is counted twice.
     */
    fun getSelectedCount(): Int {
        var sum = 0

        for (elem in selectedImages.entries) {
            sum += elem.value.size
        }

        return sum
    }
}
