// SCAFFOLD: stands for src/main/java/ui/dialog/PurchaseDialog.kt until the purchase job brings it in;
// DismissDispatcher kind 1 clears its item views.
package ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.View

class PurchaseDialog(context: Context) : Dialog(context) {
    val itemViews = ArrayList<View>()
}
