/*
 * Captures List<FilterCategory> as a Gson TypeToken, keeping its generic type at runtime.
 */
package app.colorpicker

import com.google.gson.reflect.TypeToken
import com.cyvitix.addmusictovideos.activities.videoplayer.Filter.FilterCategory

class FilterCategoryTypeToken : TypeToken<List<FilterCategory>>()
