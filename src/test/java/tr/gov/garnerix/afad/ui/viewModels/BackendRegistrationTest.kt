/*
 * Registers a phone number through SplashViewModel against a BackendProcess and reads the one-time
 * code from the backend's SMS log line. It checks that a wrong code is refused and the right one
 * accepted, then stores the phone number and code and requests a token.
 */
package tr.gov.garnerix.afad.ui.viewModels

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tr.gov.garnerix.afad.AfadApplication
import tr.gov.garnerix.afad.extensions.getData
import tr.gov.garnerix.afad.extensions.saveData
import tr.gov.garnerix.afad.host.BackendProcess
import tr.gov.garnerix.afad.host.await
import tr.gov.garnerix.afad.models.TokenLiveData

/** The backend replacement, started as the README starts it, answers a phone registration made through SplashViewModel. */
@RunWith(RobolectricTestRunner::class)
class BackendRegistrationTest {
    private val backend = BackendProcess()

    @After
    fun tearDown() = backend.close()

    @Test
    fun registerPhoneValidateTheCodeAndLogIn() {
        val viewModel = (RuntimeEnvironment.getApplication() as AfadApplication).viewModelFactory
            .create(SplashViewModel::class.java)
        viewModel.registerPhoneNumberRequest("5321234567")
        assertEquals(3, await(viewModel.successRegisterPhoneLiveData)!!.resultObject!!.oneTimePasswordExpireMinutes)
        // The code is the last space-separated word of the logged SMS line.
        val code = backend.awaitLine("SMS to 5321234567").substringAfterLast(' ')

        // The wrong code is chosen to differ from the real one: 111111 if the real code is 000000,
        // otherwise 000000.
        viewModel.validatePhoneNumberRequest("5321234567", if (code == "000000") "111111" else "000000")
        assertEquals(false, await(viewModel.successValidatePhoneLiveData))
        // Cleared so that the next await can only see the answer to the second validation.
        viewModel.successValidatePhoneLiveData.value = null
        viewModel.validatePhoneNumberRequest("5321234567", code)
        assertEquals(true, await(viewModel.successValidatePhoneLiveData))

        // as identity registration stores them
        viewModel.sharedPreferences.saveData("e791335182d6fcbf27864d3c0beba109", "5321234567")
        viewModel.sharedPreferences.saveData("018483a49ef0735068f4d97ceca3539a", code)
        viewModel.authTokenRequest(true)
        // The token request succeeds without a sign-out and reports 3600.
        assertEquals(TokenLiveData(true, false, 3600), await(viewModel.tokenSuccessLiveData))
        assertNotNull(viewModel.sharedPreferences.getData("807e3bca0feb418e63cf0a5023147fa9"))
    }
}
