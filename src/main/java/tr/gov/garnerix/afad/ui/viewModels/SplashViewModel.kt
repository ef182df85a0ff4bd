/*
 * Turns repository calls for startup, phone and identity registration, contacts, location
 * reporting and help centers into fire-and-forget methods whose results arrive through LiveData
 * fields. Each request method launches a coroutine on the IO dispatcher in viewModelScope and
 * passes makeRequest three lambdas: the repository call, a handler that receives its result, and a
 * handler for the other outcome. The handlers post the result, a Boolean or null into that
 * method's own LiveData. Methods that drive blocking screens also switch the inherited
 * loadingLiveData on before the call and off in both handlers. Only checkNotificationToken runs on
 * the caller's thread, using SharedPreferences to decide whether a device token must be sent.
 */
package tr.gov.garnerix.afad.ui.viewModels

import android.content.SharedPreferences
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import java.util.HashMap
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import tr.gov.garnerix.afad.base.BaseViewModel
import tr.gov.garnerix.afad.extensions.makeRequest
import tr.gov.garnerix.afad.extensions.saveData
import tr.gov.garnerix.afad.models.JaltatiaTokenResponse
import tr.gov.garnerix.afad.models.InitialParametersResponse
import tr.gov.garnerix.afad.models.PhoneRegisterResponse
import tr.gov.garnerix.afad.models.TokenLiveData
import tr.gov.garnerix.afad.models.Version
import tr.gov.garnerix.afad.models.helpCenter.HelpCentersResponse
import tr.gov.garnerix.afad.models.location.LocationResponse
import tr.gov.garnerix.afad.models.map.MapResponseAlternative
import tr.gov.garnerix.afad.models.user.PrepareResponse
import tr.gov.garnerix.afad.models.user.UserResponse
import tr.gov.garnerix.afad.repository.ApplicationRepository
import tr.gov.garnerix.afad.repository.EmergencyCallRepository
import tr.gov.garnerix.afad.repository.UserInformationRepository
import tr.gov.garnerix.afad.repository.UserRegistrationRepository

/**
 * All collaborators come in through the injected constructor, so the view model holds no network
 * or storage objects of its own and shares the SharedPreferences instance with the rest of the
 * app.
 */
class SplashViewModel @Inject constructor(
    private val sharedPreferences: SharedPreferences,
    private val applicationRepository: ApplicationRepository,
    private val userRegistrationRepository: UserRegistrationRepository,
    private val userInformationRepository: UserInformationRepository,
    private val emergencyCallRepository: EmergencyCallRepository
) : BaseViewModel() {
    private val TAG = "SplashViewModel"

    /**
     * Each field below belongs to exactly one request method, and observers tell outcomes apart by
     * the value posted: a response object, true or false, or null where that method's other
     * handler posts null. Values are set with postValue because the handlers run on an IO thread,
     * and LiveData delivers only the latest of several posts made before the main thread handles
     * them.
     */
    val successVersionLiveData = MutableLiveData<Version>()
    val tokenSuccessLiveData = MutableLiveData<TokenLiveData>()
    /**
     * Filled only by authTokenAlarmRequest: the first element tells which handler ran and the
     * second is true in both cases.
     */
    val successAuthTokenLiveData = MutableLiveData<Pair<Boolean, Boolean>>()
    val successRegisterPhoneLiveData = MutableLiveData<PhoneRegisterResponse>()
    val successValidatePhoneLiveData = MutableLiveData<Boolean>()
    val successRegisterIdentityNumberLiveData = MutableLiveData<Boolean>()
    val successToplanmaAlanlariGeoJSONLiveData = MutableLiveData<MapResponseAlternative>()
    val initialParametersResponseLiveData = MutableLiveData<InitialParametersResponse>()
    val successSipCallUserDetailLiveData = MutableLiveData<UserResponse>()
    val successInsertSipCallUserRelativeLiveData = MutableLiveData<UserResponse>()
    val successUpdateSipCallUserRelativeLiveData = MutableLiveData<UserResponse>()
    val successDeleteSipCallUserRelativeLiveData = MutableLiveData<UserResponse>()
    val successRemoveSipCallUserLiveData = MutableLiveData<Boolean>()
    val successInsertSipCallLocationLiveData = MutableLiveData<LocationResponse>()
    val successInsertFindMeLocationLiveData = MutableLiveData<LocationResponse>()
    val successInsertFailedCallInformationLiveData = MutableLiveData<Boolean>()
    val successPrepareUserLiveData = MutableLiveData<PrepareResponse>()
    val successJaltatiaTokenLiveData = MutableLiveData<JaltatiaTokenResponse>()
    val successJaltatiaLogoutLiveData = MutableLiveData<Boolean>()
    val successHelpCenterLiveData = MutableLiveData<HelpCentersResponse>()

    /**
     * Shows loading while the version is fetched, and clears it in both handlers, so the indicator
     * cannot stay on after a reply.
     */
    fun findVersionRequest() {
        viewModelScope.launch(Dispatchers.IO) {
            loadingLiveData.postValue(true)
            makeRequest(
                { applicationRepository.findVersion() },
                {
                    loadingLiveData.postValue(false)
                    successVersionLiveData.postValue(it)
                },
                { loadingLiveData.postValue(false) }
            )
        }
    }

    /**
     * The phone flag is passed straight to the repository, and the default false makes this call
     * match the alarm variant's repository call. Observers receive the TokenLiveData from the
     * result handler or null from the other one.
     */
    fun authTokenRequest(phone: Boolean = false) {
        viewModelScope.launch(Dispatchers.IO) {
            makeRequest(
                { userRegistrationRepository.authToken(phone) },
                { tokenSuccessLiveData.postValue(it) },
                { tokenSuccessLiveData.postValue(null) }
            )
        }
    }

    /**
     * Makes the same repository call as authTokenRequest(false) but ignores the token and reports
     * only the outcome as a pair, for example (true, true) after the result handler and (false,
     * true) after the other.
     */
    fun authTokenAlarmRequest() {
        viewModelScope.launch(Dispatchers.IO) {
            makeRequest(
                { userRegistrationRepository.authToken(false) },
                { successAuthTokenLiveData.postValue(Pair(true, true)) },
                { successAuthTokenLiveData.postValue(Pair(false, true)) }
            )
        }
    }

    /**
     * Both handlers are empty, so nothing is posted and callers never learn the outcome.
     */
    fun insertOrUpdateDeviceTokenRequest(token: String) {
        viewModelScope.launch(Dispatchers.IO) {
            makeRequest(
                { userInformationRepository.insertOrUpdateDeviceToken(token) },
                { },
                { }
            )
        }
    }

    // Sends the device token only when it is new or differs from the stored one
    fun checkNotificationToken(token: String) {
        // A missing key and a stored empty string both come back as null or empty and are treated
        // alike as no saved token.
        val savedToken = sharedPreferences.getString("e146878485d3fuog57564a3c7nhyt169", "")
        // First run: store the token and send it. For example, an empty stored value with token
        // "A" saves "A" and sends "A".
        if (savedToken.isNullOrEmpty()) {
            sharedPreferences.saveData("e146878485d3fuog57564a3c7nhyt169", token)
            insertOrUpdateDeviceTokenRequest(token)
        } else {
            // Same token as stored: nothing is written and no request is made. For example, stored
            // "A" with token "A" returns here, while stored "A" with token "B" falls through,
            // saves "B" and sends "B".
            if (savedToken == token) {
                return
            }
            sharedPreferences.saveData("e146878485d3fuog57564a3c7nhyt169", token)
            insertOrUpdateDeviceTokenRequest(token)
        }
    }

    /**
     * The response object is posted as is, so observers read the registration details from it.
     * After the other handler only the loading flag is cleared and this LiveData is not posted.
     */
    fun registerPhoneNumberRequest(phoneNumber: String) {
        viewModelScope.launch(Dispatchers.IO) {
            loadingLiveData.postValue(true)
            makeRequest(
                { userRegistrationRepository.registerPhoneNumber(phoneNumber) },
                {
                    loadingLiveData.postValue(false)
                    successRegisterPhoneLiveData.postValue(it)
                },
                { loadingLiveData.postValue(false) }
            )
        }
    }

    /**
     * Reports only true or false. The repository takes the code before the phone number, which is
     * the reverse of this method's parameter order.
     */
    fun validatePhoneNumberRequest(phoneNumber: String, code: String) {
        viewModelScope.launch(Dispatchers.IO) {
            loadingLiveData.postValue(true)
            makeRequest(
                { userRegistrationRepository.validatePhoneNumber(code, phoneNumber) },
                {
                    loadingLiveData.postValue(false)
                    successValidatePhoneLiveData.postValue(true)
                },
                {
                    loadingLiveData.postValue(false)
                    successValidatePhoneLiveData.postValue(false)
                }
            )
        }
    }

    /**
     * The birth date travels as three separate strings, and the repository call takes the identity
     * number before the phone number. Observers get true or false, with loading cleared either
     * way.
     */
    fun registerIdentityNumberRequest(
        phoneNumber: String,
        identityNumber: String,
        birthDay: String,
        birthMonth: String,
        birthYear: String
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            loadingLiveData.postValue(true)
            makeRequest(
                {
                    userRegistrationRepository.registerIdentityNumber(
                        identityNumber, phoneNumber, birthDay, birthMonth, birthYear
                    )
                },
                {
                    loadingLiveData.postValue(false)
                    successRegisterIdentityNumberLiveData.postValue(true)
                },
                {
                    loadingLiveData.postValue(false)
                    successRegisterIdentityNumberLiveData.postValue(false)
                }
            )
        }
    }

    /**
     * Has no loading indicator. Latitude and longitude are passed on as strings without parsing,
     * and observers receive either the map response or null.
     */
    fun toplanmaAlanlariGeoJSONRequest(latitude: String, longitude: String) {
        viewModelScope.launch(Dispatchers.IO) {
            makeRequest(
                { applicationRepository.toplanmaAlanlariGeoJSON(latitude, longitude) },
                { successToplanmaAlanlariGeoJSONLiveData.postValue(it) },
                { successToplanmaAlanlariGeoJSONLiveData.postValue(null) }
            )
        }
    }

    /**
     * The caller builds the parameter map, and it is handed to the repository unchanged. Values
     * may be null because the map is typed String to Any?.
     */
    fun initialParametersRequest(parameters: HashMap<String, Any?>) {
        viewModelScope.launch(Dispatchers.IO) {
            makeRequest(
                { userInformationRepository.initialParameters(parameters) },
                { initialParametersResponseLiveData.postValue(it) },
                { initialParametersResponseLiveData.postValue(null) }
            )
        }
    }

    /**
     * Loads the detail that the relative insert, update and delete methods below also return. The
     * other handler only clears loading.
     */
    fun sipCallUserDetailRequest() {
        viewModelScope.launch(Dispatchers.IO) {
            loadingLiveData.postValue(true)
            makeRequest(
                { userInformationRepository.getSipCallUserDetail() },
                {
                    loadingLiveData.postValue(false)
                    successSipCallUserDetailLiveData.postValue(it)
                },
                { loadingLiveData.postValue(false) }
            )
        }
    }

    /**
     * Like the update and delete methods, this posts the UserResponse that the repository returns,
     * so observers can refresh the whole user from it without a second detail request.
     */
    fun insertSipCallUserRelativeRequest(name: String, lastName: String, relativeType: String, phoneNumber: String) {
        viewModelScope.launch(Dispatchers.IO) {
            loadingLiveData.postValue(true)
            makeRequest(
                { userInformationRepository.insertSipCallUserRelative(name, lastName, relativeType, phoneNumber) },
                {
                    loadingLiveData.postValue(false)
                    successInsertSipCallUserRelativeLiveData.postValue(it)
                },
                { loadingLiveData.postValue(false) }
            )
        }
    }

    /**
     * The guid picks the relative to change, and the other four values are passed in the same
     * order as in the insert method.
     */
    fun updateSipCallUserRelativeRequest(guid: String, name: String, lastName: String, relativeType: String, phoneNumber: String) {
        viewModelScope.launch(Dispatchers.IO) {
            loadingLiveData.postValue(true)
            makeRequest(
                { userInformationRepository.updateSipCallUserRelative(guid, name, lastName, relativeType, phoneNumber) },
                {
                    loadingLiveData.postValue(false)
                    successUpdateSipCallUserRelativeLiveData.postValue(it)
                },
                { loadingLiveData.postValue(false) }
            )
        }
    }

    /**
     * Only the guid is sent. On the other outcome the LiveData stays unchanged and only the
     * loading flag is reset.
     */
    fun deleteSipCallUserRelativeRequest(guid: String) {
        viewModelScope.launch(Dispatchers.IO) {
            loadingLiveData.postValue(true)
            makeRequest(
                { userInformationRepository.deleteSipCallUserRelative(guid) },
                {
                    loadingLiveData.postValue(false)
                    successDeleteSipCallUserRelativeLiveData.postValue(it)
                },
                { loadingLiveData.postValue(false) }
            )
        }
    }

    /**
     * Unlike the relative methods, this reports true or false instead of a response body, with
     * loading cleared in both handlers.
     */
    fun removeSipCallUserRequest() {
        viewModelScope.launch(Dispatchers.IO) {
            loadingLiveData.postValue(true)
            makeRequest(
                { userInformationRepository.removeSipCallUser() },
                {
                    loadingLiveData.postValue(false)
                    successRemoveSipCallUserLiveData.postValue(true)
                },
                {
                    loadingLiveData.postValue(false)
                    successRemoveSipCallUserLiveData.postValue(false)
                }
            )
        }
    }

    /**
     * The location type comes first here but last in the repository call, after latitude and
     * longitude. Runs without a loading indicator and posts null on the other outcome.
     */
    fun insertSipCallLocationRequest(locationType: Int, latitude: String, longitude: String) {
        viewModelScope.launch(Dispatchers.IO) {
            makeRequest(
                { userInformationRepository.insertSipCallLocation(latitude, longitude, locationType) },
                { successInsertSipCallLocationLiveData.postValue(it) },
                { successInsertSipCallLocationLiveData.postValue(null) }
            )
        }
    }

    /**
     * Uses the same parameter order and null-on-other-outcome rule as
     * insertSipCallLocationRequest, but goes to a separate repository method and LiveData so
     * observers can tell the two apart.
     */
    fun insertFindMeLocationRequest(locationType: Int, latitude: String, longitude: String) {
        viewModelScope.launch(Dispatchers.IO) {
            makeRequest(
                { userInformationRepository.insertFindMeLocation(latitude, longitude, locationType) },
                { successInsertFindMeLocationLiveData.postValue(it) },
                { successInsertFindMeLocationLiveData.postValue(null) }
            )
        }
    }

    /**
     * Sent through the emergency call repository with coordinates only, and reduced to true or
     * false for observers.
     */
    fun insertFailedCallInformationRequest(latitude: String, longitude: String) {
        viewModelScope.launch(Dispatchers.IO) {
            makeRequest(
                { emergencyCallRepository.insertFailedCallInformation(latitude, longitude) },
                { successInsertFailedCallInformationLiveData.postValue(true) },
                { successInsertFailedCallInformationLiveData.postValue(false) }
            )
        }
    }

    /**
     * Takes no arguments, and posts the PrepareResponse or null, without touching loadingLiveData.
     */
    fun prepareUserRequest() {
        viewModelScope.launch(Dispatchers.IO) {
            makeRequest(
                { userInformationRepository.prepareUser() },
                { successPrepareUserLiveData.postValue(it) },
                { successPrepareUserLiveData.postValue(null) }
            )
        }
    }

    /**
     * The server string chooses the target, and the token response or null goes to observers.
     */
    fun jaltatiaTokenRequest(server: String) {
        viewModelScope.launch(Dispatchers.IO) {
            makeRequest(
                { emergencyCallRepository.jaltatiaToken(server) },
                { successJaltatiaTokenLiveData.postValue(it) },
                { successJaltatiaTokenLiveData.postValue(null) }
            )
        }
    }

    /**
     * Needs both the server and the sessionId. The reply body is discarded, and only true or false
     * is posted.
     */
    fun jaltatiaLogoutRequest(server: String, sessionId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            makeRequest(
                { emergencyCallRepository.jaltatiaLogout(server, sessionId) },
                { successJaltatiaLogoutLiveData.postValue(true) },
                { successJaltatiaLogoutLiveData.postValue(false) }
            )
        }
    }

    /**
     * Unlike the other methods, the name lacks the Request suffix, but it follows the same
     * pattern: coordinates as strings in, and the help center response or null out.
     */
    fun helpCenter(latitude: String, longitude: String) {
        viewModelScope.launch(Dispatchers.IO) {
            makeRequest(
                { applicationRepository.helpCenter(latitude, longitude) },
                { successHelpCenterLiveData.postValue(it) },
                { successHelpCenterLiveData.postValue(null) }
            )
        }
    }
}
