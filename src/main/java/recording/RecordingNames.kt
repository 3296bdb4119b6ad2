package recording

import android.content.Context
import com.cyvitix.addmusictovideos.R

/** Display names of the user's recordings: "Record 1", "Record 2", ... */
object RecordingNames {
    @JvmStatic
    fun nameFor(context: Context, counter: Int): String = context.getString(R.string.picker_record_name, counter)
}
