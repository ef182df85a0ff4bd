/*
 * Runs an emergency voice call together with a text chat, and reports the caller's location while
 * the screen is in use. The flow is: onCreate asks splashViewModel to prepare the user. The
 * prepare response fills the chat service intent and builds jaltatiaManager, then a token is
 * requested. When the token arrives, the audio interaction is created and call() places the call.
 * The interaction callbacks update the session-state label; remote alerting starts the chat
 * service, and ending exits the process. Chat traffic arrives through EventBus subscribers that
 * append to messageList, and location fixes are forwarded to the view model while the activity is
 * resumed.
 */
package tr.gov.garnerix.afad.ui.activities

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.WindowManager
import androidx.activity.addCallback
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.jaltatia.ocs.Services.Device.Video.Enums.CallQuality
import com.jaltatia.ocs.Services.Work.Enums.AudioDeviceError
import com.jaltatia.ocs.Services.Work.Enums.AudioDeviceType
import com.jaltatia.ocs.Services.Work.Enums.InteractionError
import com.jaltatia.ocs.Services.Work.Enums.InteractionState
import com.jaltatia.ocs.Services.Work.Interactions.Listeners.AudioInteractionListener
import com.jaltatia.ocs.Services.Work.Interactions.Listeners.ConnectionListener
import com.jaltatia.ocs.Services.Work.Interactions.Listeners.OnAudioDeviceChangeListener
import java.util.ArrayList
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tr.gov.garnerix.afad.LocationHelper
import tr.gov.garnerix.afad.R
import tr.gov.garnerix.afad.adapters.MessageListAdapter
import tr.gov.garnerix.afad.adapters.SuggestionAdapter
import tr.gov.garnerix.afad.jaltatia.JaltatiaManager
import tr.gov.garnerix.afad.base.BaseActivity
import tr.gov.garnerix.afad.chat.AfadService
import tr.gov.garnerix.afad.databinding.ActivityEmergencyCallBinding
import tr.gov.garnerix.afad.events.ChatComingMessageEvent
import tr.gov.garnerix.afad.events.ChatConnectedEvent
import tr.gov.garnerix.afad.events.ChatOutgoingMessageEvent
import tr.gov.garnerix.afad.events.ChatSendMessageEvent
import tr.gov.garnerix.afad.events.InterActionCreateFail
import tr.gov.garnerix.afad.events.SuggestionClickEvent
import tr.gov.garnerix.afad.extensions.getParcelableArrayCompat
import tr.gov.garnerix.afad.extensions.getData
import tr.gov.garnerix.afad.interfaces.LocationChangeListeners
import tr.gov.garnerix.afad.models.Message
import tr.gov.garnerix.afad.models.user.PrepareResponse
import tr.gov.garnerix.afad.utils.Listeners
import tr.gov.garnerix.afad.utils.videoServer

/**
 * The activity itself is passed as the listener for suggestions, text input, interaction state,
 * connection, audio devices and location, so every callback below lands on this one instance.
 */
class EmergencyCallActivity : BaseActivity(), Listeners, TextWatcher, AudioInteractionListener,
    ConnectionListener, OnAudioDeviceChangeListener, LocationChangeListeners {

    lateinit var binding: ActivityEmergencyCallBinding
    private var TAG = "EmergencyCallActivity"
    /**
     * Filled from the prepare response's video server, or from the videoServer setting when that is null,
     * and handed back in the result intent by finishActivity.
     */
    private var server = ""
    private var token = ""
    private var sessionId = ""
    private var serviceVdnNumber = ""
    /**
     * Set from the sender of each incoming chat message and used as the addressee of every
     * outgoing ChatSendMessageEvent, so sends always target whoever spoke last.
     */
    private var receiver = ""
    private var serviceIntent: Intent? = null
    private lateinit var suggestionList: Array<String>
    private lateinit var suggestionAdapter: SuggestionAdapter
    private var jaltatiaManager: JaltatiaManager? = null
    private var messageList: ArrayList<Message> = arrayListOf()
    private lateinit var messageAdapter: MessageListAdapter
    /**
     * Optional text from the launching intent; it is sent once, right after the first incoming
     * message supplies a receiver, and then cleared so it is never sent twice.
     */
    private var emergencyCallMessage = ""
    /**
     * Defaults to 0 when the extra is missing and is passed unchanged with every location report.
     */
    private var locationType = 0
    private var locationHelper: LocationHelper? = null
    /**
     * Becomes false when the user closes the suggestion panel, so further typing does not reopen
     * it; pressing the suggestion button sets it back to true.
     */
    private var shouldDisplaySuggestion = true
    /**
     * Assigned only inside the prepare-user observer; reading it before a successful response
     * would throw.
     */
    private lateinit var prepareResponse : PrepareResponse
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEmergencyCallBinding.inflate(layoutInflater)
        setContentView(binding.root)

        serviceIntent = Intent(this, AfadService::class.java)
        // Detects the soft keyboard on every layout pass: the part of the root view below the
        // visible frame counts as keyboard height. Example: with a root height of 2000 and a
        // visible bottom of 1200, the gap is 800, which is over 300 (15%), so the header is
        // hidden.
        binding.mainView.viewTreeObserver.addOnGlobalLayoutListener {
            val r = Rect()
            binding.mainView.getWindowVisibleDisplayFrame(r)
            val screenHeight = binding.mainView.rootView.height

            // Calculate the keyboard height
            val keypadHeight = screenHeight - r.bottom

            // Check if the keyboard is visible
            if (keypadHeight > screenHeight * 0.15) {
                binding.emergencyCallHeaderTextview.visibility = View.GONE
            } else {
                binding.emergencyCallHeaderTextview.visibility = View.VISIBLE
            }
        }
        // Keeps the display on for as long as this window is shown, so the screen does not time
        // out during the call.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        val message: String? = intent.getStringExtra("emergencyCallMessage")
        if (message != null) {
            emergencyCallMessage = message
        }
        locationType = intent.getIntExtra("locationType", 0)
        // The duration view starts stopped and shows the app name instead of a running time.
        binding.callDuration.stop()
        binding.callDuration.text = getString(R.string.app_name)

        locationHelper = LocationHelper(this, this)

        binding.suggestion.setOnClickListener {
            if (binding.suggestionBase.visibility == View.VISIBLE) {
                hideSuggestionList()
            } else {
                shouldDisplaySuggestion = true
                showSuggestionList()
            }
        }
        binding.hideSuggestionButton.setOnClickListener {
            shouldDisplaySuggestion = false
            hideSuggestionList()
        }

        messageAdapter = MessageListAdapter(this, messageList)
        binding.messagesRV.layoutManager = LinearLayoutManager(this)
        binding.messagesRV.adapter = messageAdapter

        suggestionList = resources.getStringArray(R.array.suggestions)
        suggestionAdapter = SuggestionAdapter(this, suggestionList, this)
        binding.suggestionRV.layoutManager = LinearLayoutManager(this)
        binding.suggestionRV.adapter = suggestionAdapter
        binding.suggestionRV.itemAnimator = DefaultItemAnimator()
        binding.suggestionRV.setItemViewCacheSize(32)
        // The suggestion panel starts hidden; only the suggestion button or typing shows it.
        hideSuggestionList()

        binding.messageText.addTextChangedListener(this)


        // Blank input is ignored. Sending only posts an event; the text enters messageList later,
        // when onChatOutgoingMessageEvent receives the echo.
        binding.sendMessage.setOnClickListener {
            if (binding.messageText.text.isNotEmpty()){
                val eventBus = EventBus.getDefault()
                eventBus.post(ChatSendMessageEvent(receiver, binding.messageText.text.toString()))
                binding.messageText.setText("")
            }
        }

        binding.endCallButton.setOnClickListener {
            hangup()
        }

        // Flips the current mute state and then reads it back for the label and icon. After
        // muting, for example, the button reads "unmute" with the volume-up icon.
        binding.mute.setOnClickListener {
            jaltatiaManager?.let {
                if (it.getAudioInteraction() != null) {
                    it.getAudioInteraction()!!.muteAudio(!it.getAudioInteraction()!!.isAudioMuted)
                    binding.mute.text =
                        if (it.getAudioInteraction()!!.isAudioMuted) getString(R.string.emergency_call_unmute) else getString(
                            R.string.emergency_call_mute
                        )
                    binding.mute.icon = AppCompatResources.getDrawable(
                        this, if (it.getAudioInteraction()!!.isAudioMuted) R.drawable.ic_baseline_volume_up_24 else R.drawable.ic_baseline_volume_off_24
                    )
                }

            }
        }

        // On a non-null prepare response, this puts the chat credentials into serviceIntent and
        // builds jaltatiaManager with this activity as all three listeners. Only after that does it
        // request the call token. A null response offers a retry of the prepare request, or
        // otherwise finishes the activity.
        splashViewModel.successPrepareUserLiveData.observe(this){
            if (it != null){
                prepareResponse = it
                serviceIntent!!.putExtra("server",  prepareResponse.resultObject?.xmppServer)
                serviceIntent!!.putExtra("domain", prepareResponse.resultObject?.xmppDomain)
                serviceIntent!!.putExtra("id", sharedPreferences.getData("702f91ab9fea153bcb528bf99f4b744f"))
                serviceIntent!!.putExtra("password", prepareResponse.resultObject?.xmppPassword.toString())
                // Each value falls back to a built-in default when the response leaves it null.
                server = prepareResponse.resultObject?.videoServer ?: videoServer
                serviceVdnNumber = prepareResponse.resultObject?.vdnNumber ?: "7980001"
                jaltatiaManager = JaltatiaManager(
                    application,
                    serviceVdnNumber,
                    server,
                    8444,
                    this,
                    this,
                    this
                )
                // The token must be requested after jaltatiaManager exists, because the token
                // observer calls createAudioInteraction on it.
                splashViewModel.jaltatiaTokenRequest(server)

            }
            else{
                showDialog(
                    this,
                    R.string.error_dialog_title,
                    R.string.emergency_service_unavailable,
                    R.string.common_again2,
                    { splashViewModel.prepareUserRequest() },
                    { finishActivity() })
            }

        }

        // createAudioInteraction has to run before call(), which dereferences
        // getAudioInteraction() with !!. A null or empty token instead offers a retry of only the
        // token request.
        splashViewModel.successJaltatiaTokenLiveData.observe(this){ jaltatiaTokenResponse ->
            if (jaltatiaTokenResponse != null && !jaltatiaTokenResponse.token.isNullOrEmpty()) {
                token = jaltatiaTokenResponse.token!!
                jaltatiaManager?.createAudioInteraction(token)
                call()
                Log.d(TAG, "Jaltatia token : received")
            }

            else {
                Log.d(TAG, "Jaltatia token : failed")
                showDialog(
                    this,
                    R.string.error_dialog_title,
                    R.string.call_start_failed,
                    R.string.common_again2,
                    { splashViewModel.jaltatiaTokenRequest(server) },
                    { })
            }

        }

        // Starts the whole chain; both observers above are already registered to receive its
        // results.
        splashViewModel.prepareUserRequest()

        // Back presses never leave directly; they always go through the hang-up confirmation.
        onBackPressedDispatcher.addCallback {
            showHangupDialog()
        }
    }

    /**
     * When confirmed, this discards and ends the audio interaction, then ends the interaction
     * through jaltatiaManager. The process is killed 1500 ms later, whether or not those requests
     * have completed.
     */
    fun showHangupDialog(){
        showDialog(
            this,
            R.string.emergency_call_title,
            R.string.emergency_call_end,
            R.string.common_finish,
            {
                jaltatiaManager?.let {
                    it.getAudioInteraction()?.discard()
                    it.getAudioInteraction()?.end()
                    jaltatiaManager?.discardInterAction()
                    jaltatiaManager?.endInterAction()
                }
                GlobalScope.launch {
                    delay(1500)
                    System.exit(0)
                }
            }
        )
    }

    private fun showSuggestionList() {
        binding.suggestionBase.visibility = View.VISIBLE
        filterSuggestionList()
    }

    /**
     * Matching is a case-sensitive substring test against the current input, so empty input keeps
     * every entry. If nothing matches, the panel hides, but the counter is still updated and shows
     * 0.
     */
    private fun filterSuggestionList() {
        val filteredList =
            suggestionList.filter { it.contains(binding.messageText.text.toString()) }
        suggestionAdapter.setItems(filteredList.toTypedArray())
        suggestionAdapter.notifyDataSetChanged()
        if (filteredList.isEmpty()) {
            hideSuggestionList()
        }
        binding.suggestionCounter.text = getString(R.string.suggestion_count, filteredList.size)
    }

    private fun hideSuggestionList() {
        binding.suggestionBase.visibility = View.GONE
    }

    /**
     * Clearing the field always hides the panel. Any other text reopens and refilters it, unless
     * the user dismissed it.
     */
    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
        if (text != null && text.isEmpty()) {
            hideSuggestionList()
        } else if (shouldDisplaySuggestion) {
            showSuggestionList()
        }
    }

    /**
     * Tapping a suggestion sends it at once to the current receiver and clears the input. It does
     * not go through the send button.
     */
    override fun onItemClick(position: Int, message: String) {
        EventBus.getDefault().post(ChatSendMessageEvent(receiver, message))
        hideSuggestionList()
        binding.messageText.setText(null)
    }

    override fun onResume() {
        super.onResume()
        startLocationUpdates()
    }

    /**
     * Leaving the foreground tears the call down: endCall stops the chat service and discards the
     * interaction, and location updates stop as well.
     */
    override fun onPause() {
        super.onPause()
        endCall()
        locationHelper?.removeLocationUpdate()
    }

    /**
     * Any exception during teardown is turned into an error dialog whose only action finishes the
     * activity.
     */
    private fun endCall() {
        try {

            stopService(serviceIntent)
            binding.callDuration.stop()
            if (jaltatiaManager != null && jaltatiaManager!!.getAudioInteraction() != null) {
                jaltatiaManager!!.discardInterAction()
            }
        } catch (ex: Exception) {

            showDialog(
                this,
                R.string.error_dialog_title,
                R.string.error_hangup,
                R.string.common_ok,
                { finishActivity() })
        }
    }

    /**
     * Returns RESULT_OK with the server and sessionId fields to the caller before closing.
     */
    fun finishActivity() {
        val intent = Intent()
        intent.putExtra("server", server)
        intent.putExtra("sessionId", sessionId)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        endCall()
    }

    /**
     * Listeners are unregistered only when an audio interaction exists, and always before the
     * activity closes.
     */
    override fun finish() {
        if (jaltatiaManager != null && jaltatiaManager!!.getAudioInteraction() != null) {
            jaltatiaManager?.unregisterListeners()
        }
        super.finish()
    }

    /**
     * Updates start only if at least one of the fine or coarse location permissions is granted.
     * Otherwise this returns silently and nothing is requested here.
     */
    private fun startLocationUpdates() {
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        locationHelper?.startLocationUpdate()
    }

    /**
     * Each fix is sent as string coordinates together with the locationType given at launch.
     */
    override fun onLocationChanged(lat: Double, lng: Double) {
        splashViewModel.insertSipCallLocationRequest(locationType, lat.toString(), lng.toString())
    }

    /**
     * The field is reassigned to the restored list, so a new adapter is built. The previous
     * adapter would still point at the old list.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        messageList = savedInstanceState.getParcelableArrayCompat("list", Message::class.java) ?: arrayListOf()
        messageAdapter = MessageListAdapter(this, messageList)
        binding.messagesRV.adapter = messageAdapter
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelableArrayList("list", messageList)
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChatConnectedEvent(event: ChatConnectedEvent) {

    }

    /**
     * Incoming text is stored with type 0; outgoing text uses 1. Input controls are enabled once a
     * message has been added, and the list scrolls to the newest entry.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChatComingMessageEvent(event: ChatComingMessageEvent) {
        receiver = event.sender
        messageList.add(Message(event.message, 0, Date().time))
        if (messageList.size > 0) {
            binding.sendMessage.isEnabled = true
            binding.messageText.isEnabled = true
            binding.suggestion.isEnabled = true
        }
        messageAdapter.messageList = messageList
        messageAdapter.notifyDataSetChanged()
        binding.messagesRV.scrollToPosition(messageList.size - 1)
        // The launch message is sent only now, because receiver is known only after an incoming
        // message.
        if (emergencyCallMessage.isNotEmpty()) {
            EventBus.getDefault().post(ChatSendMessageEvent(receiver, emergencyCallMessage))
            emergencyCallMessage = ""
        }
    }

    /**
     * This is where sent text becomes visible: each confirmed outgoing message is appended as type
     * 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChatOutgoingMessageEvent(event: ChatOutgoingMessageEvent) {
        messageList.add(Message(event.message, 1, Date().time))
        messageAdapter.messageList = messageList
        messageAdapter.notifyDataSetChanged()
        binding.messagesRV.scrollToPosition(messageList.size - 1)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSuggestionClickEvent(event: SuggestionClickEvent) {
        binding.messageText.setText(event.suggestion)
    }

    override fun afterTextChanged(text: Editable?) {}
    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

    /**
     * Unmutes, starts the interaction and shows its current state. Any failure, including a
     * missing interaction, posts the hang-up dialog on the main thread.
     */
    private fun call() {
        Log.d(TAG, "Placing call")
        try {
            jaltatiaManager?.getAudioInteraction()!!.muteAudio(false)
            jaltatiaManager?.startInterAction()

            convertSessionState(jaltatiaManager?.getAudioInteraction()!!.getInteractionState())
        } catch (ex: Exception) {
            GlobalScope.launch {
                withContext(Dispatchers.Main) {
                    showHangupDialog()
                }
            }
        }

    }

    private fun hangup() {
        try {
            Log.d(TAG, "Hang-up")
            showHangupDialog()
        } catch (ex: Exception) {
            Log.d(TAG, "Exception in hang-up", ex)
        }
    }

    /**
     * Maps each interaction state to its label. A null state shows "unknown", and nothing is
     * touched once the activity is destroyed.
     */
    private fun convertSessionState(interactionState: InteractionState?) {
        if (!isDestroyed) {
            interactionState?.let {
                binding.sessionState.text = when (interactionState) {
                    InteractionState.ENDED -> getString(R.string.ended)
                    InteractionState.ESTABLISHED -> getString(R.string.established)
                    InteractionState.ENDING -> getString(R.string.ending)
                    InteractionState.FAILED -> getString(R.string.failed)
                    InteractionState.IDLE -> getString(R.string.idle)
                    InteractionState.INITIATING -> getString(R.string.initiating)
                    InteractionState.REMOTE_ALERTING -> getString(R.string.remote_alerting)
                    else -> getString(R.string.unknown_status)
                }
            } ?: run {
                binding.sessionState.text = getString(R.string.unknown_status)
            }
        }
    }

    override fun onInteractionInitiating() {
        Log.d("--> updateCallState ", "onInteractionInitiating")
        // Each of these state callbacks re-reads the state from jaltatiaManager instead of trusting
        // the event, and redraws the label.
        convertSessionState(jaltatiaManager?.getInteractionState())
    }

    override fun onInteractionActive() {
        Log.d("--> updateCallState ", "onInteractionActive")
        convertSessionState(jaltatiaManager?.getInteractionState())
        // The ring-back tone started in onInteractionRemoteAlerting stops here, once the call
        // becomes active.
        jaltatiaManager?.stopRingBackTone()
    }

    /**
     * A dialog without cancel lets the user discard the interaction. The process exits 1500 ms
     * later, regardless of the dialog.
     */
    override fun onInteractionEnded() {
        Log.d("--> updateCallState ", "onInteractionEnded")
        convertSessionState(jaltatiaManager?.getInteractionState())
        showDialogWithoutCancel(
            this,
            R.string.call_ended,
            R.string.emergency_call_ended,
            R.string.common_ok,
            {
                jaltatiaManager?.discardInterAction()
            }
        )
        GlobalScope.launch {
            delay(1500)
            System.exit(0)
        }
    }

    override fun onInteractionHeld() {
        Log.d("--> updateCallState ", "onInteractionHeld")
        convertSessionState(jaltatiaManager?.getInteractionState())
    }

    override fun onInteractionUnheld() {
        Log.d("--> updateCallState ", "onInteractionUnheld")
        convertSessionState(jaltatiaManager?.getInteractionState())
    }

    /**
     * A failure shows an error dialog but neither ends the call nor exits; the user can still hang
     * up.
     */
    override fun onInteractionFailed(error: InteractionError?) {
        Log.d("--> updateCallState ", "onInteractionFailed" + error)
        convertSessionState(jaltatiaManager?.getInteractionState())
        showDialogWithoutCancel(
            this,
            R.string.error_dialog_title,
            R.string.failed,
            R.string.common_ok,
            {})
    }

    /**
     * A completed discard closes the activity with its result, through finishActivity.
     */
    override fun onDiscardComplete() {
        Log.d("--> updateCallState ", "onDiscardComplete")
        finishActivity()
    }

    override fun onInteractionHeldRemotely() {
        Log.d("--> updateCallState ", "onInteractionHeldRemotely")
    }

    override fun onInteractionUnheldRemotely() {
        Log.d("--> updateCallState ", "onInteractionUnheldRemotely")
    }

    /**
     * The chat service starts only once the remote side is alerting, so chat runs only for calls
     * that got this far. The ring-back tone starts at the same point.
     */
    override fun onInteractionRemoteAlerting() {
        Log.d("--> updateCallState ", "onInteractionRemoteAlerting")
        convertSessionState(jaltatiaManager?.getInteractionState())

        startService(serviceIntent)
        jaltatiaManager?.startRingBackTone()
    }

    override fun onInteractionAudioMuteStatusChanged(muted: Boolean) {
        Log.d("--> updateCallState ", "onInteractionAudioMuteStatusChanged")
    }

    /**
     * Quality is shown on a 20-point scale, so a value of 3 is displayed as 60. The update is
     * moved to the main thread.
     */
    override fun onInteractionQualityChanged(quality: CallQuality?) {
        Log.d("--> updateCallState ", "onInteractionQualityChanged")
        GlobalScope.launch {
            withContext(Dispatchers.Main) {
                quality?.let {
                    binding.signal.text = getString(R.string.emergency_call_signal, it.value * 20)
                }
            }
        }
    }

    override fun onInteractionServiceConnecting() {
        Log.d("--> updateCallState ", "onInteractionServiceConnecting")
    }

    override fun onInteractionServiceConnected() {
        Log.d("--> updateCallState ", "onInteractionServiceConnected")
    }

    override fun onInteractionServiceDisconnected(error: InteractionError?) {
        Log.d("--> updateCallState ", "onInteractionServiceDisconnected")
    }

    override fun onAudioDeviceListChanged(devices: List<AudioDeviceType?>?) {
        Log.e("audioDeviceMG", devices?.size.toString())
    }

    /**
     * The device name is force-unwrapped for logging, so a null device would throw here.
     */
    override fun onAudioDeviceChanged(device: AudioDeviceType?) {
        Log.e("audioDeviceMG", device?.name!!)
    }

    override fun onAudioDeviceError(error: AudioDeviceError?) {
        Log.e("audioDeviceMG", error?.name!!)
    }

    /**
     * If creating the interaction fails, the activity closes at once with its result.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onInterActionCreateFailEvent(@Suppress("UNUSED_PARAMETER") event: InterActionCreateFail) {
        finishActivity()
    }
}
