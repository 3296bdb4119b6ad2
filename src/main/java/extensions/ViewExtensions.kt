package extensions

import android.view.View

/** Runs [onClick] with the view on each tap. */
fun View.bindClick(onClick: (View) -> Any?) = setOnClickListener { onClick(it) }
