package tr.gov.garnerix.afad.ui.activities

import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tr.gov.garnerix.afad.host.BackendProcess
import tr.gov.garnerix.afad.host.Host

@RunWith(RobolectricTestRunner::class)
class StartTest {
    companion object {
        private lateinit var backend: BackendProcess

        @BeforeClass @JvmStatic
        fun startBackend() {
            backend = BackendProcess()
        }

        @AfterClass @JvmStatic
        fun stopBackend() = backend.close()
    }

    @Test
    fun freshInstallGoesFromTheLauncherToPhoneRegistrationWithTheTutorialOverIt() {
        val host = Host()
        host.launch(SplashActivity::class.java)
        host.runUntilStarted(PhoneRegistrationActivity::class.java)
        val tutorial = host.runUntilStarted(TutorialActivity::class.java)
        assertEquals(1, tutorial.intent.getIntExtra("tutorialType", 0))
    }
}
