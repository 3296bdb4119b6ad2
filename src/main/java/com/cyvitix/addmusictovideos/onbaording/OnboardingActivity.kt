/*
 * Hosts the onboarding flow. Before the base context attaches, it copies the device configuration
 * with font scale forced to 1, so text ignores the system font-size setting. onCreate inflates the
 * onboarding layout and checks that it holds the fragment container. It then makes that layout's
 * ConstraintLayout root the content view and places the first onboarding fragment in the
 * container.
 */
package com.cyvitix.addmusictovideos.onbaording

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.widget.FrameLayout

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings

import com.cyvitix.addmusictovideos.R

import app.onboarding.OnboardingFragment2

class OnboardingActivity : AppCompatActivity() {

   override fun attachBaseContext(newBase: Context) {
      // The override must be applied before super.attachBaseContext so that the resources created
      // for this activity pick up the fixed font scale.
      val config = Configuration(newBase.resources.configuration)
      config.fontScale = 1f // reset font scale
      applyOverrideConfiguration(config)
      super.attachBaseContext(newBase)
   }

   override fun onCreate(savedInstanceState: Bundle?) {
      enableEdgeToEdge()
      super.onCreate(savedInstanceState)
      setContentView(R.layout.activity_onboarding)
      val view = layoutInflater.inflate(R.layout.activity_onboarding, null, false)
      // The layout must contain the fragment container
      val imageView = ViewBindings.findChildViewById<FrameLayout>(view, R.id.idFragment)
      // Failing fast here means the fragment transaction below never targets an ID that is absent
      // from the layout.
      if (imageView == null) {
         val missingId = view.resources.getResourceName(R.id.idFragment)
         throw NullPointerException("Missing required view with ID: $missingId")
      }

      val root = view as ConstraintLayout
      // Set the content view to root View
      setContentView(root)
      // Runs only on a fresh start, because after recreation the fragment manager restores the
      // existing fragment and adding another would stack a duplicate.
      if (savedInstanceState == null) {
         val onBoardingFragment = OnboardingFragment2()
         supportFragmentManager.beginTransaction().replace(R.id.idFragment, onBoardingFragment)
            .commit()
      }
   }


}
