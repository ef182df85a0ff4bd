/*
 * Runs SplashViewModel, as the application's factory creates it, against an HttpServer on loopback
 * that is set up for each test. The server's single handler answers every path from the replies
 * map, keyed by the path without its leading slash. For each path it also records the request body
 * with its Authorization header and the number of calls. Tests therefore script an answer, make a
 * request, and then check both what the view model stored and what it sent.
 */
package tr.gov.garnerix.afad.ui.viewModels

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tr.gov.garnerix.afad.AfadApplication
import tr.gov.garnerix.afad.extensions.getBooleanData
import tr.gov.garnerix.afad.extensions.getData
import tr.gov.garnerix.afad.extensions.getIntData
import tr.gov.garnerix.afad.host.await
import tr.gov.garnerix.afad.models.TokenLiveData
import tr.gov.garnerix.afad.utils.serverHost

/** SplashViewModel as the application builds it, against a backend on loopback that answers as each test says. */
@RunWith(RobolectricTestRunner::class)
class SplashViewModelTest {
    /**
     * Maps a path to a status and body, and an unlisted path gets 404 with {}.
     */
    private val replies = HashMap<String, Pair<Int, String>>()
    /**
     * Maps a path to its last request body, then '|', then the Authorization header, where a
     * missing header is appended as the text null.
     */
    private val requests = HashMap<String, String>()
    /**
     * Maps a path to the number of requests it has received.
     */
    private val counts = HashMap<String, Int>()
    private lateinit var server: HttpServer
    private lateinit var viewModel: SplashViewModel

    @Before
    fun setUp() {
        // Bound to serverHost on 8080, where the view model's requests arrive, and stopped in
        // tearDown so that the next test can bind again.
        server = HttpServer.create(InetSocketAddress(serverHost, 8080), 0)
        server.createContext("/") { exchange ->
            val path = exchange.requestURI.path.trimStart('/')
            counts[path] = (counts[path] ?: 0) + 1
            requests[path] = exchange.requestBody.readBytes().decodeToString() + "|" + exchange.requestHeaders.getFirst("Authorization")
            val (status, body) = replies[path] ?: (404 to "{}")
            val bytes = body.toByteArray()
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        val app = RuntimeEnvironment.getApplication() as AfadApplication
        viewModel = app.viewModelFactory.create(SplashViewModel::class.java)
    }

    @After
    fun tearDown() = server.stop(0)

    @Test
    fun tokenRequestStoresTheTokenOrTellsASignOutFromAnotherFailure() {
        replies["token"] = 200 to """{"access_token":"T1","expires_in":3600}"""
        // A 200 stores access_token and expires_in under their keys and reports success with 3600.
        viewModel.authTokenRequest()
        assertEquals(TokenLiveData(true, false, 3600), await(viewModel.tokenSuccessLiveData))
        assertEquals("T1", viewModel.sharedPreferences.getData("807e3bca0feb418e63cf0a5023147fa9"))
        assertEquals(3600, viewModel.sharedPreferences.getIntData("3e32d900375e2388fa9586ad1cc504d1"))

        // 400 is reported as a sign-out, with true in the second field, and 500 as a plain
        // failure, and the value is cleared before each request so that the awaited answer is the
        // new one.
        for ((status, expected) in listOf(400 to TokenLiveData(false, true), 500 to TokenLiveData(false, false))) {
            viewModel.tokenSuccessLiveData.value = null
            replies["token"] = status to "{}"
            viewModel.authTokenRequest()
            assertEquals(expected, await(viewModel.tokenSuccessLiveData))
        }
    }

    @Test
    fun identityRegistrationStoresTheProfileOnlyOnCode200() {
        // The token is written straight to the preferences so that the request can be checked for
        // the header Bearer T1.
        viewModel.sharedPreferences.edit().putString("807e3bca0feb418e63cf0a5023147fa9", "T1").commit()
        replies["registerIdentityNumber"] = 200 to """{"resultCode":200,"resultObject":{"name":"Ayşe","surName":"Yılmaz",
            "storeAccount":true,"currentUserDevice":{"guid":"G1"}}}"""
        viewModel.registerIdentityNumberRequest("5321234567", "10000000146", "01", "02", "1990")
        assertEquals(true, await(viewModel.successRegisterIdentityNumberLiveData))
        assertTrue(requests["registerIdentityNumber"]!!.endsWith("|Bearer T1"))
        val prefs = viewModel.sharedPreferences
        assertEquals("10000000146", prefs.getData("702f91ab9fea153bcb528bf99f4b744f"))
        assertEquals("Ayşe", prefs.getData("a791345482d6tcaf20984a3c0olgf058"))
        assertEquals("Yılmaz", prefs.getData("t791877482d6fuof27564a3c0bort058"))
        assertEquals("G1", prefs.getData("a791835282d6fcaf27864d3c0boka114"))
        assertTrue(prefs.getBooleanData("a791887482d6fcaf27864a3c0boka058"))

        // The preferences are cleared first, so the null read below shows that nothing was stored.
        prefs.edit().clear().commit()
        viewModel.successRegisterIdentityNumberLiveData.value = null
        // A 200 reply whose body carries resultCode 400 still counts as a failure.
        replies["registerIdentityNumber"] = 200 to """{"resultCode":400}"""
        viewModel.registerIdentityNumberRequest("5321234567", "10000000146", "01", "02", "1990")
        assertEquals(false, await(viewModel.successRegisterIdentityNumberLiveData))
        assertNull(prefs.getData("702f91ab9fea153bcb528bf99f4b744f"))
    }

    @Test
    fun geoJsonResultFillsPolygonCoordinatesOfPolygonsAndMultiPolygons() {
        replies["toplanmaAlanlariGeoJSON"] = 200 to """{"resultCode":200,"resultObject":{"data":{"features":[
            {"geometry":{"type":"Polygon","coordinates":[[[32.0,39.0],[32.1,39.0],[32.1,39.1]]]},"properties":{"tesis_adi":"A"}},
            {"geometry":{"type":"MultiPolygon","coordinates":[[[[33.0,40.0],[33.1,40.0]]],[[[34.0,41.0]]]]},"properties":{"tesis_adi":"B"}}
            ]}}}"""
        viewModel.toplanmaAlanlariGeoJSONRequest("39.0", "32.0")
        // Polygon rings and MultiPolygon polygons are flattened into one point list: the second
        // feature's first polygon gives two points and its second gives one, three in all.
        val features = await(viewModel.successToplanmaAlanlariGeoJSONLiveData)!!.resultObject!!.data!!.features!!
        assertEquals(listOf(listOf(32.0, 39.0), listOf(32.1, 39.0), listOf(32.1, 39.1)), features[0].geometry!!.polygonCoordianates)
        assertEquals(listOf(listOf(33.0, 40.0), listOf(33.1, 40.0), listOf(34.0, 41.0)), features[1].geometry!!.polygonCoordianates)
        // An Authorization header was sent, since a missing one would be recorded as |null.
        assertFalse(requests["toplanmaAlanlariGeoJSON"]!!.endsWith("|null"))
    }

    @Test
    fun aPushTokenIsSentWhenNewOrChangedOnly() {
        // The first upload of A fails with 500.
        replies["insertOrUpdateDeviceToken"] = 500 to "{}"
        viewModel.checkNotificationToken("A")
        Thread.sleep(300)
        replies["insertOrUpdateDeviceToken"] = 200 to """{"resultCode":200}"""
        // Requests counted: the failed A, its retry on the next A, none for the repeated A and one
        // for B, three in all.
        for (token in listOf("A", "A", "B")) {
            viewModel.checkNotificationToken(token)
            Thread.sleep(300)
        }
        // The upload that failed is made again; after that, the same token is not sent twice.
        assertEquals(3, counts["insertOrUpdateDeviceToken"])
        // The last token sent is the one stored.
        assertEquals("B", viewModel.sharedPreferences.getData("e146878485d3fuog57564a3c7nhyt169"))
    }
}
