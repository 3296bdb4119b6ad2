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
import app.ui.ServiceInitializer
import app.ui.PopupFeatureDialog
import app.ui.UnlockFeature
import app.ui.ItemCallback
import app.ui.binding.AudioEditBinding
import app.ui.videoplayer.SerializableValueHolder
import app.ui.videoplayer.VideoPlayerViewModel
import com.google.android.gms.internal.measurement.M1_2
import com.cyvitix.addmusictovideos.activities.videoplayer.VideoPlayerActivity
import decoration.SpacingDecoration
import purchase.PurchaseChecker
import app.video.editor.AppState

/**
 * Editor panel for the video canvas with four tabs (size, color, pattern, blur), each backed by
 * its own horizontal list; every selection is written straight to AppState.canvas.
 */
class CanvasEditFragment : Fragment(), PatternItemListener, ItemCallback {

    private lateinit var binding: AudioEditBinding
    private val viewModel: VideoPlayerViewModel by activityViewModels()

    var host: SerializableValueHolder? = null

    private val screenConfig by lazy(FragmentLambdas(this, 5))
    private val sizeSpacing by lazy(ServiceInitializer(4))
    private val sizeEdgeSpacing by lazy(ServiceInitializer(5))
    private val colorSpacing by lazy(ServiceInitializer(6))
    private val patternSpacing by lazy(ServiceInitializer(7))
    private val blurSpacing by lazy(ServiceInitializer(8))
    private val tabSpacing by lazy(ServiceInitializer(9))
    private val itemSpacing by lazy(ServiceInitializer(10))

    private val sizeDecoration by lazy(FragmentLambdas(this, 4))
    private val colorDecoration by lazy(FragmentLambdas(this, 3))

    // Shared by the pattern and the blur list
    private val patternDecoration by lazy(FragmentLambdas(this, 2))

    private val fragmentCallback = SerializableValueHolder(this, 1)
    private val openPicker = FragmentLambdas(this, 0)

    /**
     * Starts from the first current color only when the canvas is a picker-type ColorCanvas; any
     * other canvas, or an empty result, falls back to 0.
     */
    var selectedTab = (AppState.canvas as? ColorCanvas)?.takeIf { it.colorType == FillType.Picker }?.currentColors?.get(0) ?: 0
    private var selectedItem: EffectOption? = null
    private var proUnlocked: Boolean = false
    private val billingViewModel: BillingViewModel by viewModels(
        { requireActivity() },
    )

    override fun onItem(unlockFeature: UnlockFeature) {
        PurchaseChecker.checkPurchase(requireActivity(), M1_2(23, unlockFeature, false, this))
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
        binding = AudioEditBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Billing state can change while another screen is in front, so the pattern list is
        // rebound only when the unlocked flag actually flipped.
        if (proUnlocked != billingViewModel.isSupported()) {
            proUnlocked = billingViewModel.isSupported()
            getPatternAdapter().notifyDataSetChanged()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Read before the lists are built so the pattern adapter's first bind sees the current
        // unlock state.
        proUnlocked = billingViewModel.isSupported()

        selectTab(OptionType.Size)

        binding.recyclerSizes.apply {
            layoutManager = LinearLayoutManager(this@CanvasEditFragment.context, RecyclerView.HORIZONTAL, false)
            adapter = sizeAdapter
            sizeAdapter.submitList(EditorPresets.canvasSizes)
        }

        binding.recyclerSizes.addItemDecoration(sizeDecoration as SpacingDecoration)

        binding.recyclerColor.apply {
            layoutManager = LinearLayoutManager(this@CanvasEditFragment.context, RecyclerView.HORIZONTAL, false)
            adapter = colorAdapter
            colorAdapter.submitList(EditorPresets.gradientPresets)

            val canvas = AppState.canvas as? ColorCanvas

            // indexOf relies on ColorCanvas equality, which compares type and colors but not id,
            // so a stored canvas matches its preset even as a separate instance.
            val index = if (canvas != null) colorAdapter.differ.currentList.indexOf(AppState.canvas) else -1
            colorAdapter.selectedPosition = index
        }


        binding.recyclerColor.addItemDecoration(colorDecoration as SpacingDecoration)
        binding.recyclerPattern.apply {
            layoutManager = LinearLayoutManager(this@CanvasEditFragment.context, RecyclerView.HORIZONTAL, false)
            adapter = getPatternAdapter()
            getPatternAdapter().submitList(EditorPresets.customItems)
            // Pattern and blur share one selection: a blur canvas with id 0 highlights the first
            // pattern slot, anything else clears it.
            val index = when (val canvas = AppState.canvas) {
                is PatternCanvas -> getPatternAdapter().differ.currentList.indexOf(
                    AppState.canvas)
                is BlurOption -> 0.takeIf { canvas.id == 0 } ?: -1
                else -> -1
            }
            getPatternAdapter().selectedPosition = index
            EditorPresets.customItems
                .forEach {
                    // The download state is set after submitList, so items already bound on screen
                    // may show the old state until the next rebind, such as a tab switch.
                    it.downloadState = if (getPatternAdapter().cacheFactory.isCached(it.assetName, "patterns")) {
                        DownloadState.DOWNLOADED
                    } else {
                        DownloadState.NOT_DOWNLOADED
                    }
                }
        }

        binding.recyclerPattern.addItemDecoration(patternDecoration as SpacingDecoration)

        binding.recyclerBlur.apply {
            layoutManager = LinearLayoutManager(this@CanvasEditFragment.context, RecyclerView.HORIZONTAL, false)
            adapter = blurAdapter

            blurAdapter.submitList(EditorPresets.blurOptions)
            // Mirror of the pattern rule: a pattern canvas with id 0 highlights the first blur
            // entry.
            val index = when (val canvas = AppState.canvas) {
                is BlurOption -> blurAdapter.differ.currentList.indexOf(canvas)
                is PatternCanvas -> 0.takeIf { canvas.id == 0 } ?: -1
                else -> -1
            }
            blurAdapter.selectedPosition = index
        }

        binding.recyclerBlur.addItemDecoration(patternDecoration as SpacingDecoration)


        binding.tabSize.setOnClickListener { selectTab(OptionType.Size) }
        binding.tabColor.setOnClickListener { selectTab(OptionType.Color) }
        binding.tabPattern.setOnClickListener { selectTab(OptionType.Pattern) }
        binding.tabBlur.setOnClickListener { selectTab(OptionType.Blur) }
    }

    /**
     * Hides every list first so exactly one stays visible whatever tab was shown before.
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
                // The 100 ms delay lets the newly visible list lay out before the engines are
                // stopped.
                binding.recyclerSizes.apply { postDelayed({ viewModel.stopEngines() }, 100) }
            }

            OptionType.Color -> {
                binding.recyclerColor.visibility = View.VISIBLE
                colorAdapter.notifyDataSetChanged()
                binding.recyclerColor.apply { postDelayed({ viewModel.stopEngines() }, 100) }
            }

            OptionType.Pattern -> {
                binding.recyclerPattern.visibility = View.VISIBLE
                getPatternAdapter().notifyDataSetChanged()
                binding.recyclerPattern.apply { postDelayed({ viewModel.stopEngines() }, 100) }
            }

            OptionType.Blur -> {
                binding.recyclerBlur.visibility = View.VISIBLE
                blurAdapter.notifyDataSetChanged()
                binding.recyclerBlur.apply { postDelayed({ viewModel.stopEngines() }, 100) }
            }
        }
    }

    private val sizeAdapter: ThumbnailAdapter =
        ThumbnailAdapter({ view, it ->
        AppState.canvas = it

        sizeAdapter.notifyDataSetChanged()})

    private val colorAdapter: PagerConfig =
        PagerConfig(
            {
                    view, it ->
                AppState.canvas = it
                colorAdapter.notifyDataSetChanged()

            }
        )

    /**
     * A picked image becomes a custom pattern with id -1, so it matches no preset and the pattern
     * highlight is cleared; cancelling keeps the current canvas and stores it as the selected
     * item.
     */
    private val patternLauncher = registerForActivityResult(
        ActivityResultContracts.PickVisualMedia(),
        ActivityResultCallback {
            selectedItem = (it?.let {
                getPatternAdapter().selectedPosition = -1

                PatternCanvas(
                    -1,
                    it.toString(),
                    MediaSource2.FromUri,
                    null,
                    false
                )
            } ?: AppState.canvas).apply {
                AppState.canvas = this
            }
        }
    )


    private val blurAdapter: PickerAdapter =
        PickerAdapter {
                view, it ->
            selectedItem = it
            // Choosing a blur clears the pattern highlight, and the pattern callback clears the
            // blur one, so at most one of the two lists shows a selection.
            getPatternAdapter().selectedPosition = -1

            AppState.canvas = it
            blurAdapter.selectedPosition = blurAdapter.differ.currentList.indexOf(it)
        }

    fun getPatternAdapter() = patternAdapterLazy

    /**
     * Lazy because the adapter takes this fragment as its listener.
     */
    private val patternAdapterLazy by lazy {
        PatternAdapter(
            { unlockFeature ->
                showUnlockOrPurchase()
            },
            this, { item ->
                selectedItem = item
                blurAdapter.selectedPosition = -1

                AppState.canvas = item
            }
        )
    }

    /**
     * Shows the unlock dialog when the purchase checker allows it; otherwise asks the hosting
     * activity to open the purchase screen, which does nothing when host is null.
     */
    fun showUnlockOrPurchase() {
        if (PurchaseChecker.canShowUnlockDialog(
                requireActivity()
            )
        ) {

            PopupFeatureDialog().apply {
                caller = this@CanvasEditFragment
                purpose = UnlockFeature.CanvasPatternUnlock
            }.show(parentFragmentManager, "FeatureUnlockDialog")
        } else {
            host?.let { (it.value as VideoPlayerActivity).openPurchase() }
        }
    }
}
