/*
 * Declares the app's HTTP endpoints for Retrofit, which builds the implementation. Each suspend
 * function sends one request and returns the decoded body, or throws when the status is not
 * successful or the body cannot be parsed. Paths given in the annotation are resolved against the
 * Retrofit base URL. Functions taking @Url use the caller's full address instead, for calls to a
 * separate service. Where a bearer parameter is present, the string goes into the Authorization
 * header as given, so the caller must include any scheme prefix such as "Bearer ".
 */
package tr.gov.garnerix.afad.network

import java.util.HashMap

import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Url

import tr.gov.garnerix.afad.models.Authorization
import tr.gov.garnerix.afad.models.JaltatiaTokenResponse
import tr.gov.garnerix.afad.models.InitialParametersResponse
import tr.gov.garnerix.afad.models.MainResponse
import tr.gov.garnerix.afad.models.PhoneRegisterResponse
import tr.gov.garnerix.afad.models.Version
import tr.gov.garnerix.afad.models.helpCenter.HelpCentersResponse
import tr.gov.garnerix.afad.models.location.LocationResponse
import tr.gov.garnerix.afad.models.map.MapResponseAlternative
import tr.gov.garnerix.afad.models.user.PrepareResponse
import tr.gov.garnerix.afad.models.user.UserResponse

interface NetworkClient {
    /**
     * No fixed path: the url argument is the whole request address, and the map is serialized as
     * the JSON body.
     */
    @POST
    suspend fun jaltatiaToken(
        @Url url: String,
        @Body body: HashMap<String, Any>
    ): JaltatiaTokenResponse

    /**
     * Returns the raw ResponseBody instead of a model, so no parsing happens here and the caller
     * is responsible for reading and closing it.
     */
    @DELETE
    suspend fun jaltatiaLogout(
        @Url url: String,
    ): ResponseBody

    /**
     * Sent without an Authorization header, so it can run before any token exists.
     */
    @POST(value = "validatePhoneNumber")
    suspend fun validatePhoneNumber(@Body body: HashMap<String, Any>): MainResponse

    @POST(value = "registerPhoneNumber")
    suspend fun registerPhoneNumber(@Body body: HashMap<String, Any>): PhoneRegisterResponse

    /**
     * Shares PrepareResponse with prepareUser, so both calls are decoded into the same model.
     */
    @POST(value = "registerIdentityNumber")
    suspend fun registerIdentityNumber(
        @Header(value = "Authorization") bearer: String,
        @Body body: HashMap<String, Any>
    ): PrepareResponse

    @POST(value = "prepareUser")
    suspend fun prepareUser(
        @Header(value = "Authorization") bearer: String,
        @Body body: HashMap<String, Any>
    ): PrepareResponse

    @POST(value = "insertOrUpdateDeviceToken")
    suspend fun insertOrUpdateDeviceToken(@Body body: HashMap<String, Any>): MainResponse

    @POST(value = "insertDeviceLocation")
    suspend fun insertDeviceLocation(
        @Header(value = "Authorization") bearer: String,
        @Body body: HashMap<String, Any>
    ): LocationResponse

    @POST(value = "insertSipCallLocation")
    suspend fun insertSipCallLocation(
        @Header(value = "Authorization") bearer: String,
        @Body body: HashMap<String, Any>
    ): LocationResponse


    /**
     * The fields are sent as form key-value pairs instead of JSON, and the header sets the
     * matching content type explicitly.
     */
    @FormUrlEncoded
    @Headers(
        value = ["Content-Type: application/x-www-form-urlencoded"]
    )
    @POST
    suspend fun authToken(
        @Url url: String, @Field(value = "grant_type") grant_type: String,
        @Field(value = "client_id") clientId: String,
        @Field(value = "username") username: String,
        @Field(value = "password") password: String,
    ): Authorization





    /**
     * Takes both a bearer and a body, unlike findVersion, which sends neither.
     */
    @POST(value = "getInitialParameters")
    suspend fun initialParameters(
        @Header(value = "Authorization") bearer: String,
        @Body body: HashMap<String, Any>
    ): InitialParametersResponse

    /**
     * Sends an empty POST with no header and no body.
     */
    @POST(value = "findVersion")
    suspend fun findVersion(): Version





    /**
     * The name is used as given and is also the path segment, so renaming the annotation value
     * changes the request URL.
     */
    @POST(value = "toplanmaAlanlariGeoJSON")
    suspend fun toplanmaAlanlariGeoJSON(
        @Header(value = "Authorization") bearer: String,
        @Body body: HashMap<String, Any>
    ): MapResponseAlternative




    /**
     * This call and the four after it all decode into UserResponse, so every one of them depends
     * on that model matching the server's reply.
     */
    @POST(value = "getSipCallUserDetailMobile")
    suspend fun getSipCallUserDetailMobile(
        @Header(value = "Authorization") bearer: String,
        @Body body: HashMap<String, Any>
    ): UserResponse

    @POST(value = "updateSipCallUserDetail")
    suspend fun updateSipCallUserDetail(
        @Header(value = "Authorization") bearer: String,
        @Body body: HashMap<String, Any>
    ): UserResponse

    @POST(value = "insertSipCallUserRelative")
    suspend fun insertSipCallUserRelative(
        @Header(value = "Authorization") bearer: String,
        @Body body: HashMap<String, Any>
    ): UserResponse

    @POST(value = "updateSipCallUserRelative")
    suspend fun updateSipCallUserRelative(
        @Header(value = "Authorization") bearer: String,
        @Body body: HashMap<String, Any>
    ): UserResponse

    @POST(value = "deleteSipCallUserRelative")
    suspend fun deleteSipCallUserRelative(
        @Header(value = "Authorization") bearer: String,
        @Body body: HashMap<String, Any>
    ): UserResponse

    @POST(value = "removeSipCallUser")
    suspend fun removeSipCallUser(
        @Header(value = "Authorization") bearer: String,
        @Body body: HashMap<String, Any>
    ): UserResponse


    /**
     * Returns only the generic MainResponse, so callers get a status-style reply and no record.
     */
    @POST(value = "insertFailedCallInformation")
    suspend fun insertFailedCallInformation(
        @Header(value = "Authorization") bearer: String,
        @Body body: HashMap<String, Any>
    ): MainResponse


    /**
     * Decoded into HelpCentersResponse, which is the only use of that model in these endpoints.
     */
    @POST(value = "yardimYeriList")
    suspend fun yardimYeriList(
        @Header(value = "Authorization") bearer: String,
        @Body body: HashMap<String, Any>
    ): HelpCentersResponse
}
