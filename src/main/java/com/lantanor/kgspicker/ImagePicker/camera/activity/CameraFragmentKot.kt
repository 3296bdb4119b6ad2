/*
 * Shows the camera screen by inflating the camera layout and keeping the result in rootView.
 */
package com.lantanor.kgspicker.ImagePicker.camera.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import com.lantanor.kgspicker.R
import app.viewmodel.ReelViewModel

class CameraFragmentKot : Fragment() {
    /**
     * Assigned in onCreateView; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var rootView: View


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoping to requireActivity() returns the hosting activity's ReelViewModel instance, the
        // same one its other fragments get.
        val pickerActivityViewModel = ViewModelProvider(requireActivity())[ReelViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        rootView = inflater.inflate(R.layout.fragment_camera, container, false)


        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This throws IllegalStateException if neither the view nor an ancestor has a
        // NavController, so the fragment must be shown inside a NavHostFragment.
        Navigation.findNavController(view)
    }
}
