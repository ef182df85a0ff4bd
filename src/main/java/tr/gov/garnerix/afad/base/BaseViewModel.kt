/*
 * Base of the app's view models: the loading flag and the two error channels (a text, or a string
 * resource id) that BaseActivity observes.
 */
package tr.gov.garnerix.afad.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

open class BaseViewModel : ViewModel() {
    val loadingLiveData = MutableLiveData<Boolean>()
    val errorLiveData = MutableLiveData<String>()
    val errorLiveDataResource = MutableLiveData<Int>()
}
