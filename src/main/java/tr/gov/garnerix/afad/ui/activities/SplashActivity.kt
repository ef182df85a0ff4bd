/*
 * Acts as the startup gate. After a short delay it asks for the minimum supported version, then
 * either forces an update, sends the user to phone registration, or requests an auth token. A
 * successful token response schedules a repeating alarm that broadcasts to
 * AuthTokenBroadcastReceiver and then opens MainActivity. A forced sign-out wipes shared
 * preferences and returns to registration. The alarm's PendingIntent is built once in onCreate and
 * cancelled with that same instance in onDestroy.
 */
package tr.gov.garnerix.afad.ui.activities

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import tr.gov.garnerix.afad.R
import tr.gov.garnerix.afad.base.BaseActivity
import tr.gov.garnerix.afad.databinding.ActivitySplashBinding
import tr.gov.garnerix.afad.extensions.clearSharedPreferences
import tr.gov.garnerix.afad.extensions.getData
import tr.gov.garnerix.afad.utils.AuthTokenBroadcastReceiver
import tr.gov.garnerix.afad.utils.InternetConnectionDetector

class SplashActivity : BaseActivity() {
	private lateinit var binding : ActivitySplashBinding

	/**
	 * Assigned in onCreate before any use, including the cancel in onDestroy.
	 */
	private lateinit var alarmIntent: PendingIntent
	private var alarmMgr: AlarmManager? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		binding = ActivitySplashBinding.inflate(layoutInflater)
		setContentView(binding.root)

		initViewModel(splashViewModel)

		InternetConnectionDetector(this).isConnected

		// Both the version request and its observer are set up 250 ms after creation.
		Handler(Looper.getMainLooper()).postDelayed({
			splashViewModel.findVersionRequest()

			splashViewModel.successVersionLiveData.observe(this) { response ->
				if(response?.androidminv==null)
					validateUser()
				else if(response?.androidminv!!.toInt()<=30)
					validateUser()
				else
					forceUpdate()
			}
		}, 250)

		alarmMgr = getSystemService(ALARM_SERVICE) as AlarmManager

		val intentBroad = Intent(applicationContext, AuthTokenBroadcastReceiver::class.java)
		// Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls resolve to the same
		// PendingIntent. Recent Android versions require a mutability flag such as FLAG_IMMUTABLE.
		alarmIntent = PendingIntent.getBroadcast(applicationContext, 0, intentBroad, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

		splashViewModel.tokenSuccessLiveData.observe(this) { response ->
			if (response.success) {
				// Refresh the token before it expires
				val alarmPeriod = (response.duration * 0.9).toLong() * 1000
				// With a duration of 3600, the period is 3240 × 1000 = 3,240,000 ms, so the first
				// broadcast comes about 54 minutes from now and then repeats, inexactly, at that
				// interval.
				alarmMgr?.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + alarmPeriod, alarmPeriod, alarmIntent)
				startActivity(Intent(this, MainActivity::class.java))
			} else if (response.forceSignout) {
				sharedPreferences.clearSharedPreferences()
				startActivity(Intent(this, PhoneRegistrationActivity::class.java))
			} else {
				showSnackBar(getString(R.string.base_auth_error), true)
			}
		}
	}

	private fun forceUpdate(){
		val alertDialogBuilder = AlertDialog.Builder(this)
		alertDialogBuilder.setTitle(R.string.update_title)
		alertDialogBuilder.setMessage(R.string.update_must)

		alertDialogBuilder.setNegativeButton(R.string.update_confirm) { _, _ ->
			openPlayStore()
		}

		// The dialog cannot be cancelled and has a single button, so the user can only leave it by
		// going to the store.
		alertDialogBuilder.setCancelable(false)
		val alertDialog = alertDialogBuilder.create()
		alertDialog.show()
	}

	private fun openPlayStore(){
		try {
			startActivity(Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=tr.gov.garnerix.afad")))
		} catch (e: ActivityNotFoundException) {
			// Falls back to the web store page when no app handles market links.
			startActivity(Intent(Intent.ACTION_VIEW,
				Uri.parse("https://play.google.com/store/apps/details?id=tr.gov.garnerix.afad")))
		}
	}


	private fun validateUser(){
		// Registration is needed if either stored value is null or empty. A token is requested
		// only when both values exist.
		if (sharedPreferences.getData("702f91ab9fea153bcb528bf99f4b744f").isNullOrEmpty() || sharedPreferences.getData("018483a49ef0735068f4d97ceca3539a").isNullOrEmpty()) {
			startActivity(Intent(this, PhoneRegistrationActivity::class.java))
		} else splashViewModel.authTokenRequest()
	}

	override fun onDestroy() {
		super.onDestroy()
		alarmMgr?.cancel(alarmIntent)
	}
}
