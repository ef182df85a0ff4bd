/*
 * Shows the user's relatives from the launching screen and lets the user edit an entry or add a
 * new one. It returns the possibly changed list as the activity result. The list arrives in the
 * "list" extra, along with an optional limit, and is passed to the adapter. Whenever the editor
 * returns RESULT_OK, the list is replaced in full by the editor's "list". Every exit path (toolbar
 * navigation, the home item and back press) goes through finishWithIntent, so the caller always
 * gets the current list back.
 */
package tr.gov.garnerix.afad.ui.activities.profile

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import tr.gov.garnerix.afad.R
import tr.gov.garnerix.afad.adapters.RelativeListAdapter
import tr.gov.garnerix.afad.base.BaseActivity
import tr.gov.garnerix.afad.databinding.ActivityRelativeListBinding
import tr.gov.garnerix.afad.extensions.getParcelableArrayCompat
import tr.gov.garnerix.afad.models.user.UserRelative
import tr.gov.garnerix.afad.utils.RelativeListener

class RelativeListActivity : BaseActivity(), RelativeListener {

    private lateinit var binding: ActivityRelativeListBinding
    private lateinit var relativeListAdapter: RelativeListAdapter
    private var list: ArrayList<UserRelative> = arrayListOf()
    /**
     * This default cap applies when the intent has no "relativeLimit" extra.
     */
    private var relativeLimit = 10

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRelativeListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // The list read from the intent is the same instance that is later handed to the adapter
        // and sent back on finish.
        list = intent.getParcelableArrayCompat("list", UserRelative::class.java) ?: arrayListOf()
        relativeLimit = intent.getIntExtra("relativeLimit", relativeLimit)

        // Only the empty message is toggled here; the recycler view keeps its layout visibility
        // until an editor result arrives.
        binding.emptyMessage.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE

        binding.toolbar.setNavigationOnClickListener { finishWithIntent() }

        relativeListAdapter = RelativeListAdapter(this@RelativeListActivity, list, this@RelativeListActivity)
        binding.recyclerView.layoutManager = LinearLayoutManager(this@RelativeListActivity)
        binding.recyclerView.adapter = relativeListAdapter
        binding.recyclerView.itemAnimator = DefaultItemAnimator()

        // System back goes through the same path, so the result is always set before the activity
        // finishes.
        onBackPressedDispatcher.addCallback { finishWithIntent() }
    }

    private fun finishWithIntent() {
        val intent = Intent()
        intent.putParcelableArrayListExtra("list", list)
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * Only position is used; the TextView arguments are ignored. The entry's fields are sent with
     * update=true and new=false, along with its guid.
     */
    override fun onItemClick(position: Int, name: TextView, lastName: TextView, type: TextView, phone: TextView) {
        val i = Intent(
            this@RelativeListActivity, EditRelativeActivity::class.java
        ).apply {
            putExtra("name", list[position].name)
            putExtra("lastName", list[position].surName)
            putExtra("phoneNumber", list[position].phoneNumber)
            putExtra("guid", list[position].guid)
            putExtra("type", list[position].relativeType)
            putExtra("update", true)
            putExtra("new", false)
        }
        startForResultRelativeDataChanged.launch(i)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.insert_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finishWithIntent()
            }

            R.id.insert -> {
                // The check uses >=, so with a limit of 10, a list of 10 shows the warning and a
                // list of 9 still opens the editor.
                if (list.size >= relativeLimit) {
                    showSnackBar(getString(R.string.add_member_limit_warning, relativeLimit))
                } else {
                    // No extras are sent, so the editor gets neither an entry's fields nor the
                    // update flags.
                    val i = Intent(
                        this@RelativeListActivity, EditRelativeActivity::class.java
                    )
                    startForResultRelativeDataChanged.launch(i)
                }
            }
        }
        // The superclass result is returned for every item, including the two handled above.
        return super.onOptionsItemSelected(item)
    }

    /**
     * The launcher is registered as a property initializer, so registration happens while the
     * activity is being constructed, before it starts.
     */
    private val startForResultRelativeDataChanged =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                val v: ArrayList<UserRelative>? =
                    result.data?.getParcelableArrayCompat("list", UserRelative::class.java)

                // A missing list and an empty list both clear the local list, so the editor's
                // result always replaces the earlier contents.
                if (!v.isNullOrEmpty()) {
                    list = v
                } else {
                    list = arrayListOf()
                }
                relativeListAdapter.updateList(list)
                // Both views are switched on the returned list, so an empty result shows only the
                // message and hides the recycler view.
                binding.emptyMessage.visibility = if (v.isNullOrEmpty()) View.VISIBLE else View.GONE
                binding.recyclerView.visibility = if (v.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
        }
}
