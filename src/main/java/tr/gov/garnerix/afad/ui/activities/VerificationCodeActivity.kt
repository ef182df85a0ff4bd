/*
 * Handles the SMS code step of registration. A countdown shows how long the code sent to the
 * number stays valid; the entered code is checked through splashViewModel, and a right code
 * opens identity registration with the number and the code. A wrong code is refused with a
 * snackbar; when the countdown ends the screen says so and no longer verifies.
 */
package tr.gov.garnerix.afad.ui.activities

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import tr.gov.garnerix.afad.R
import tr.gov.garnerix.afad.base.BaseActivity

class VerificationCodeActivity : BaseActivity() {
	private lateinit var code: EditText
	private lateinit var verify: Button
	private lateinit var counter: TextView
	private var timer: CountDownTimer? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_verification_code)
		code = findViewById(R.id.code)
		verify = findViewById(R.id.verify)
		counter = findViewById(R.id.counter)

		initViewModel(splashViewModel)

		val phoneNumber = intent.getStringExtra("phoneNumber") ?: ""
		// The expiry arrives in minutes, from the phone registration reply.
		val minutes = intent.getIntExtra("keyVerificationDuration", 0)
		timer = object : CountDownTimer(minutes * 60_000L, 1000) {
			override fun onTick(millisUntilFinished: Long) {
				val seconds = (millisUntilFinished + 999) / 1000
				counter.text = String.format("%02d:%02d", seconds / 60, seconds % 60)
			}

			override fun onFinish() {
				counter.text = getString(R.string.sms_code_validation_duration_ended)
				verify.isEnabled = false
			}
		}.start()

		verify.setOnClickListener {
			if (code.text.isNotBlank()) splashViewModel.validatePhoneNumberRequest(phoneNumber, code.text.toString().trim())
		}

		splashViewModel.successValidatePhoneLiveData.observe(this) { valid ->
			if (valid == true) {
				timer?.cancel()
				startActivity(Intent(this, UserRegistrationActivity::class.java)
					.putExtra("phoneNumber", phoneNumber)
					.putExtra("code", code.text.toString().trim()))
				finish()
			} else showSnackBar(getString(R.string.sms_verification_error))
		}
	}

	override fun onDestroy() {
		timer?.cancel()
		super.onDestroy()
	}
}
