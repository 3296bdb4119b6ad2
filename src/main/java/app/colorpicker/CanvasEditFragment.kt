/*
 * Shows four tabbed horizontal lists of sizes, colors, patterns and blur levels for choosing the
 * canvas background. In each list it marks the item that matches the shared
 * AppState.instance.activeOverlay. onViewCreated gives each RecyclerView its adapter and matching
 * EditorPresets list and works out the selected position, and selectTab then shows exactly one
 * list. A gallery pick becomes a new PatternCanvas, which is stored as the active overlay and
 * published through the activity-scoped VideoPlayerViewModel. Billing state is cached in
 * proUnlocked and checked again on resume so the pattern list can redraw.
 */
package app.colorpicker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.BillingViewModel
import app.ui.PopupFeatureDialog
import app.ui.UnlockFeature
import app.ui.ItemCallback
import app.ui.binding.AudioEditBinding
import app.ui.videoplayer.SerializableValueHolder
import app.ui.videoplayer.VideoPlayerViewModel
import ads.proxy.TypedHolder
import com.cyvitix.addmusictovideos.activities.videoplayer.VideoPlayerActivity
import billing.PurchaseChecker
import app.adapters.DelegateHolder
import java.lang.ref.WeakReference
import app.video.editor.AppState

class CanvasEditFragment : Fragment(), PatternItemListener, ItemCallback {

    lateinit var binding: AudioEditBinding
    /**
     * Scoped to the host activity, so publishAction goes to the same VideoPlayerViewModel instance
     * the activity and its other fragments get.
     */
    val viewModel: VideoPlayerViewModel by activityViewModels()

    /**
     * Read only by showUnlockOrPurchase, which casts its value to VideoPlayerActivity; while it is
     * null the purchase screen is not opened.
     */
    var host: SerializableValueHolder? = null

    val fragmentCallback = SerializableValueHolder(this, 1)
    val colorPickerLazy = lazy { OpenPicker(this, 5)() as ColorPickerFragment }
    val openPicker = OpenPicker(this, 0)

    /**
     * Despite its name this holds a color value: the first entry of currentColors when the overlay
     * is a ColorCanvas of FillType.Picker, otherwise 0. It is computed once when the fragment is
     * constructed, so later overlay changes do not update it.
     */
    var selectedTab = (AppState.instance.activeOverlay as? ColorCanvas)?.takeIf { it.colorType == FillType.Picker }?.currentColors?.get(0) ?: 0
    /**
     * The last overlay set by the gallery launcher, or null when neither a pick nor a current
     * overlay existed.
     */
    var selectedItem: EffectOption? = null
    /**
     * Last seen billing state; onResume compares it with BillingViewModel to decide whether the
     * pattern rows need rebinding.
     */
    private var proUnlocked: Boolean = false
    /**
     * The owner producer returns the activity, so this instance is shared with the activity just
     * as activityViewModels would share it.
     */
    val billingViewModel: BillingViewModel by viewModels(
        { requireActivity() },
    )

    override fun onItem(unlockFeature: UnlockFeature) {
        PurchaseChecker.check(requireActivity(), TypedHolder(23, unlockFeature, false, this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = AudioEditBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Example: the cached value is false, the user unlocks pro elsewhere and returns, and
        // isSupported() is now true. The cache is updated and every pattern row is rebound; when
        // nothing changed, no refresh happens.
        if (proUnlocked != billingViewModel.isSupported()) {
            proUnlocked = billingViewModel.isSupported()
            getPatternAdapter().notifyDataSetChanged()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set before the lists are built so that the first onResume comparison matches and does
        // not trigger a redundant refresh.
        proUnlocked = billingViewModel.isSupported()

        selectTab(OptionType.Size)

        binding.recyclerSizes.apply {
            layoutManager = LinearLayoutManager(this@CanvasEditFragment.context, RecyclerView.HORIZONTAL, false)
            adapter = sizeAdapter
            sizeAdapter.differ.submitList(EditorPresets.canvasSizes as List<CanvasSizeInfo>)
        }

        binding.recyclerColor.apply {
            layoutManager = LinearLayoutManager(this@CanvasEditFragment.context, RecyclerView.HORIZONTAL, false)
            adapter = colorAdapter
            colorAdapter.differ.submitList(EditorPresets.colorPresets as List<ColorCanvas>)

            val canvas = AppState.instance.activeOverlay as? ColorCanvas

            // indexOf relies on ColorCanvas.equals, so an overlay with the same fill type and
            // colors matches a preset even if it is a different instance. If the overlay is not a
            // ColorCanvas or not in the presets, the result is -1 and no item is highlighted.
            val index = if (canvas != null) colorAdapter.differ.currentList.indexOf(AppState.instance.activeOverlay) else -1
            colorAdapter.selectedPosition = index
        }


        binding.recyclerPattern.apply {
            layoutManager = LinearLayoutManager(this@CanvasEditFragment.context, RecyclerView.HORIZONTAL, false)
            adapter = getPatternAdapter()
            getPatternAdapter().differ.submitList(EditorPresets.items as List<PatternCanvas>)
            // A PatternCanvas overlay is found through PatternCanvas.equals. A BlurOption overlay
            // with id 0 highlights position 0 here, and the blur list below does the reverse for a
            // PatternCanvas with id 0. Anything else gives -1.
            val index = when (val canvas = AppState.instance.activeOverlay) {
                is PatternCanvas -> getPatternAdapter().differ.currentList.indexOf(
                    AppState.instance.activeOverlay)
                is BlurOption -> 0.takeIf { canvas.id == 0 } ?: -1
                else -> -1
            }
            getPatternAdapter().selectedPosition = index
            (EditorPresets.items as List<PatternCanvas>)
                .forEach {
                    // This marks the shared preset objects by whether the asset file exists under
                    // "patterns". PatternCanvas equality ignores downloadState, so this mutation
                    // does not affect the indexOf lookup above.
                    it.downloadState = if (DelegateHolder(WeakReference(requireContext()), 5).hasFile(it.assetName, "patterns")) {
                        DownloadState.DOWNLOADED
                    } else {
                        DownloadState.NOT_DOWNLOADED
                    }
                }
        }

        binding.recyclerBlur.apply {
            layoutManager = LinearLayoutManager(this@CanvasEditFragment.context, RecyclerView.HORIZONTAL, false)
            adapter = blurAdapter

            blurAdapter.differ.submitList(EditorPresets.blurOptions as List<BlurOption>)
            val index = when (val canvas = AppState.instance.activeOverlay) {
                is BlurOption -> blurAdapter.differ.currentList.indexOf(canvas)
                is PatternCanvas -> 0.takeIf { canvas.id == 0 } ?: -1
                else -> -1
            }
            blurAdapter.selectedPosition = index
        }


        binding.tabSize.setOnClickListener { selectTab(OptionType.Size) }
        binding.tabColor.setOnClickListener { selectTab(OptionType.Color) }
        binding.tabPattern.setOnClickListener { selectTab(OptionType.Pattern) }
        binding.tabBlur.setOnClickListener { selectTab(OptionType.Blur) }
    }

    /**
     * Every list is hidden first, and then only the chosen one is shown. The color, pattern and
     * blur adapters are fully rebound so that changes made while they were hidden appear. The size
     * list is only made visible, without a refresh.
     */
    fun selectTab(tab: OptionType) {
        binding.tabSize.isSelected = tab == OptionType.Size
        binding.tabColor.isSelected = tab == OptionType.Color
        binding.tabPattern.isSelected = tab == OptionType.Pattern
        binding.tabBlur.isSelected = tab == OptionType.Blur

        binding.recyclerSizes.visibility = View.GONE
        binding.recyclerColor.visibility = View.GONE
        binding.recyclerPattern.visibility = View.GONE
        binding.recyclerBlur.visibility = View.GONE

        when (tab) {
            OptionType.Size -> {
                binding.recyclerSizes.visibility = View.VISIBLE
            }

            OptionType.Color -> {
                binding.recyclerColor.visibility = View.VISIBLE
                colorAdapter.notifyDataSetChanged()
            }

            OptionType.Pattern -> {
                binding.recyclerPattern.visibility = View.VISIBLE
                getPatternAdapter().notifyDataSetChanged()
            }

            OptionType.Blur -> {
                binding.recyclerBlur.visibility = View.VISIBLE
                blurAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * All four adapters are created as property initializers during construction, so they exist
     * before onViewCreated attaches them.
     */
    val sizeAdapter: ThumbnailAdapter = ThumbnailAdapter(PickerOpener(this, 3))

    val colorAdapter: FillAdapter = FillAdapter(PickerOpener(this, 2))

    /**
     * Activity result launchers must be registered before the fragment is started, which a
     * property initializer guarantees. PickVisualMedia hands back a null Uri when the user
     * cancels.
     */
    val patternLauncher = registerForActivityResult(
        ActivityResultContracts.PickVisualMedia(),
        ActivityResultCallback {
            // For a picked Uri, the pattern list selection is cleared and a PatternCanvas with id
            // -1 wraps the uri string. On cancel, the current overlay is republished unchanged,
            // and if that is null too nothing is published.
            selectedItem = (it?.let {
                getPatternAdapter().selectedPosition = -1

                PatternCanvas(
                    -1,
                    it.toString(),
                    MediaSource2.FromUri,
                    null,
                    false
                )
            } ?: AppState.instance.activeOverlay)?.apply {
                // AppState is updated first, and then the same object is published, so both hold
                // the identical overlay.
                AppState.instance.activeOverlay = this
                viewModel.publishAction(this)
            }
        }
    )


    val blurAdapter: PickerAdapter = PickerAdapter(PickerOpener(this, 0))

    fun getPatternAdapter() = patternAdapterLazy

    /**
     * Built on first access and then reused, so every getPatternAdapter() call returns the same
     * adapter that is attached to recyclerPattern.
     */
    private val patternAdapterLazy by lazy {
        OpenPicker(this, 1)() as PatternAdapter
    }

    fun showUnlockOrPurchase() {
        // When PurchaseChecker reports the activity as unlocked, the feature dialog for
        // CanvasPatternUnlock is shown. Otherwise the purchase screen is opened through host,
        // which must wrap a VideoPlayerActivity or the cast throws.
        if (PurchaseChecker.isUnlocked(
                requireActivity()
            )
        ) {

            PopupFeatureDialog().apply {
                host = this@CanvasEditFragment
                purpose = UnlockFeature.CanvasPatternUnlock
            }.show(parentFragmentManager, "FeatureUnlockDialog")
        } else {
            host?.let { (it.value as VideoPlayerActivity).openPurchase() }
        }
    }
}
