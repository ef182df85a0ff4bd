package tr.gov.garnerix.afad.host

import android.content.SharedPreferences
import org.junit.After
import org.junit.AfterClass
import org.junit.BeforeClass
import org.robolectric.RuntimeEnvironment
import tr.gov.garnerix.afad.AfadApplication
import tr.gov.garnerix.afad.extensions.saveData
import tr.gov.garnerix.afad.ui.viewModels.SplashViewModel

/** Tests of jobs run as the program runs them: a host, the app's preferences, and the backend replacement (one per class). */
abstract class JobTest {
    companion object {
        @JvmStatic
        protected lateinit var backend: BackendProcess

        @BeforeClass @JvmStatic
        fun startBackend() {
            backend = BackendProcess()
        }

        @AfterClass @JvmStatic
        fun stopBackend() = backend.close()
    }

    protected val host = Host()

    protected val prefs: SharedPreferences = (RuntimeEnvironment.getApplication() as AfadApplication).viewModelFactory
        .create(SplashViewModel::class.java).sharedPreferences

    @After
    fun shutDownHost() = host.shutDown()

    /** A user registered at the backend, with what registration leaves in the app's preferences; returns the code. */
    protected fun logIn(phone: String, identity: String, birthDate: String): String {
        val code = backend.registerUser(phone, identity, birthDate)
        prefs.saveData("702f91ab9fea153bcb528bf99f4b744f", identity)
        prefs.saveData("018483a49ef0735068f4d97ceca3539a", code)
        host.grantPermissions()
        return code
    }
}
