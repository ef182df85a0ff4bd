/*
 * Handles the phone-number step of registration using two text watchers on one field. One watcher
 * keeps the send button's enabled state current. The other inserts "(", ")" and spaces while
 * digits are typed, so a complete number is exactly 15 characters long. Tapping send asks
 * splashViewModel to register the cleaned number, and its observed response opens the
 * verification-code screen or shows an error. A tutorial screen is launched over this one every
 * time it is created.
 */
package tr.gov.garnerix.afad.ui.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import tr.gov.garnerix.afad.R
import tr.gov.garnerix.afad.base.BaseActivity
import tr.gov.garnerix.afad.databinding.ActivityPhoneRegistrationBinding
import tr.gov.garnerix.afad.extensions.cleanPhoneNumber

class PhoneRegistrationActivity : BaseActivity() {
	/**
	 * Assigned in onCreate before any listener can fire, because every listener reads from it.
	 */
	private lateinit var binding : ActivityPhoneRegistrationBinding

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		binding = ActivityPhoneRegistrationBinding.inflate(layoutInflater)
		setContentView(binding.root)

		initViewModel(splashViewModel)

		// LinkMovementMethod lets links inside the checkbox text respond to taps.
		binding.checkBox.movementMethod = LinkMovementMethod.getInstance()

		// Ticking or unticking re-evaluates the send button, so the button tracks the checkbox and
		// not only typing.
		binding.checkBox.setOnCheckedChangeListener { _, _ -> isValid() }

		binding.checkBoxText.setOnClickListener {
			val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.112.gov.tr/afad-acil-mobil-uygulamasi"))
			startActivity(browserIntent)
		}

		binding.phoneNumber.addTextChangedListener(object : TextWatcher {
			override fun afterTextChanged(s: Editable?) {
				isValid()
			}

			override fun beforeTextChanged(s: CharSequence?, p1: Int, p2: Int, p3: Int) {}

			override fun onTextChanged(s: CharSequence?, p1: Int, p2: Int, p3: Int) {}
		})

		// Formats the number as "(5xx) xxx xx xx" while typing
		binding.phoneNumber.addTextChangedListener(object : TextWatcher {
			override fun afterTextChanged(s: Editable?) {
				var text = binding.phoneNumber.text.toString()
				val textLength = binding.phoneNumber.text?.length

				// Returning on a trailing space stops a backspace that leaves a separator at the
				// end from having that separator inserted again straight away.
				if (text.endsWith(" ")) return

				// Typing 5321234567 gives "(5" at length 1. "(5321" at length 5 becomes "(532)1",
				// and that length of 6 re-enters here and becomes "(532) 1". Lengths 10 and 13 add
				// spaces, ending at "(532) 123 45 67". Each setText fires both watchers again,
				// which also reruns isValid on the final text.
				when (textLength) {
					1 -> {
						if (!text.contains("(")) {
							text = StringBuilder(text).insert(text.length - 1, "(").toString()
							binding.phoneNumber.setText(text)
							// Puts the cursor after the inserted character so typing continues at
							// the end.
							binding.phoneNumber.setSelection(binding.phoneNumber.text?.length ?: return)
						}
					}

					5 -> {
						if (!text.contains(")")) {
							text = StringBuilder(text).insert(text.length - 1, ")").toString()
							binding.phoneNumber.setText(text)
							binding.phoneNumber.setSelection(binding.phoneNumber.text?.length ?: return)
						}
					}

					6, 10, 13 -> {
						text = StringBuilder(text).insert(text.length - 1, " ").toString()
						binding.phoneNumber.setText(text)
						binding.phoneNumber.setSelection(binding.phoneNumber.text?.length ?: return)
					}
				}
			}

			override fun beforeTextChanged(s: CharSequence?, p1: Int, p2: Int, p3: Int) {}

			override fun onTextChanged(s: CharSequence?, p1: Int, p2: Int, p3: Int) {}
		})

		binding.sendCode.setOnClickListener {
			// The checkbox is checked again here as a second gate, beside the button's enabled
			// state.
			if (binding.checkBox.isChecked) splashViewModel.registerPhoneNumberRequest(cleanPhoneNumber())
		}

		splashViewModel.successRegisterPhoneLiveData.observe(this) { response ->
			if (response?.resultCode == 200 && response.resultObject != null) {
				startActivity(Intent(this, VerificationCodeActivity::class.java)
					.putExtra("phoneNumber", cleanPhoneNumber())
					.putExtra("keyVerificationDuration", response.resultObject?.oneTimePasswordExpireMinutes))
			} else showSnackBar(getString(R.string.phone_registration_error))
		}

		showTutorial()
	}

	private fun cleanPhoneNumber() = cleanPhoneNumber(binding.phoneNumber.text.toString())

	private fun showTutorial() {
		val intent = Intent(this, TutorialActivity::class.java)
		intent.putExtra("tutorialType", 1)
		startActivity(intent)
		overridePendingTransition(R.anim.tutorial_fade_in, R.anim.tutorial_fade_out)
	}

	/**
	 * Called by the first watcher and by the checkbox listener, and so also after every formatting
	 * setText.
	 */
	private fun isValid() {
		binding.sendCode.isEnabled = isCheckBoxValid() && isPhoneValid()
	}

	private fun isPhoneValid(): Boolean {
		// 15 is the length of a fully formatted number: ten digits plus five separators.
		return binding.phoneNumber.text?.length == 15
	}

	private fun isCheckBoxValid(): Boolean {
		return binding.checkBox.isChecked
	}
}
