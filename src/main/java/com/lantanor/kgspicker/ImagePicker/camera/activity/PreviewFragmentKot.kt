/*
 * Shows a captured image with discard, retake and next actions. The discard and retake buttons get
 * PreviewClickListener instances, and the next button gets a PreviewNextClickListener; each
 * listener is handed this fragment. The hosting activity's ReelViewModel is fetched in onCreate,
 * before any view exists, so the retryState observer can be registered in onViewCreated.
 */
package com.lantanor.kgspicker.ImagePicker.camera.activity

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.lantanor.kgspicker.R
import app.audio.extract.TaggedObserver
import app.viewmodel.ReelViewModel
import preview.PreviewClickListener
import preview.PreviewNextClickListener

class PreviewFragmentKot : Fragment() {
    /**
     * Both fields start null and are not assigned inside this class.
     */
    var previewBitmap:Bitmap?=null
    var imagePath:String?=null
    lateinit var pickerActivityViewModel:ReelViewModel
     override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
         pickerActivityViewModel = ViewModelProvider(requireActivity())[ReelViewModel::class.java]
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_preview, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Discard and retake share one listener class and differ only in the second argument, 0
        // for discard and 1 for retake; the safe call skips a button absent from the layout.
        requireView().findViewById<TextView>(R.id.discardBtn)?.setOnClickListener(PreviewClickListener(this, 0))
        requireView().findViewById<TextView>(R.id.retakeBtn)?.setOnClickListener(PreviewClickListener(this,1))
        requireView().findViewById<Button>(R.id.nextBtn)?.setOnClickListener(PreviewNextClickListener(this))
        // Tied to viewLifecycleOwner, so the observer is removed in onDestroyView and a recreated
        // view doesn't stack a second one.
        pickerActivityViewModel.retryState.observe(viewLifecycleOwner,TaggedObserver(this, 1))
    }

}
