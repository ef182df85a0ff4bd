/*
 * Shows a registration form where the user enters an identity number and a birth date, then
 * registers them after first getting an auth token. The birth date watcher reformats the digits as
 * dd/MM/yyyy and resets out-of-range dates. The register button stores the phone number and code
 * from the launching intent, then requests a token. A successful token triggers the identity
 * registration call. A successful registration schedules a repeating alarm for
 * AuthTokenBroadcastReceiver and opens MainActivity.
 */
package tr.gov.garnerix.afad.ui.activities

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Toast
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import tr.gov.garnerix.afad.R
import tr.gov.garnerix.afad.base.BaseActivity
import tr.gov.garnerix.afad.databinding.ActivityUserRegistrationBinding
import tr.gov.garnerix.afad.extensions.clearSharedPreferences
import tr.gov.garnerix.afad.extensions.getData
import tr.gov.garnerix.afad.extensions.getIntData
import tr.gov.garnerix.afad.extensions.saveData
import tr.gov.garnerix.afad.utils.AuthTokenBroadcastReceiver

class UserRegistrationActivity : BaseActivity() {
    private lateinit var binding: ActivityUserRegistrationBinding
    /**
     * Set in onCreate; the registration observer reaches it with a safe call.
     */
    private var alarmMgr: AlarmManager? = null
    /**
     * Built once in onCreate, before any observer can fire, so the alarm scheduled later always
     * has an intent.
     */
    private lateinit var alarmIntent: PendingIntent
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityUserRegistrationBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)
        alarmMgr = getSystemService(ALARM_SERVICE) as AlarmManager
        val intent = Intent(applicationContext, AuthTokenBroadcastReceiver::class.java)
        // Request code 0 with FLAG_UPDATE_CURRENT returns the same PendingIntent each time, so a
        // later alarm set with it replaces the earlier one instead of adding another.
        alarmIntent = PendingIntent.getBroadcast(applicationContext, 0, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)

        binding.registerBirthDate.addTextChangedListener(object : TextWatcher {
            // Guards against re-entry: setText inside afterTextChanged fires the watcher again.
            private var isFormatting: Boolean = false
            private val dateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).apply { isLenient = false }
            private val minDate: Date = dateFormat.parse("01/01/1923")!!
            // Captured when the watcher is created, so "today" stays fixed for the life of this
            // screen.
            private val maxDate: Date = Date() // Bugunun tarihi
            // Same value as minDate, so the fallback itself passes the range check.
            private val defaultDate = "01/01/1923"

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if (isFormatting) return

                isFormatting = true

                // Strips every non-digit, including typed slashes, so the separators are always
                // rebuilt in the same places.
                val clean = s.toString().replace("[^\\d]".toRegex(), "")
                val formatted = StringBuilder()

                for (i in clean.indices) {
                    // A slash goes before the 3rd and 5th digit, so "15031990" becomes
                    // "15/03/1990".
                    if (i == 2 || i == 4) {
                        formatted.append("/")
                    }
                    formatted.append(clean[i])
                }

                binding.registerBirthDate.setText(formatted.toString())
                binding.registerBirthDate.setSelection(formatted.length)

                // Only a full 8-digit date, which is 10 characters with slashes, is range-checked.
                // Shorter input is left as typed.
                if (formatted.length == 10) {
                    try {
                        // Parsing is strict, so a day like 31/02 throws and, like text that cannot
                        // be parsed at all, resets to the default date.
                        val enteredDate = dateFormat.parse(formatted.toString())
                        if (enteredDate.before(minDate) || enteredDate.after(maxDate)) {
                            setDefaultDate()
                        }
                    } catch (e: Exception) {
                        setDefaultDate()
                    }
                }

                isFormatting = false
            }

            private fun setDefaultDate() {
                // Runs while isFormatting is still true, so this setText does not reformat again.
                binding.registerBirthDate.setText(defaultDate)
                binding.registerBirthDate.setSelection(defaultDate.length)
                binding.registerBirthDate.error =
                    "Geçersiz tarih, varsayılan tarih olarak $defaultDate ayarlandı"
            }
        })
        binding.identityNumber.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Enabled only at exactly 11 characters. Any other length, including clearing the
                // field, disables registration.
                binding.register.isEnabled = s.toString().length == 11
            }
        })

        binding.register.setOnClickListener {
            val birthDate = binding.registerBirthDate.text
            if (birthDate.isNotEmpty()) {
                val phoneNumber = this@UserRegistrationActivity.intent.getStringExtra("phoneNumber")
                if (phoneNumber != null) {
                    // The token observer later reads this key with !!, so it expects the phone
                    // number to have been stored here.
                    sharedPreferences.saveData("e791335182d6fcbf27864d3c0beba109", phoneNumber)
                }
                val code = this@UserRegistrationActivity.intent.getStringExtra("code")
                if (code != null) {
                    sharedPreferences.saveData("018483a49ef0735068f4d97ceca3539a", code)
                }
                // Registration does not start here. It continues in tokenSuccessLiveData once the
                // token request succeeds.
                splashViewModel.authTokenRequest(true)
            } else {
                Toast.makeText(
                    this,
                    "Dogum Tarihi Alani Bos Birakilamaz",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
        splashViewModel.tokenSuccessLiveData.observe(this) {
            if (it.success) {
                val birthDate = binding.registerBirthDate.text.split("/")
                // Anything that does not split into exactly three parts on "/" is rejected before
                // the request is sent.
                if (birthDate.size == 3) {
                    val phoneNumber = sharedPreferences.getData("e791335182d6fcbf27864d3c0beba109")!!
                    splashViewModel.registerIdentityNumberRequest(
                        phoneNumber,
                        binding.identityNumber.text.toString(),
                        birthDate[0],
                        birthDate[1],
                        birthDate[2]
                    )
                } else {
                    Toast.makeText(
                        this,
                        "Lutfen Gecerli Bir Dogum Tarihi Giriniz",
                        Toast.LENGTH_LONG
                    ).show()
                }
            } else {
                // A forced sign-out wipes all stored preferences, closes every activity in the
                // task and restarts at phone registration.
                if (it.forceSignout) {
                    sharedPreferences.clearSharedPreferences()
                    finishAffinity()
                    startActivity(Intent(this, PhoneRegistrationActivity::class.java))
                } else {
                    showSnackBar(
                        getString(R.string.base_auth_error),
                        true
                    )
                }
            }
        }
        splashViewModel.successRegisterIdentityNumberLiveData.observe(this) { successUserRegistration ->
            var refreshTime = sharedPreferences.getIntData("3e32d900375e2388fa9586ad1cc504d1")
            // A stored value of 0 is treated as unset.
            if (refreshTime == 0) {
                refreshTime = 60 // fallback: 60 sn
            }
            if (successUserRegistration) {
                // Schedules at 90% of the refresh time, truncated to whole seconds: 60 gives 54000
                // ms and 55 gives 49000 ms.
                val intervalMillis = (refreshTime * 0.9).toLong() * 1000
                val firstTriggerAt = System.currentTimeMillis() + intervalMillis

                // Inexact and RTC_WAKEUP, so the device wakes for it, though the system may shift
                // the exact firing time.
                alarmMgr?.setInexactRepeating(
                    AlarmManager.RTC_WAKEUP,
                    firstTriggerAt,
                    intervalMillis,
                    alarmIntent
                )

                startActivity(Intent(this, MainActivity::class.java))
                // Removes the registration screen from the back stack once MainActivity starts.
                finish()
            } else {
                showSnackBar(
                    getString(R.string.user_registration_error)
                )
            }
        }
    }
}
