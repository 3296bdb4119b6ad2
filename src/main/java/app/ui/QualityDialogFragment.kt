/*
 * Shows a full-screen dialog for choosing between 720 and 1080 output, with the chosen option's
 * size shown in megabytes. newInstance stores the two sizes and the visibility flag in fields and
 * also in the arguments. onCreate reads them back and rebinds the host activity, onCreateView
 * inflates the binding, and onViewCreated wires the click listeners and paints the current choice.
 * setSelectedSize is the one place that updates the selection views and size text. It needs the
 * binding, so it can only run after onCreateView.
 */
package app.ui

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import app.ui.binding.DialogQualityBinding
import java.util.Locale

class QualityDialogFragment : DialogFragment() {

    lateinit var binding: DialogQualityBinding

    /**
     * Set from the listener in newInstance, then replaced by the host in onCreate.
     */
    var activity: AppCompatActivity? = null

    /**
     * Stays -1 until newInstance or the arguments supply a size. sizeA is shown for 720 and sizeB
     * for 1080.
     */
    var sizeA: Long = -1L
        private set
    var sizeB: Long = -1L
        private set
    var sizeVisible: Boolean = true
        private set
    /**
     * Starts at 720 and is not stored in the arguments, so a recreated dialog shows 720 again.
     */
    var selectedSize: Int = 720
        private set

    companion object {
        fun newInstance(
            indexListener: IndexListener,
            sizeA: Long,
            sizeB: Long,
            visible: Boolean
        ): QualityDialogFragment {
            return QualityDialogFragment().apply {
                // The listener must be an AppCompatActivity, or this cast throws.
                this.activity = indexListener as AppCompatActivity
                this.sizeA = sizeA
                this.sizeB = sizeB
                this.sizeVisible = visible
                // Kept in the arguments too, so a dialog that the fragment manager makes again
                // shows the same sizes.
                arguments = Bundle().apply {
                    putLong("sizeA", sizeA)
                    putLong("sizeB", sizeB)
                    putBoolean("visible", visible)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            sizeA = args.getLong("sizeA")
            sizeB = args.getLong("sizeB")
            sizeVisible = args.getBoolean("visible")
        }
        // The host activity is the listener, and after a recreation it is the new one.
        activity = requireActivity() as AppCompatActivity
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogQualityBinding.inflate(inflater)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Stretches the window to fill the screen with a transparent background, so only the
        // inflated layout shows, and dims what lies behind to 0.8.
        dialog?.window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog?.window?.setDimAmount(0.8f)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.lin720p.setOnClickListener(QualityClickListener(this, 0))
        binding.lin1080p.setOnClickListener(QualityClickListener(this, 1))
        binding.txtOk.setOnClickListener(QualityClickListener(this, 2))
        binding.clPro.setOnClickListener(QualityClickListener(this, 3))
        binding.clFree.setOnClickListener(TabClickListener(0))
        // Paints the stored choice once the listeners are attached.
        setSelectedSize(selectedSize)
    }

    fun setSelectedSize(size: Int) {
        this.selectedSize = size
        binding.lin720p.isSelected = size == 720
        binding.txt720p.isSelected = size == 720
        binding.lin1080p.isSelected = size == 1080
        binding.txt1080pPro.isSelected = size == 1080
        // imgPro is hidden when sizeVisible is true and shown otherwise, whichever size is picked.
        binding.imgPro.visibility = if (sizeVisible) View.GONE else View.VISIBLE
        // Locale.US keeps a dot as the decimal separator. E.g. choosing 1080 with sizeB at
        // 5,242,880 bytes shows 5.00MB.
        binding.txtSize.text = String.format(
            Locale.US,
            "%.2fMB",
            (if (size == 1080) sizeB else sizeA) / (1024.0 * 1024.0)
        )
    }
}
