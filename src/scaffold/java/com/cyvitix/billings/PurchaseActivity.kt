// SCAFFOLD: stands for the purchase screen (missing; written from purchase/handlers/* and ui/dialog/PurchaseDialog.kt) until the purchase job brings it in; the landing screen only starts it.
package com.cyvitix.billings

import androidx.appcompat.app.AppCompatActivity

class PurchaseActivity : AppCompatActivity()
