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
import tr.gov.garnerix.afad.extensions.getData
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
    val sharedPreferences: SharedPreferences,
    val applicationRepository: ApplicationRepository,
    val userRegistrationRepository: UserRegistrationRepository,
    val userInformationRepository: UserInformationRepository,
    val emergencyCallRepository: EmergencyCallRepository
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
                { applicationRepository.findVersionService() },
                {
                    loadingLiveData.postValue(false)
                    successVersionLiveData.postValue(it.data)
                },
                { loadingLiveData.postValue(false) }
            )
        }
    }

    /**
     * The phone flag chooses the username (phone or identity number), and the default false makes
     * this call match the alarm variant's. Observers receive a TokenLiveData from either handler:
     * success with the stored token's lifetime, or failure, which forces a sign-out on HTTP 400.
     */
    fun authTokenRequest(phone: Boolean = false) {
        viewModelScope.launch(Dispatchers.IO) {
            makeRequest(
                { authTokenRequestFetch(phone) },
                { authTokenRequestSuccess(it) },
                { authTokenRequestError(it) }
            )
        }
    }

    /**
     * Makes the same token call as authTokenRequest(false), stores the new token and reports only
     * the outcome as a pair: (true, false) after the result handler and (false, true) after the
     * other.
     */
    fun authTokenAlarmRequest() {
        viewModelScope.launch(Dispatchers.IO) {
            makeRequest(
                { authTokenAlarmRequestFetch() },
                { authTokenAlarmRequestSuccess(it) },
                { successAuthTokenLiveData.postValue(Pair(false, true)) }
            )
        }
    }

    /**
     * The token is stored only once the server has taken it, so a failed upload is tried again
     * with the same token. Nothing is posted, so callers never learn the outcome.
     */
    fun insertOrUpdateDeviceTokenRequest(token: String) {
        viewModelScope.launch(Dispatchers.IO) {
            makeRequest(
                { DeviceTokenRequest(this@SplashViewModel, token)() },
                { sharedPreferences.saveData("e146878485d3fuog57564a3c7nhyt169", token) },
                { }
            )
        }
    }

    // Sends the device token only when it is new or differs from the stored one
    fun checkNotificationToken(token: String) {
        // A missing key and a stored empty string both come back as null or empty and are treated
        // alike as no saved token.
        val savedToken = sharedPreferences.getString("e146878485d3fuog57564a3c7nhyt169", "")
        // First run: send the token, stored once the server takes it. For example, an empty
        // stored value with token "A" sends "A".
        if (savedToken.isNullOrEmpty()) {
            insertOrUpdateDeviceTokenRequest(token)
        } else {
            // Same token as stored: nothing is written and no request is made. For example, stored
            // "A" with token "A" returns here, while stored "A" with token "B" falls through and
            // sends "B".
            if (savedToken == token) {
                return
            }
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
                { requestRegisterPhoneNumber(phoneNumber) },
                {
                    loadingLiveData.postValue(false)
                    successRegisterPhoneLiveData.postValue(it.data)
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
                    RegisterIdentityNumberRequest(
                        this@SplashViewModel, identityNumber, phoneNumber, birthDay, birthMonth, birthYear
                    )()
                },
                { onRegisterIdentityNumberResult(it, identityNumber) },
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
                { requestToplanmaAlanlariGeoJSON(latitude, longitude) },
                { onToplanmaAlanlariGeoJSONResult(it) },
                { onToplanmaAlanlariGeoJSONEmpty(it) }
            )
        }
    }

    /**
     * The caller builds the parameter map, and it is handed to the repository unchanged.
     */
    fun initialParametersRequest(parameters: HashMap<String, Any>) {
        viewModelScope.launch(Dispatchers.IO) {
            makeRequest(
                { InitialParametersRequest(this@SplashViewModel, parameters).run() },
                { initialParametersResponseLiveData.postValue(it.data) },
                { initialParametersResponseLiveData.postValue(null) }
            )
        }
    }

    /**
     * Loads the detail that the relative insert, update and delete methods below also return. The
     * other handler clears loading and posts null, which observers show as an error.
     */
    fun sipCallUserDetailRequest() {
        viewModelScope.launch(Dispatchers.IO) {
            loadingLiveData.postValue(true)
            makeRequest(
                { requestSipCallUserDetail() },
                {
                    loadingLiveData.postValue(false)
                    successSipCallUserDetailLiveData.postValue(it.data)
                },
                {
                    loadingLiveData.postValue(false)
                    successSipCallUserDetailLiveData.postValue(null)
                }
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
                { SipCallUserRelativeRequest(name, lastName, relativeType, phoneNumber, this@SplashViewModel)() },
                {
                    loadingLiveData.postValue(false)
                    successInsertSipCallUserRelativeLiveData.postValue(it.data)
                },
                {
                    loadingLiveData.postValue(false)
                    successInsertSipCallUserRelativeLiveData.postValue(null)
                }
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
                {
                    userInformationRepository.updateSipCallUserRelativeService(
                        "Bearer ${sharedPreferences.getData("807e3bca0feb418e63cf0a5023147fa9")}",
                        hashMapOf(
                            "guid" to guid, "name" to name, "surName" to lastName, "relativeType" to relativeType,
                            "phoneNumber" to phoneNumber,
                            "identityNumber" to (sharedPreferences.getData("702f91ab9fea153bcb528bf99f4b744f") ?: "")
                        )
                    )
                },
                {
                    loadingLiveData.postValue(false)
                    successUpdateSipCallUserRelativeLiveData.postValue(it.data)
                },
                {
                    loadingLiveData.postValue(false)
                    successUpdateSipCallUserRelativeLiveData.postValue(null)
                }
            )
        }
    }

    /**
     * Only the guid is sent. On the other outcome loading is reset and null is posted, as in the
     * insert and update methods.
     */
    fun deleteSipCallUserRelativeRequest(guid: String) {
        viewModelScope.launch(Dispatchers.IO) {
            loadingLiveData.postValue(true)
            makeRequest(
                { DeleteSipCallUserRelativeRequest(guid, this@SplashViewModel).run() },
                {
                    loadingLiveData.postValue(false)
                    successDeleteSipCallUserRelativeLiveData.postValue(it.data)
                },
                {
                    loadingLiveData.postValue(false)
                    successDeleteSipCallUserRelativeLiveData.postValue(null)
                }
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
                { requestRemoveSipCallUser() },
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
                { SipCallLocationRequest(latitude, longitude, locationType, this@SplashViewModel)() },
                { successInsertSipCallLocationLiveData.postValue(it.data) },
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
                { FindMeLocationRequest(latitude, longitude, locationType, this@SplashViewModel)() },
                { successInsertFindMeLocationLiveData.postValue(it.data) },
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
                { InsertFailedCallInformationRequest(latitude, longitude, this@SplashViewModel).run() },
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
                { PrepareUserRequest(this@SplashViewModel)() },
                { PrepareUserResultHandler(this@SplashViewModel).handle(it) },
                { successPrepareUserLiveData.postValue(null) }
            )
        }
    }

    /**
     * The server string chooses the target, and the token response or null goes to observers.
     */
    fun jaltatiaTokenRequest(server: String) {
        viewModelScope.launch(Dispatchers.IO) {
            JaltatiaTokenRequest(server, this@SplashViewModel).run()
        }
    }

    /**
     * Needs both the server and the sessionId. The reply body is discarded, and only true or false
     * is posted.
     */
    fun jaltatiaLogoutRequest(server: String, sessionId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            makeRequest(
                { jaltatiaLogoutRequestFetch(server, sessionId) },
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
            HelpCenterRequest(latitude, longitude, this@SplashViewModel).run()
        }
    }
}
