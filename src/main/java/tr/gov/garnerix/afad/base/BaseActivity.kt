/*
 * Base activity that other screens extend to get shared loading, error and dialog handling. In
 * onCreate it observes the splash view model's loading, error and auth-token results, and turns
 * them into a progress dialog, an indefinite snackbar, or a restart at SplashActivity. It then
 * creates the two progress dialogs. While started, it is registered on the default EventBus, so an
 * AuthTokenEvent triggers a token request whose outcome comes back through
 * successAuthTokenLiveData. A subclass may pass its own view model to initViewModel so that
 * onDestroy can detach its observers.
 */
package tr.gov.garnerix.afad.base

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.widget.TextView
import androidx.activity.viewModels
import androidx.annotation.CallSuper
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tr.gov.garnerix.afad.AfadApplication
import tr.gov.garnerix.afad.R
import tr.gov.garnerix.afad.events.AuthTokenEvent
import tr.gov.garnerix.afad.extensions.clearSharedPreferences
import tr.gov.garnerix.afad.ui.activities.SplashActivity
import tr.gov.garnerix.afad.ui.viewModels.SplashViewModel
import tr.gov.garnerix.afad.utils.ProgressDialog

@AndroidEntryPoint
open class BaseActivity : AppCompatActivity() {
    @Inject lateinit var sharedPreferences: SharedPreferences
    @Inject lateinit var gson: Gson
    /**
     * Set only through initViewModel; it stays null if a subclass never calls it, and then
     * onDestroy has nothing to detach.
     */
    private var viewModel: BaseViewModel? = null

    /**
     * Created lazily by viewModels() on first access in onCreate, from the application's graph, so
     * it is scoped to this activity and survives configuration changes.
     */
    val splashViewModel: SplashViewModel by viewModels { (application as AfadApplication).viewModelFactory }

    private var dialog: Dialog? = null
    private var dialogWithTitle: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        (application as AfadApplication).inject(this)
        super.onCreate(savedInstanceState)

        splashViewModel.run {
            // Each observer is bound to this activity's lifecycle, so it receives values only
            // while the activity is at least started.
            loadingLiveData.observe(this@BaseActivity) {
                if (it) showLoading() else hideLoading()
            }

            errorLiveData.observe(this@BaseActivity) {
                showSnackBar(it)
            }

            errorLiveDataResource.observe(this@BaseActivity) {
                showSnackBar(getString(it))
            }

            // The pair carries success first and whether a fresh login is needed second; nothing
            // happens on success.
            successAuthTokenLiveData.observe(this@BaseActivity) {
                val isSuccess = it.first
                val isLoginAgain = it.second
                if (!isSuccess) {
                    if (isLoginAgain) {
                        // Saved preferences are wiped before the task is finished, so the splash
                        // screen starts with no stored session; for example (false, true) clears
                        // and restarts, while (false, false) only shows the error snackbar with a
                        // restart action.
                        sharedPreferences.clearSharedPreferences()
                        // finishAffinity closes this activity and those below it in the task
                        // before the splash screen is launched.
                        finishAffinity()
                        startActivity(Intent(this@BaseActivity, SplashActivity::class.java))
                    } else {
                        showSnackBar(getString(R.string.base_auth_error), restart = true, snackBarCallback = null)
                    }
                }
            }
        }

        // Progress Dialogları
        dialog = ProgressDialog.create(this)
        // LiveData delivers only once the activity is started, so both dialogs exist before any
        // observer can call showLoading.
        dialogWithTitle = ProgressDialog.create(this)
    }

    /**
     * Eventbus Auth alarmı
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun authTokenEvent(event: AuthTokenEvent) {
        Log.e("Token Refreshed", "Token Refreshed")
        // Runs on the main thread because of ThreadMode.MAIN, and is received only between onStart
        // and onStop.
        splashViewModel.authTokenAlarmRequest()
    }

    /**
     * Bu fonksiyon mesajları snackbar şeklinde gösteriyor.
     * snackBarCallback'de eğer ki bir callback varsa o çalıştırılıyor.
     * aksi taktirde bir şey olmuyor.
     */
    fun showSnackBar(message: String, restart: Boolean = false, snackBarCallback: (() -> Unit)? = null) {
        // Attached to the content view and shown with no timeout, so it stays until the user taps
        // the action.
        val snackbar = Snackbar.make(window.decorView.findViewById(android.R.id.content), message, Snackbar.LENGTH_INDEFINITE)
        val snackBarTextId = com.google.android.material.R.id.snackbar_text

        // Raises the text limit to five lines so that longer messages are not cut at the default.
        snackbar.view.findViewById<TextView>(snackBarTextId).maxLines = 5
        snackbar.show()
        snackbar.setAction(getString(R.string.common_ok)) {
            // With restart set, the callback is ignored, the task is closed and the splash screen
            // is started.
            if (restart) {
                finishAffinity()
            startActivity(Intent(applicationContext, SplashActivity::class.java))
            } else {
                snackBarCallback?.let {
                    it()
                }
            }
        }
    }

    /**
     * Bu fonksiyon developer tarafından dialog göstermek için kolay bir kullanım sağlıyor.
     * title -> başlık
     * message -> açıklama
     * positiveButton -> pozitif buton metni
     * [positiveCallback] -> DialogPositiveButton tıklanma callback'i
     * [negativeCallback] -> DialogNegativeButton tıklanma callback'i
     *
     * Callback parametrelerini ayarlamak herhangi bir zorunluluk barındırmıyor.
     * İhtiyaç duyuluyorsa bu parametrelere gerekli veriler gönderilebilir.
     */
    fun showDialog(
        context: Context,
        title: Int,
        message: Int,
        positiveButton: Int,
        positiveCallback: (() -> Unit)? = null,
        negativeCallback: (() -> Unit)? = null
    ) {
        // A destroyed activity cannot host a window, so the dialog is skipped; other kinds of
        // context are not checked.
        if (context is Activity)
            if (context.isDestroyed) return
        // The strings come from this activity's resources, while the dialog is built on the passed
        // context.
        MaterialAlertDialogBuilder(context)
            .setTitle(resources.getString(title))
            .setMessage(resources.getString(message))
            .setNegativeButton(resources.getString(R.string.common_cancel)) { _, _ ->
                if (negativeCallback != null) {
                    negativeCallback.invoke()
                }
            }
            .setPositiveButton(resources.getString(positiveButton)) { _, _ ->
                if (positiveCallback != null) {
                    positiveCallback.invoke()
                }
            }
            .show()
    }

    /**
     * Offers only a positive button; the callback, despite its name, runs when that button is
     * clicked.
     */
    fun showDialogWithoutCancel(
        context: Context,
        title: Int,
        message: Int,
        positiveButton: Int,
        snackBarCallback: (() -> Unit)? = null,
    ) {
        if (context is Activity)
            if (context.isDestroyed) return
        MaterialAlertDialogBuilder(context)
            .setTitle(resources.getString(title))
            .setMessage(resources.getString(message))
            .setPositiveButton(resources.getString(positiveButton)) { _, _ ->
                if (snackBarCallback != null) {
                    snackBarCallback.invoke()
                }
            }
            .show()
    }

    /**
     * Takes ready strings instead of resource ids; null button texts are passed to the builder as
     * they are.
     */
    fun showGenericDialog(
        context: Context,
        title: String,
        message: String,
        positiveButtonText: String? = null,
        positiveButtonClick: (() -> Unit)? = null,
        negativeButtonText: String? = null,
        negativeButtonClick: (() -> Unit)?
    ) {
        if (context is Activity)
            if (context.isDestroyed) return
        MaterialAlertDialogBuilder(context)
            .setTitle(title)
            .setMessage(message)
            .setNegativeButton(resources.getString(R.string.common_cancel)) { _, _ ->
            }.setPositiveButton(positiveButtonText) { _, _ ->
                if (positiveButtonClick != null) {
                    positiveButtonClick.invoke()
                }
            }.setNegativeButton(negativeButtonText ?: resources.getString(R.string.common_cancel)) { _, _ ->
                if (negativeButtonClick != null) {
                    negativeButtonClick.invoke()
                }
            }.show()
    }

    /**
     * EventBus kaydı
     */
    @CallSuper
    override fun onStart() {
        super.onStart()
        val eventBus = EventBus.getDefault()
        // The check keeps a repeated onStart from registering twice, which EventBus rejects with
        // an exception.
        if (!eventBus.isRegistered(this))
            eventBus.register(this)
    }

    /**
     * EventBus kaydı sıfırlama
     */
    @CallSuper
    override fun onStop() {
        super.onStop()
        val eventBus = EventBus.getDefault()
        if (eventBus.isRegistered(this))
            // Because of this, events posted while the activity is stopped are not delivered to
            // it.
            eventBus.unregister(this)
    }

    /**
     * Developerlar tarafından çağırılan ViewModel'in bazı
     * genel veri işlemlerini burada yapıyoruz.
     */
    fun initViewModel(viewModel: BaseViewModel) {
        this.viewModel = viewModel
    }

    /**
     * Bu fonksiyon verilerin gelmesi için dialog gösterir.
     */
    fun showLoading() {
        // Dismissing first keeps repeated calls from stacking, since the same dialog instance is
        // reused each time.
        hideLoading()
        dialog.let {
            it?.show()
        }
    }

    fun hideLoading() {
        dialog.let {
            it?.dismiss()
        }
    }

    /**
     * A call made while the dialog is already showing is ignored and does not change the title.
     */
    fun showLoadingWithTitle(title: Int) {
        dialogWithTitle.let {
            if (it != null) {
                if (!it.isShowing) {
                    it.setTitle(getString(title))
                    it.show()
                }
            }
        }
    }

    fun hideLoadingWithTitle() {
        dialogWithTitle.let {
            if (it != null) {
                if (it.isShowing) {
                    it.dismiss()
                }
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // The loading dialogs are dismissed so that they do not outlive the activity's window.
        hideLoading()
        hideLoadingWithTitle()
        viewModel.let {
            if (it != null) {
                // Only the loading and error observers of the view model passed to initViewModel
                // are removed here; the splash view model's observers end with the lifecycle.
                it.loadingLiveData.removeObservers(this)
                it.errorLiveData.removeObservers(this)
            }
        }
    }
}
