/*
 * Shows the user's profile menu as a list of section headers and tappable items, and sends each
 * tap to another screen, an outside link or account removal. On creation it asks splashViewModel
 * for the user details. A reply with code 200 is kept in userResponse, and its name and surname
 * are also written to shared preferences. The profile and relatives items only work once that
 * reply is held. The relatives screen is started for a result so that its edited list replaces the
 * cached one. A successful removal clears preferences, closes every activity in the task and
 * restarts at the splash screen.
 */
package tr.gov.garnerix.afad.ui.activities.profile

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.net.toUri
import androidx.recyclerview.widget.LinearLayoutManager
import tr.gov.garnerix.afad.R
import tr.gov.garnerix.afad.adapters.ProfileAdapter
import tr.gov.garnerix.afad.base.BaseActivity
import tr.gov.garnerix.afad.databinding.ActivityUserProfileBinding
import tr.gov.garnerix.afad.extensions.clearSharedPreferences
import tr.gov.garnerix.afad.extensions.getParcelableArrayCompat
import tr.gov.garnerix.afad.extensions.saveData
import tr.gov.garnerix.afad.models.user.UserRelative
import tr.gov.garnerix.afad.models.user.UserResponse
import tr.gov.garnerix.afad.ui.activities.SplashActivity
import tr.gov.garnerix.afad.ui.activities.TutorialActivity
import tr.gov.garnerix.afad.utils.ClickAction
import tr.gov.garnerix.afad.utils.ProfileHeaderModel
import tr.gov.garnerix.afad.utils.ProfileItemModel

class UserProfileActivity : BaseActivity() {
    private lateinit var binding: ActivityUserProfileBinding
    /**
     * Stays null until the detail call answers with code 200. While it is null, openProfileInfo
     * and openRelative show an error snackbar instead of opening their screens.
     */
    private var userResponse: UserResponse? = null
    private lateinit var profileAdapter: ProfileAdapter

    /**
     * Registered while the activity is being constructed, because the result API needs callbacks
     * registered before the activity is started.
     */
    private val startForResultUserRelatives =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                // The list is replaced only on RESULT_OK, so cancelling the relatives screen keeps
                // the old list.
                val updatedList =
                    result.data?.getParcelableArrayCompat(
                        "list",
                        UserRelative::class.java
                    )
                // A missing "list" extra becomes an empty list rather than keeping the previous
                // one. Nothing changes if userResponse or its resultObject is null.
                userResponse?.resultObject?.userRelatives = updatedList ?: arrayListOf()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityUserProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)

        with(binding) {
            toolbar.setNavigationOnClickListener { finish() }
        }

        initRecyclerView()

        // A null reply and a non-200 code both end in the same error snackbar and leave
        // userResponse as it was.
        splashViewModel.successSipCallUserDetailLiveData.observe(this) {
            if (it != null) {
                if (it.resultCode == 200) {
                    userResponse = it
                    // Name and surname are saved separately under fixed preference keys, and each
                    // is saved only when it is non-null.
                    userResponse?.resultObject?.name?.let { name ->
                        sharedPreferences.saveData(
                            "a791345482d6tcaf20984a3c0olgf058",
                            name
                        )
                    }
                    userResponse?.resultObject?.surName?.let { surName ->
                        sharedPreferences.saveData(
                            "t791877482d6fuof27564a3c0bort058",
                            surName
                        )
                    }
                } else showSnackBar(getString(R.string.user_profile_error))
            } else showSnackBar(getString(R.string.user_profile_error))
        }
        // The reply arrives later through the observer registered just above, not as a return
        // value.
        splashViewModel.sipCallUserDetailRequest()

        // Only true counts as a successful removal. Preferences are cleared first, then every
        // activity in the task is finished and the splash screen is started again.
        splashViewModel.successRemoveSipCallUserLiveData.observe(this) {
            if (it == true) {
                sharedPreferences.clearSharedPreferences()
                finishAffinity()
                startActivity(Intent(this, SplashActivity::class.java))
            } else showSnackBar(getString(R.string.user_profile_unregister_user_error))
        }
    }

    private fun initRecyclerView() {
        binding.profileRecyclerView.layoutManager = LinearLayoutManager(this)
        // The list holds both header and item models, and the order they are added in is the order
        // shown. Each header is followed by the items of its section.
        val profileList = ArrayList<Any>()

        profileList.add(ProfileHeaderModel(R.string.profile_kayitlar))
        profileList.add(
            ProfileItemModel(
                R.drawable.profile,
                R.string.profile_item1_title,
                R.string.profile_item1_subtitle,
                ClickAction.PROFILE,
                false
            )
        )
        profileList.add(
            ProfileItemModel(
                R.drawable.relative,
                R.string.profile_item2_title,
                R.string.profile_item2_subtitle,
                ClickAction.RELATIVE,
                true
            )
        )

        profileList.add(ProfileHeaderModel(R.string.profile_dokuman))

        profileList.add(
            ProfileItemModel(
                R.drawable.guide,
                R.string.profile_item3_title,
                R.string.profile_item3_subtitle,
                ClickAction.GUIDE,
                false
            )
        )
        profileList.add(
            ProfileItemModel(
                R.drawable.video,
                R.string.profile_item4_title,
                R.string.profile_item4_subtitle,
                ClickAction.YOUTUBE,
                false
            )
        )
        profileList.add(
            ProfileItemModel(
                R.drawable.legacy,
                R.string.profile_item5_title,
                R.string.profile_item5_subtitle,
                ClickAction.LEGACY,
                true
            )
        )

        profileList.add(ProfileHeaderModel(R.string.profile_sil))

        profileList.add(
            ProfileItemModel(
                R.drawable.signout,
                R.string.profile_item6_title,
                R.string.profile_item6_subtitle,
                ClickAction.DELETE,
                true
            )
        )
        // The click callback receives the tapped model, but only its clickType is passed on, so
        // all routing happens in itemClicked.
        profileAdapter = ProfileAdapter(profileList) { model ->
            itemClicked(model.clickType)
        }
        binding.profileRecyclerView.adapter = profileAdapter
    }

    private fun itemClicked(actionType: ClickAction) {
        when (actionType) {
            ClickAction.PROFILE -> openProfileInfo()
            ClickAction.RELATIVE -> openRelative()
            ClickAction.GUIDE -> openGuide()
            ClickAction.YOUTUBE -> openVideo()
            ClickAction.LEGACY -> openLegacy()
            ClickAction.DELETE -> {
                // Removal first asks for confirmation in a dialog. Only the dialog's action lambda
                // sends the request, and its outcome comes back through the observer set in
                // onCreate.
                showDialog(
                    this,
                    R.string.app_name,
                    R.string.user_profile_unregister_user, R.string.common_delete,
                    {
                        splashViewModel.removeSipCallUserRequest()
                    }
                )
            }
        }
    }

    private fun openProfileInfo() {
        if (userResponse != null) {
            // Only userResponse itself is checked for null, so these extras can still be null when
            // resultObject is missing.
            val intent = Intent(this@UserProfileActivity, ProfileInformationActivity::class.java)
            intent.putExtra("name", userResponse?.resultObject?.name)
            intent.putExtra("lastName", userResponse?.resultObject?.surName)
            intent.putExtra("guid", userResponse?.resultObject?.guid)
            startActivity(intent)
        } else showSnackBar(getString(R.string.user_profile_error))
    }

    private fun openRelative() {
        if (userResponse != null) {
            val intent = Intent(this@UserProfileActivity, RelativeListActivity::class.java)
            intent.apply {
                // Passes the current relatives and the limit. The edited list comes back through
                // startForResultUserRelatives, under the same "list" key.
                putParcelableArrayListExtra("list", userResponse?.resultObject?.userRelatives)
                putExtra("relativeLimit", userResponse?.resultObject?.relativesLimit)
            }
            startForResultUserRelatives.launch(intent)
        } else showSnackBar(getString(R.string.user_profile_error))
    }

    private fun openGuide() {
        val intent = Intent(this@UserProfileActivity, TutorialActivity::class.java)
        intent.putExtra("tutorialType", 0)
        startActivity(intent)
    }

    private fun openVideo() {
        // The first intent uses the YouTube app's own URI scheme. If no installed app handles it,
        // ActivityNotFoundException is caught and the same video is opened through its web address
        // instead.
        val intent = Intent(Intent.ACTION_VIEW, "vnd.youtube:mCPcrxO0VFI".toUri())
        val webIntent = Intent(
            Intent.ACTION_VIEW,
            "http://www.youtube.com/watch?v=mCPcrxO0VFI".toUri()
        )
        try {
            startActivity(intent)
        } catch (ex: ActivityNotFoundException) {
            startActivity(webIntent)
        }
    }

    /**
     * Hands the page to whichever app handles ACTION_VIEW for web addresses.
     */
    private fun openLegacy() {
        val intent = Intent(
            Intent.ACTION_VIEW,
            "https://www.112.gov.tr/afad-acil-mobil-uygulamasi".toUri()
        )
        startActivity(intent)
    }
}
