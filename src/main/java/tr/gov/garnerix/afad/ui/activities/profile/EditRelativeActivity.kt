/*
 * Edits one relative entry or creates a new one. onCreate fills the form from intent extras and
 * registers observers on three splashViewModel result LiveData objects. The save menu item checks
 * the form and sends either an insert or an update request, and the delete button sends a delete
 * request. Each observer passes the returned relative list back to the caller through
 * finish(list), or shows a snackbar when the result is null. The "update" extra picks update over
 * insert, the "new" extra hides the delete button, and "guid" names the entry for update and
 * delete.
 */
package tr.gov.garnerix.afad.ui.activities.profile

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import tr.gov.garnerix.afad.R
import tr.gov.garnerix.afad.base.BaseActivity
import tr.gov.garnerix.afad.databinding.ActivityEditRelativeBinding
import java.util.ArrayList
import java.util.regex.Pattern
import tr.gov.garnerix.afad.models.user.UserRelative

class EditRelativeActivity : BaseActivity() {

    /**
     * Set once from the "update" extra in onCreate and read only by insertOrUpdate to choose an
     * update request over an insert request.
     */
    private var isUpdate = false;
    private lateinit var binding: ActivityEditRelativeBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEditRelativeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        binding.name.setText(intent.getStringExtra("name"))
        binding.lastName.setText(intent.getStringExtra("lastName"))
        binding.phoneNumber.setText(intent.getStringExtra("phoneNumber"))
        binding.type.setText(intent.getStringExtra("type"))
        isUpdate = (intent.getBooleanExtra("update", false))

        // A null result means the request failed, so the screen stays open and shows a snackbar
        // instead of finishing.
        splashViewModel.successUpdateSipCallUserRelativeLiveData.observe(this)
        {
            if (it != null) {
                finish(it.resultObject?.userRelatives)
            } else showSnackBar(getString(R.string.operation_failed_an_error_occurred))
        }

        splashViewModel.successInsertSipCallUserRelativeLiveData.observe(this)
        {
            if (it != null) {
                finish(it.resultObject?.userRelatives)
            } else showSnackBar(getString(R.string.operation_failed_an_error_occurred))
        }

        // The default is true, so the delete button stays hidden unless the caller passes "new" as
        // false.
        if (intent.getBooleanExtra("new", true)) {
            binding.delete.visibility = View.GONE
        }

        binding.delete.setOnClickListener {
            // If there is no "guid" extra, tapping delete sends no request.
            intent.getStringExtra("guid")?.let { guid ->
                splashViewModel.deleteSipCallUserRelativeRequest(
                    guid
                )
            }
        }
        splashViewModel.successDeleteSipCallUserRelativeLiveData.observe(this)
        {
            if (it != null) {
                finish(it.resultObject?.userRelatives)
            } else showSnackBar(getString(R.string.delete_member_warning))
        }
    }

    /**
     * Overloads Activity.finish to return RESULT_OK with the list under the "list" key. The list
     * may be null when resultObject or its userRelatives is null.
     */
    fun finish(
        list: ArrayList<UserRelative>?,
    ) {
        val intent = Intent()
        intent.putParcelableArrayListExtra("list", list)
        setResult(RESULT_OK, intent)
        finish()
    }

    private fun insertOrUpdate() {
        // Allows an optional leading plus and then 10 to 14 digits only. For example,
        // "+905551234567" has 12 digits and passes, while "555123" fails, and so do spaces or
        // dashes.
        val pattern = "^[+]?[0-9]{10,14}\$"
        val matches = Pattern.matches(pattern, binding.phoneNumber.text.toString())
        // The empty-field check runs first, so an empty phone field shows the required-fields
        // message, not the format message.
        if (binding.name.text!!.isEmpty()
            || binding.lastName.text!!.isEmpty() ||
            binding.type.text!!.isEmpty()
            || binding.phoneNumber.text!!.isEmpty()
        ) {
            showSnackBar(getString(R.string.all_fields_are_required))
        } else if (!matches) {
            showSnackBar(getString(R.string.edit_relative_phone_number))
        } else {
            if (isUpdate) {
                splashViewModel.updateSipCallUserRelativeRequest(
                    intent.getStringExtra("guid") ?: "",
                    binding.name.text.toString(),
                    binding.lastName.text.toString(),
                    binding.type.text.toString(),
                    binding.phoneNumber.text.toString()
                )
            } else {
                splashViewModel.insertSipCallUserRelativeRequest(
                    binding.name.text.toString(),
                    binding.lastName.text.toString(),
                    binding.type.text.toString(),
                    binding.phoneNumber.text.toString()
                )
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.save_menu, menu)
        return true
    }

    /**
     * Home finishes without calling setResult, so the caller gets Android's default
     * RESULT_CANCELED. Save only sends a request, and the screen closes later when an observer
     * receives the result.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
            }
            R.id.save -> {
                insertOrUpdate()
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
