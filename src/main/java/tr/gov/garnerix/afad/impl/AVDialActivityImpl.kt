/*
 * Starts calls by checking a number and a context string, then handing them, with call settings,
 * to a separate call activity through an intent. The public dial methods all funnel into one
 * private path that always starts audio unmuted. That path copies the launching intent's extras
 * before adding the dial keys. setCallActivityClass supplies the intent target and setServer
 * supplies the host, so both need to be set before dialing. logout builds a session URL from the
 * extras, returns it with result code 3 and finishes.
 */
package tr.gov.garnerix.afad.impl

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.jaltatia.clientplatform.api.VideoResolution
import java.io.Serializable

class AVDialActivityImpl : AppCompatActivity() {
    private val TAG = AVDialActivityImpl::class.java.simpleName
    /**
     * Target class of the call intent; it stays null until setCallActivityClass is called.
     */
    private var mCallActivityClass: Class<out AVCallActivityImpl>? = null
    private var mServer = ""
    private var mVideoResolution: VideoResolution? = null
    override fun onResume() {
        super.onResume()
    }

    fun setCallActivityClass(callActivityClass: Class<out AVCallActivityImpl>?) {
        Log.d(TAG, "Set the call activity")
        mCallActivityClass = callActivityClass
    }

    fun dialVideo(number: String, uui: String) {
        dial(number, uui, true)
    }

    /**
     * One-way video means the call is a video call that starts with its own video muted.
     */
    fun dialOneWayVideo(number: String, uui: String) {
        dial(number, uui, true, true)
    }

    fun dialAudio(number: String, uui: String) {
        dial(number, uui, false)
    }

    fun logout() {
        try {
            Log.d(TAG, "Logout")
            // Launching without extras throws here; the catch shows a message, and the activity
            // still finishes below.
            val extras = intent.extras!!
            var logoutUrl = if (extras.getBoolean("_secure")) "https://{server}:{port}/avayatest/auth/id/{session_id}" else "http://{server}:{port}/avayatest/auth/id/{session_id}"
            val sessionId = extras.getString("_session_id")
            val port = extras.getString("_port")
            logoutUrl = logoutUrl.replace("{server}", mServer)
            if (port != null) {
                logoutUrl = logoutUrl.replace("{port}", port)
            }
            if (sessionId != null) {
                logoutUrl = logoutUrl.replace("{session_id}", sessionId)
            }
            // The built URL is handed back, so the caller can end the server session.
            setResult(3, Intent().putExtra("logoutUrl", logoutUrl))
        } catch (e: Exception) {
            Log.w(TAG, "Exception in logout(): " + e.message, e)
            displayMessage("Logout exception: " + e.message)
        }
        // Runs on both paths, so the activity closes even when building the URL failed.
        finish()
    }

    private fun dial(number: String, uui: String, enableVideo: Boolean) {
        dial(number, uui, enableVideo, false)
    }

    private fun dial(number: String, uui: String, enableVideo: Boolean, mutedVideo: Boolean) {
        val mutedAudio = false
        moveToCallActivity(number, uui, enableVideo, mutedAudio, mutedVideo)
    }

    private fun moveToCallActivity(numberToDial: String, uui: String, enableVideo: Boolean, startMutedAudio: Boolean, startMutedVideo: Boolean) {
        try {
            val intent = Intent(this, mCallActivityClass)
            // The extras are copied first, so the keys put after them win: _server, for example,
            // is overwritten with mServer.
            intent.putExtras(getIntent().extras!!) // preserve settings
            intent.putExtra("key_numberToDial", numberToDial)
            intent.putExtra("key_enableVideo", enableVideo)
            intent.putExtra("key_startMutedAudio", startMutedAudio)
            intent.putExtra("key_startMutedVideo", startMutedVideo)
            intent.putExtra("_server", mServer)
            intent.putExtra("key_context", uui)
            // The cast selects the Serializable overload of putExtra, and a null resolution is
            // stored as null.
            intent.putExtra("key_preferredVideoResolution", mVideoResolution as Serializable?)
            startActivity(intent)
        } catch (e: java.lang.Exception) {
            displayMessage("Move to call activity exception: " + e.message)
        }
    }

    fun validateNumber(number: String?): Boolean {
        if (number == null) {
            return false
        }
        // Trimming drops every character up to and including space, control characters among them,
        // so "  " is rejected.
        if (number.trim { it <= ' ' }.length == 0) {
            return false
        }
        return true
    }

    /**
     * Null or blank text passes. Other text may hold only ASCII letters, digits and whitespace, so
     * "ab 12" passes and "a-b" fails.
     */
    fun validateUui(uui: String?): Boolean {
        if (uui == null) {
            return true
        } else if (uui.trim { it <= ' ' }.length > 0) {
            val pattern: String = "^[a-zA-Z0-9\\s]*$"
            val r = Regex(pattern)
            return uui.matches(r)
        }
        return true
    }

    fun setServer(server: String) {
        mServer = server
    }

    private fun displayToast(message: String) {
        try {
            val activity: Activity = this
            activity.runOnUiThread(Runnable { Toast.makeText(activity, message, Toast.LENGTH_LONG).show() })
        } catch (e: Exception) {
            Log.e(TAG, "Exception in displayToast()", e)
        }
    }

    private fun displayMessage(message: String) {
        displayMessage(message, false)
    }

    private fun displayMessage(message: String, finishActivity: Boolean) {
        Log.d(TAG, "Display message: $message")
        val activity: Activity = this
    }
}
