package dialogs

import com.cyvitix.addmusictovideos.activities.MenuActivity

/**
 * What the menu's feedback sends: the device-info picture written to [path] and the [details] (the purchased
 * products, one a line) shown on it, for [activity].
 */
class AppInfoDialog(val activity: MenuActivity, val path: String, val details: String)
