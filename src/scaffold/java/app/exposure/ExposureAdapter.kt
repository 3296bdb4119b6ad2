// SCAFFOLD: stands for src/main/java/app/exposure/ExposureAdapter.kt until it builds (the item states ClickDispatcher kind 5 resets).
package app.exposure

import androidx.recyclerview.widget.RecyclerView

abstract class ExposureAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val itemStates = Array(AdjustmentType.values().size) { ItemState.INITIAL }
}
