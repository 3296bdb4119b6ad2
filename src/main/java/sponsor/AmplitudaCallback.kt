package sponsor

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cyvitix.models.SponsorModel

/**
 * The landing screen's cross-promotion: the sponsors (apps to promote), whether the banner shows,
 * and which sponsor it shows.
 */
class AmplitudaCallback : ViewModel() {
    val sponsors = MutableLiveData<ArrayList<SponsorModel>>(ArrayList())
    val showSponsor = MutableLiveData(false)
    var selectedIndex = 0
}
