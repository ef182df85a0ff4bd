/*
 * An activity that runs one audio/video call through the client platform's session and user
 * listener callbacks. Views are supplied through setters, and UI handlers forward mute, hold,
 * enable, camera and DTMF requests to the session. Callbacks update a status view, loop a ringback
 * tone while the remote side is alerting, start a 100 ms elapsed-time ticker once the session is
 * established, and tear the call down through hangup. The label in mStatusText is shared between
 * the state updates and the ticker, which appends the elapsed time to it. Most methods dereference
 * mSession or mDevice with !!, so they rely on those being set beforehand.
 */
package tr.gov.garnerix.afad.impl

import android.content.Context
import android.content.res.Configuration
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Display
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import android.widget.ToggleButton
import androidx.appcompat.app.AppCompatActivity
import com.jaltatia.clientplatform.api.CameraType
import com.jaltatia.clientplatform.api.DTMFType
import com.jaltatia.clientplatform.api.Device
import com.jaltatia.clientplatform.api.Session
import com.jaltatia.clientplatform.api.SessionError
import com.jaltatia.clientplatform.api.SessionException
import com.jaltatia.clientplatform.api.SessionListener2
import com.jaltatia.clientplatform.api.SessionState
import com.jaltatia.clientplatform.api.User
import com.jaltatia.clientplatform.api.UserListener2
import com.jaltatia.clientplatform.api.VideoResolution
import com.jaltatia.clientplatform.impl.SessionImpl
import tr.gov.garnerix.afad.R
import tr.gov.garnerix.afad.utils.InternetConnectionDetector

class AVCallActivityImpl : AppCompatActivity(),
    SessionListener2, UserListener2 {

    /**
     * Tag used by every log call in this activity.
     */
    private val TAG = AVCallActivityImpl::class.java.simpleName

    /**
     * Session that the toggles, the ticker and hangup act on; when it is null, the try-wrapped
     * methods fall into their catch blocks, and hangup skips its whole teardown.
     */
    private var mSession: SessionImpl? = null
    private var mUser: User? = null
    private var mDevice: Device? = null
    private var mCamera: CameraType? = null
    /**
     * Local hold flag, flipped only after hold() or resume() returns without throwing, so a failed
     * request leaves it unchanged.
     */
    private var mCallOnHold = false
    /**
     * Status view; it shows the state label and then, once the ticker runs, the label with the
     * elapsed time. Updates are skipped while it is null.
     */
    private var mCallerNumberDisplay: TextView? = null
    private var mDisplayNameTextView: TextView? = null
    private var mMuteVideo: ToggleButton? = null
    /**
     * Starts at 1280x720 and changes only through setPreferredVideoResolution, which ignores null.
     */
    private var mPreferredVideoResolution = VideoResolution.RESOLUTION_1280x720
    /**
     * Bound to the main looper, so the ticker runnable posted here always runs on the UI thread.
     */
    private var mTimerHandler: Handler? = Handler(Looper.getMainLooper())
    /**
     * Last state label written by setCalleeDisplayInformation; updateCallTime prefixes every time
     * string with it, so the label must be set before the ticker starts to appear in the status.
     */
    private var mStatusText = ""
    private var mDtmfPopupWindow: PopupWindow? =
        null

    /**
     * Ringback player created in onCreate, started and looped on remote alerting, and stopped on
     * establishment or in hangup.
     */
    private var mediaPlayer: MediaPlayer? = null


    /**
     * Self-rescheduling ticker: each run refreshes the time text and posts itself again 100 ms
     * later. The chain only stops when stopCallTimer removes the pending post.
     */
    private val mCallTimeChecker: Runnable = object : Runnable {
        override fun run() {
            updateCallTime()
            mTimerHandler!!.postDelayed(this, 100)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Creates the player from the raw ringback resource; nothing plays until
        // onSessionRemoteAlerting.
        mediaPlayer = MediaPlayer.create(this, R.raw.ringback)

    }

    override fun onDestroy() {
        super.onDestroy()

    }

    override fun onResume() {
        super.onResume()

    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

    }

    override fun onStop() {
        super.onStop()

    }

    public override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

    }

    /**
     * Nullable setters for the views; a null view makes the matching UI update a no-op.
     */
    fun setDisplayNameField(displayNameTextView: TextView?) {
        mDisplayNameTextView = displayNameTextView
    }

    fun setCallerNumberDisplay(calleeNumberDisplay: TextView?) {
        mCallerNumberDisplay = calleeNumberDisplay
    }

    fun setMuteVideo(muteVideo: ToggleButton?) {
        mMuteVideo = muteVideo
    }

    /**
     * Hangup catches its own exceptions, so finish() still runs after most teardown errors.
     */
    fun endCall() {
        try {
            hangup()
            finish()
        } catch (t: Throwable) {
            Log.e(TAG, "Throwable in endCall()", t)
        }

    }

    /**
     * Reads the current audio mute state and requests the opposite. For example, an unmuted call
     * becomes muted.
     */
    fun toggleMuteAudio(v: View?) {

        try {
            Log.d(TAG, "Toggle mute audio")

            val muteFlag = !mSession!!.isAudioMuted

            mSession!!.muteAudio(muteFlag)
        } catch (e: Exception) {
            Log.d(TAG, "Exception in toggleMuteAudio()", e)
            displayMessage("Ses kapatılırken hata oluştu")
        }

    }

    /**
     * Alternates between hold() and resume() based on the local flag rather than asking the
     * session.
     */
    fun toggleHold(v: View?) {

        try {
            Log.d(TAG, "Toggle hold")

            if (!mCallOnHold) {
                Log.d(TAG, "Put call on hold")
                mSession!!.hold()
                mCallOnHold = true
            } else {
                Log.d(TAG, "Take call off hold")
                mSession!!.resume()
                mCallOnHold = false
            }
        } catch (e: Exception) {
            Log.e(TAG, "Exception in toggleHold()", e)
            displayMessage("Beklemeye alınırken hata oluştu")
        }

    }


    /**
     * Inverts the current video mute state in the same way as the audio toggle.
     */
    fun toggleMuteVideo(v: View?) {
        try {
            Log.d(TAG, "Toggle mute video")

            val muteFlag = !mSession!!.isVideoMuted

            mSession!!.muteVideo(muteFlag)
        } catch (e: Exception) {
            Log.e(TAG, "Exception in toggleMuteVideo()", e)
            displayMessage("Video kapatılırken hata oluştu")
        }

    }

    /**
     * Inverts whether audio is enabled on the session.
     */
    fun toggleEnableAudio(v: View?) {

        try {
            Log.d(TAG, "Toggle enable audio")

            val enableFlag = !mSession!!.isAudioEnabled

            mSession!!.enableAudio(enableFlag)
        } catch (e: Exception) {
            Log.e(TAG, "Exception in toggleEnableAudio()", e)
            displayMessage("Ses aktif edilirken hata oluştu")
        }

    }

    /**
     * Picks the camera opposite to the one the device reports; for example, BACK selects FRONT.
     * For any other reported value, mCamera keeps its previous value, and that value is what gets
     * passed to selectCamera.
     */
    fun switchVideo(v: View?) {

        try {
            Log.d(TAG, "Switch camera")
            when (mDevice!!.selectedCamera) {

                CameraType.BACK -> {
                    Log.d(TAG, "Using back camera, switch to front")
                    mCamera = CameraType.FRONT
                }
                CameraType.FRONT -> {
                    Log.d(TAG, "Using front camera, switch to back")
                    mCamera = CameraType.BACK
                }
                else -> Log.d(TAG, "Camera DEFAULT: " + mDevice!!.selectedCamera)
            }
            mDevice!!.selectCamera(mCamera)
            Log.d(TAG, "Camera after switch: " + mDevice!!.selectedCamera)
        } catch (e: Exception) {
            Log.e(TAG, "Exception in switchVideo()", e)
            displayMessage("Kamera değiştirilirken hata oluştu")
        }

    }

    /**
     * Does nothing when no popup exists; clearing the field means a later call will not dismiss
     * the same window twice.
     */
    fun dismissDtmf(v: View?) {
        mDtmfPopupWindow?.dismiss()
        mDtmfPopupWindow = null
    }

    /**
     * The digit comes from the pressed view's tag and is looked up with DTMFType[digit]. A tag
     * that is not a String throws ClassCastException, which is caught and only logged, with no
     * message shown.
     */
    fun dtmf(v: View) {

        try {
            val digit = v.tag as String
            Log.d(TAG, "DTMF: $digit")
            mSession!!.sendDTMF(DTMFType[digit], true)
        } catch (e: Exception) {
            Log.e(TAG, "Exception in dtmf()", e)
        }

    }

    /**
     * Inverts whether video is enabled on the session.
     */
    fun toggleEnableVideo(v: View?) {
        try {
            Log.d(TAG, "Toggle enable video")
            val videoEnabled = mSession!!.isVideoEnabled
            mSession!!.enableVideo(!videoEnabled)
        } catch (e: Exception) {
            Log.e(TAG, "Exception in toggleEnableVideo()", e)
            displayMessage("Video aktif edilirken hata oluştu")
        }

    }

    /**
     * Resets the mute-video toggle to unchecked when that view has been supplied.
     */
    private fun uncheckMuteVideoControl() {
        try {
            if (mMuteVideo != null) {
                mMuteVideo!!.isChecked = false
            }
        } catch (e: Exception) {
            Log.e(TAG, "Exception in uncheckMuteVideoControl()", e)
            displayMessage("Video kapatılırken hata oluştu")
        }

    }

    /**
     * Runs on the UI thread, so it can be called from library callbacks. The state is converted to
     * a label and stored in mStatusText before the view is set, which lets the ticker pick up the
     * newest label. The label is stored only while the view is non-null.
     */
    private fun setCalleeDisplayInformation(sessionState: SessionState) {

        try {
            runOnUiThread {
                if (mCallerNumberDisplay != null) {


                    mStatusText = convertSessionState(sessionState)
                    mCallerNumberDisplay!!.text = mStatusText
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Exception in setCalleeDisplayInformation()", e)
            displayMessage("Aranan bilgisi görüntülenmeye çalışırken hata oluştu")
        }

    }

    /**
     * Teardown order: detach the video views if video is on, unregister both listeners so no more
     * callbacks arrive, end the session, stop the ringback, then stop the ticker on the UI thread,
     * where it was posted.
     */
    private fun hangup() {
        try {
            Log.i(TAG, "Hang-up")
            if (mSession != null) {

                if (mSession!!.isVideoEnabled) {
                    mDevice!!.setLocalVideoView(null)
                    mDevice!!.setRemoteVideoView(null)
                }

                mSession!!.unregisterListener(this)
                mUser!!.unregisterListener(this)
                mSession!!.end()
                mediaPlayer!!.stop()

                runOnUiThread(Runnable {
                    stopCallTimer()
                })
            }
        } catch (e: Exception) {
            displayMessage("Arama sonlandırılırken hata oluştu")
            Log.e(TAG, "Exception in hang-up", e)
        }

    }



    /**
     * Shows the alerting label and starts the ringback with looping turned on; it keeps playing
     * until establishment or hangup stops it.
     */
    override fun onSessionRemoteAlerting(session: Session?, hasEarlyMedia: Boolean) {

        val sessionState = mSession!!.state
        setCalleeDisplayInformation(sessionState)
        Log.i(TAG, "Session remote alerting")
        mediaPlayer!!.start()
        mediaPlayer!!.isLooping = true
    }

    override fun onSessionRedirected(session: Session?) {
        Log.i(TAG, "Session redirected")
    }

    override fun onSessionQueued(session: Session?) {
        Log.i(TAG, "Session queued")
    }

    /**
     * Stops the ringback, then on the UI thread starts the ticker and pushes the session's current
     * remote display name into the name view by reusing the address-changed callback.
     */
    override fun onSessionEstablished(session: Session?) {
        try {
            val sessionState = mSession!!.state
            setCalleeDisplayInformation(sessionState)

            mediaPlayer!!.stop()
            Log.i(TAG, "Session established")
            Log.d(TAG, "Session state: $sessionState")
            Log.d(TAG, "Service available: " + mSession!!.isServiceAvailable)

            runOnUiThread(Runnable {
                startCallTimer()
                onSessionRemoteAddressChanged(
                    mSession,
                    mSession!!.remoteAddress,
                    mSession!!.remoteDisplayName
                )
            })
        } catch (e: Exception) {
            Log.e(TAG, "Exception in onSessionEstablished()", e)
            displayMessage(getString(R.string.failed_to_connect))
        }

    }

    /**
     * Only the display name is used; newAddress is not shown anywhere.
     */
    override fun onSessionRemoteAddressChanged(
        session: Session?,
        newAddress: String?,
        newDisplayName: String?
    ) {

        try {
            runOnUiThread {
                if (mDisplayNameTextView != null) {
                    mDisplayNameTextView!!.text = newDisplayName
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Exception in onSessionRemoteAddressChanged()", e)
            displayMessage("Uzaktaki adres değiştirilirken hata oluştu")
        }

    }

    /**
     * The remote end or the library ended the session: tear down locally, then close the activity.
     */
    override fun onSessionEnded(session: Session?) {

        Log.i(TAG, "Session ended")

        hangup()
        finish()
    }

    /**
     * Hangup already stops the ticker when a session exists; the extra stop on the UI thread has
     * no effect if nothing is pending.
     */
    override fun onSessionFailed(session: Session?, sessionError: SessionError) {
        Log.e(TAG, "Session failed: $sessionError")
        hangup()
        displayMessage("Oturum ile ilgili hata oluştu", true)
        runOnUiThread { stopCallTimer() }
    }

    override fun onSessionAudioMuteStatusChanged(session: Session?, muted: Boolean) {
        Log.i(TAG, "Session audio mute status changed")
    }

    override fun onSessionAudioMuteFailed(
        session: Session?,
        requestedMuteStatus: Boolean,
        exception: SessionException?
    ) {
        Log.w(TAG, "Session audio mute failed")
        displayMessage(getString(R.string.audio_mute_failed))
    }

    override fun onSessionVideoMuteStatusChanged(session: Session?, muted: Boolean) {
        Log.i(TAG, "Session video mute status changed")
    }

    override fun onSessionVideoMuteFailed(
        session: Session?,
        requestedMuteStatus: Boolean,
        exception: SessionException?
    ) {
        Log.w(TAG, "Session video mute failed")
        displayMessage(getString(R.string.video_mute_failed))
    }

    override fun onSessionVideoRemovedRemotely(session: Session?) {
        Log.w(TAG, "Session video removed remotely")
    }

    override fun onSessionServiceAvailable(session: Session?) {
        Log.i(TAG, "Session service available")
    }

    override fun onSessionServiceUnavailable(session: Session?) {
        Log.e(TAG, "Session service unavailable")
        displayMessage("Servise ulaşılırken hata oluştu")
    }

    override fun onSessionRemoteDisplayNameChanged(session: Session?, displayName: String) {
        Log.e(TAG, "Session remote display name changed: $displayName")
    }

    override fun onConnectionInProgress(user: User?) {
        Log.i(TAG, "Connection in progress")
    }

    override fun onServiceAvailable(user: User?) {
        Log.d(TAG, "onServiceAvailable")
    }

    /**
     * The toast text gets an extra no-internet line when the detector reports no connection.
     */
    override fun onServiceUnavailable(user: User?) {
        Log.e(TAG, "Service unavailable")
        displayToast(addNetworkConnectionMessage(resources.getString(R.string.service_unavailable)))
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Log.i(TAG, "Configuration changed")
    }

    override fun onCallError(
        session: Session?,
        sessionError: SessionError,
        message: String,
        reason: String
    ) {
        displayError("Arama ile ilgili hata oluştu", sessionError, message, reason)
    }

    override fun onDialError(
        session: Session?,
        sessionError: SessionError,
        message: String,
        reason: String
    ) {
        displayError("Arama ile ilgili hata oluştu", sessionError, message, reason)
    }

    /**
     * Logs and shows only errorType; the error, message and reason arguments are not used.
     */
    private fun displayError(
        errorType: String,
        sessionError: SessionError,
        message: String,
        reason: String
    ) {
        Log.w(TAG, errorType)
        displayMessage(errorType)
    }

    override fun onCapacityReached(session: Session?) {
        Log.w(TAG, "Capacity reached")
        displayMessage(resources.getString(R.string.capacity_reached))
    }

    override fun onConnLost(user: User?) {
        Log.w(TAG, "Connection lost")
        displayToast("Bağlantı koptu")
    }

    override fun onConnRetry(user: User?) {
        Log.i(TAG, "Connection retry")
    }

    override fun onConnReestablished(user: User?) {
        Log.i(TAG, "Connection reestablished")
        displayToast("Tekrardan bağlantı kuruldu")
    }

    /**
     * Tears the call down but, unlike onSessionEnded, leaves the activity open.
     */
    override fun onNetworkError(user: User?) {
        Log.w(TAG, "Network error")
        hangup()
        displayToast("Bağlantı Hatası")
    }

    override fun onCriticalError(user: User?) {
        Log.w(TAG, "Critical error")
        displayMessage("Kritik Hata")
    }

    /**
     * Maps each known session state to a Turkish label; any other state falls back to a generic
     * unknown-state label.
     */
    private fun convertSessionState(sessionState: SessionState): String {
        return when (sessionState) {
            SessionState.ENDED -> "Bitti"
            SessionState.ESTABLISHED -> "Bağlantı Kuruldu"
            SessionState.ENDING -> "Sonlandırılıyor"
            SessionState.FAILED -> "Bağlantı Başarısız"
            SessionState.IDLE -> "Etkin Değil"
            SessionState.INITIATING -> "Hazırlanıyor"
            SessionState.REMOTE_ALERTING -> "Çalıyor"
            else -> "Bilimeyen Durum"
        }
    }

    /**
     * Returns the window manager's default display.
     */
    override fun getDisplay(): Display {
        val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        @Suppress("DEPRECATION")
        return wm.defaultDisplay
    }

    /**
     * Shorthand that passes finishActivity as false.
     */
    private fun displayMessage(message: String) {
        displayMessage(message, false)
    }

    /**
     * Every message is logged under TAG before the UI-thread post.
     */
    private fun displayMessage(message: String, finishActivity: Boolean) {
        Log.d(TAG, "Display message: $message")
        val activity = this

        try {
            runOnUiThread { }
        } catch (e: Exception) {
            Log.e(TAG, "Exception in displayMessage()", e)
        }

    }

    /**
     * Posts a long toast to the UI thread, so it can be called from library callback threads.
     */
    private fun displayToast(message: String) {
        val activity = this

        try {
            runOnUiThread {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
            }
        } catch (e: Exception) {
            Log.e(TAG, "Exception in displayToast()", e)
        }

    }

    /**
     * Returns the message unchanged when connected or when the check throws. When the device is
     * offline, the message becomes the original text with the no-internet string on a new line:
     * trimIndent drops the blank first and last lines and the shared indentation, which leaves a
     * single leading newline.
     */
    private fun addNetworkConnectionMessage(message: String): String {

        var newMessage = message

        try {

            val icd = InternetConnectionDetector(applicationContext)

            if (!icd.isConnected()) {
                newMessage += """
                
                ${resources.getString(R.string.no_internet_connection_detected)}
                """.trimIndent()
            }
        } catch (e: Exception) {
            Log.e(TAG, "Exception in addNetworkConnectionMessage()", e)
            displayMessage("İnternet bağlantısı ile ilgili hata oluştu")
        }

        return newMessage
    }

    /** Methods for handling Call timer **/
    private fun startCallTimer() {
        // Runs the ticker once right away, so the first time appears without a 100 ms delay; that
        // run then schedules the following ones.
        try {
            mCallTimeChecker.run()
        } catch (e: Exception) {
            Log.e(TAG, "Exception in startCallTimer()", e)
            displayMessage("Arama zaman aşımı ile ilgili hata oluştu")
        }

    }

    /**
     * removeCallbacks drops every pending post of the ticker, which ends the self-rescheduling
     * chain.
     */
    private fun stopCallTimer() {
        try {
            mTimerHandler!!.removeCallbacks(mCallTimeChecker)
        } catch (e: Exception) {
            Log.e(TAG, "Exception in stopCallTimer()", e)
            displayMessage("Arama zamanlayıcısı durdurulurken hata oluştu")
        }

    }

    private fun updateCallTime() {

        try {
            // Elapsed call time in milliseconds; -1 is treated below as 0.
            val callTimeElapsed = mSession!!.callTimeElapsed

            // Example: 125400 ms gives 125 seconds, so sec is 5 and minute is 2.
            val secondsElapsed = if (callTimeElapsed == -1L) 0 else (callTimeElapsed / 1000).toInt()

            val sec = secondsElapsed % 60
            // Minutes are not wrapped at 60, so 3725 seconds shows as 62:05.
            val minute = (secondsElapsed - sec) / 60

            // Example: the established label with 125 seconds becomes "Bağlantı Kuruldu -
            // (02:05)".
            val formattedStatus = String.format(
                "%s - %s%02d:%02d%s",
                mStatusText, "(", minute, sec, ")"
            )

            updateStatus(formattedStatus)
        } catch (e: Exception) {
            Log.e(TAG, "Exception in updateCallTime()", e)
            displayMessage("Update call timer exception: " + e.message)
        }

    }

    /**
     * Writes to the status view on the UI thread and skips the write when the view is null.
     */
    private fun updateStatus(message: String) {
        try {
            runOnUiThread {
                if (mCallerNumberDisplay != null) {
                    mCallerNumberDisplay!!.text = message
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Exception in updateStatus()", e)
            displayMessage("Durum güncellenirken hata oluştu")
        }

    }

    fun setControls() {
    }

    /**
     * A null argument keeps the current resolution.
     */
    fun setPreferredVideoResolution(preferredVideoResolution: VideoResolution?) {
        if (preferredVideoResolution != null) {
            mPreferredVideoResolution = preferredVideoResolution
        }
    }

    /**
     * Reports the local hold flag, which changes only through toggleHold.
     */
    fun getCallOnHold(): Boolean {
        return mCallOnHold
    }

    override fun onGetMediaError(session: Session?) {
        Log.e(TAG, "Get media error")
        displayMessage(resources.getString(R.string.get_media_error))
    }

    /**
     * Quality updates are ignored.
     */
    override fun onQualityChanged(session: Session?, quality: Int) {}

}
