/*
 * Shows the user's profile. The name and last name come from intent extras, and the identity
 * number and phone number come from sharedPreferences through getData. The toolbar navigation and
 * the system back button both return the same result: an "address" extra, with RESULT_OK when
 * isUpdated is true and RESULT_CANCELED otherwise.
 */
package tr.gov.garnerix.afad.ui.activities.profile

import android.content.Intent
import android.os.Bundle
import androidx.activity.addCallback
import tr.gov.garnerix.afad.base.BaseActivity
import tr.gov.garnerix.afad.databinding.ActivityProfileInformationBinding
import tr.gov.garnerix.afad.extensions.getData

class ProfileInformationActivity : BaseActivity() {
    private lateinit var binding: ActivityProfileInformationBinding
    /**
     * Starts as false, so the caller receives RESULT_CANCELED unless this flag becomes true first.
     */
    private var isUpdated: Boolean = false
    private var addressText: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityProfileInformationBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbar.setNavigationOnClickListener {
            val intent = Intent()
            intent.putExtra("address", addressText)
            setResult(if (isUpdated) RESULT_OK else RESULT_CANCELED, intent)
            finish()
        }

        binding.name.setText(intent.getStringExtra("name"))
        binding.lastName.setText(intent.getStringExtra("lastName"))
        binding.identityNumber.setText(sharedPreferences.getData("702f91ab9fea153bcb528bf99f4b744f"))
        binding.phoneNumber.setText(sharedPreferences.getData("e791335182d6fcbf27864d3c0beba109"))
        // Does the same thing as the toolbar handler, so both ways out give the caller the same
        // result. This callback replaces the default back behaviour, which is why it must call
        // finish itself.
        onBackPressedDispatcher.addCallback {
            val intent = Intent()
            intent.putExtra("address", addressText)
            setResult(if (isUpdated) RESULT_OK else RESULT_CANCELED, intent)
            finish()
        }

    }

}
