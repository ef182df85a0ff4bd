/*
 * Runs a chat screen that sends typed or suggested text, plus the device's position, to a paired
 * Bluetooth serial device and lists its replies. Start-up is a chain: onCreate asks for
 * permissions, openBluetooth turns the radio on if needed, and initBluetoothConnection starts a
 * serial service. That service's state listener picks a paired device by name, connects, and after
 * a delay opens the conversation. Every message, sent or received, goes through notifyNewMessage,
 * which frames outgoing text for the radio and appends each message to messageList for the list
 * adapter. Positions from the fused location provider land in lastLocation, and a suggestion panel
 * filters a string array by the typed text.
 */
package tr.gov.garnerix.afad.ui.activities

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import app.akexorcist.bluetotohspp.library.BluetoothSPP
import app.akexorcist.bluetotohspp.library.BluetoothState
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tr.gov.garnerix.afad.R
import tr.gov.garnerix.afad.adapters.MessageListAdapter
import tr.gov.garnerix.afad.adapters.SuggestionAdapter
import tr.gov.garnerix.afad.base.BaseActivity
import tr.gov.garnerix.afad.databinding.ActivityBluetoothCommunicationBinding
import tr.gov.garnerix.afad.events.SuggestionClickEvent
import tr.gov.garnerix.afad.models.Message
import tr.gov.garnerix.afad.utils.Listeners
import tr.gov.garnerix.afad.extensions.getData
import java.util.Date

/**
 * Passes itself to SuggestionAdapter, whose row clicks arrive in onItemClick, and watches the
 * message field through the TextWatcher callbacks.
 */
class BluetoothCommunicationActivity : BaseActivity(), Listeners, TextWatcher {

    lateinit var adapter: BluetoothAdapter
    private var lastLocation: Location? = null
    private lateinit var binding: ActivityBluetoothCommunicationBinding
    /**
     * Stays null until initBluetoothConnection runs, so the send button does nothing before the
     * Bluetooth chain has started.
     */
    private var bt: BluetoothSPP? = null
    private var identityNumber: String? = null
    /**
     * Holds every shown message in arrival order and is saved and restored across recreation under
     * the key "list".
     */
    var messageList: ArrayList<Message> = arrayListOf()
    /**
     * Null until startConversation or onRestoreInstanceState creates it; notifyNewMessage
     * dereferences it with !!, so no message may be added before then.
     */
    private var messageAdapter: MessageListAdapter? = null
    var requestingLocationUpdates: Boolean = true
    private lateinit var fusedLocationProviderClient: FusedLocationProviderClient
    /**
     * Put in front of every outgoing message after it has been padded.
     */
    private val defaultMessagePrefix = "AT+TRANS=0:"
    /**
     * Sent once on each connection, five seconds before the conversation opens.
     */
    private val restoreMessage = "ATZ"
    /**
     * Set to false by the hide button so typing stops reopening the panel, and set back to true
     * only by the suggestion button.
     */
    private var shouldDisplaySuggestion = true
    private lateinit var suggestionList: Array<String>
    private lateinit var suggestionAdapter: SuggestionAdapter
    /**
     * Registered as a field initializer because the Activity Result API needs registration before
     * the activity starts; if the user refuses to enable Bluetooth, the chain simply stops here.
     */
    private val requestBluetoothEnableResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            initBluetoothConnection()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBluetoothCommunicationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initViewModel(splashViewModel)
        binding.sendMessage.setOnClickListener {
            // Needs non-empty text and a created BluetoothSPP; the field is cleared only after the
            // message has been handed on.
            if (binding.messageText.text.isNotEmpty() && bt != null) {
                notifyNewMessage(
                    Message(
                        binding.messageText.text.toString(),
                        1,
                        Date().time
                    )
                )
                binding.messageText.setText("")
            }
        }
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
        // The list starts hidden and is only shown by typing or by the suggestion button.
        suggestionList = resources.getStringArray(R.array.suggestions)
        suggestionAdapter = SuggestionAdapter(this, suggestionList, this)
        binding.suggestionRV.layoutManager = LinearLayoutManager(this)
        binding.suggestionRV.adapter = suggestionAdapter
        binding.suggestionRV.itemAnimator = DefaultItemAnimator()
        hideSuggestionList()
        binding.messageText.addTextChangedListener(this)
        // May be null, in which case sendLocation sends the position without an identity part.
        this.identityNumber = sharedPreferences.getData("702f91ab9fea153bcb528bf99f4b744f")
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this)
        // Starts the permission, enable and connect chain; nothing Bluetooth-related happens
        // before it completes.
        setupPermissions()
    }

    fun showSuggestionList() {
        binding.suggestionBase.visibility = View.VISIBLE
        filterSuggestionList()
    }


    /**
     * Keeps suggestions containing the typed text as a case-sensitive substring; empty text
     * matches all of them, while "xyz" with no match empties the list, hides the panel and sets
     * the counter to 0.
     */
    private fun filterSuggestionList() {
        val filterList = suggestionList.filter {
            it.contains(binding.messageText.text.toString())
        }
        suggestionAdapter.setItems(filterList.toTypedArray())
        suggestionAdapter.notifyDataSetChanged()
        if (filterList.isEmpty()) {
            hideSuggestionList()
        }
        binding.suggestionCounter.text = getString(R.string.suggestion_count, filterList.size)
    }

    private fun hideSuggestionList() {
        binding.suggestionBase.visibility = View.GONE
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Empty text always hides the panel, and non-empty text reopens it only while
        // shouldDisplaySuggestion is true.
        if (s != null && s.isEmpty()) {
            hideSuggestionList()
        } else if (shouldDisplaySuggestion) {
            showSuggestionList()
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun onItemClick(position: Int, message: String) {
        // Like the send button, a suggestion sends nothing until the conversation has started.
        if (!binding.sendMessage.isEnabled) return
        // Sends the tapped suggestion at once, unlike onSuggestionClickEvent, which only copies it
        // into the text field.
        notifyNewMessage(
            Message(
                message,
                1,
                Date().time
            )
        )
        hideSuggestionList()
    }

    private fun startConversation() {
        // Runs only after a connection, so the send button and suggestion taps stay inert before
        // then.
        binding.sendMessage.isEnabled = true
        messageAdapter = MessageListAdapter(this, messageList)
        binding.bluetoothMessageList.layoutManager = LinearLayoutManager(this)
        binding.bluetoothMessageList.adapter = messageAdapter
        // Built with 2, so notifyNewMessage shows it but does not send it over Bluetooth.
        notifyNewMessage(Message(getString(R.string.bluetooth_connection_information_message), 2, Date().time))
        // The position is the first outgoing message of every conversation.
        sendLocation()
    }

    private fun sendLocation() {
        var message: String
        if (lastLocation != null) {
            // Longitude comes first, then latitude, each cut to nine characters of its decimal
            // text: 32.123456789 becomes "32.123456".
            message = "${lastLocation!!.longitude.toString().take(9)}/${lastLocation!!.latitude.toString().take(9)}"
        } else {
            // A fixed pair is sent when no position is known yet.
            message = "32.80514/39.8952"
        }
        if (identityNumber != null) {
            // With an identity of "123", the message becomes "longitude/latitude/123".
            message += "/$identityNumber"
        }
        if (message.isNotEmpty()) {
            notifyNewMessage(Message(message, 1, Date().time))
        }
    }

    private fun notifyNewMessage(message: Message) {
        // Only messages whose isMe() returns 1 go out over Bluetooth; received (0) and
        // informational (2) messages are only listed.
        if (message.isMe() == 1) {
            // Outgoing messages are padded with '#' to at least 50 characters
            var newMessage = message.message
            // "help" gets 46 '#' characters to reach 50 and is sent as "AT+TRANS=0:help###…"; text
            // of 50 or more characters is left unchanged.
            while (newMessage.length < 50) {
                newMessage += "#"
            }
            sendMessageViaBluetooth(defaultMessagePrefix + newMessage)
        }
        messageList.add(message)
        // Reassigns the same list, which also re-attaches it after onRestoreInstanceState has
        // swapped messageList.
        messageAdapter!!.messageList = messageList
        messageAdapter!!.notifyDataSetChanged()
        // Keeps the newest message in view.
        binding.bluetoothMessageList.scrollToPosition(messageList.size - 1)
    }

    private fun sendMessageViaBluetooth(message: String) {
        // The same message is sent three times, one second apart, without holding the main thread
        lifecycleScope.launch {
            // lifecycleScope cancels the coroutine when the activity is destroyed, so pending
            // repeats are dropped.
            bt!!.send(message, true)
            delay(1000)
            bt!!.send(message, true)
            delay(1000)
            bt!!.send(message, true)
        }
    }

    private fun connected() {
        // Waits five seconds, without holding the main thread, before the loading dialog closes and
        // the conversation starts. The "ATZ" reset has already been sent by then.
        lifecycleScope.launch {
            // If the screen is destroyed during the wait, the coroutine is cancelled and the
            // conversation never starts.
            delay(5000)
            hideLoadingWithTitle()
            showSnackBar(getString(R.string.bluetooth_device_searh_success))
            Log.i("BT", "STATE_CONNECTED")
            startConversation()
        }
    }

    private fun initBluetoothConnection() {
        // Asynchronous: the cached position may arrive after the connection, and a null result
        // keeps any existing lastLocation.
        fusedLocationProviderClient.lastLocation.addOnSuccessListener {
            if (it != null) {
                lastLocation = it
            }
        }
        bt = BluetoothSPP(this)
        bt!!.setBluetoothStateListener { state ->
            when (state) {
                BluetoothState.STATE_CONNECTED -> {
                    // Sent right away on connection, while connected() delays everything else.
                    bt!!.send(restoreMessage, true)
                    connected()
                }
                BluetoothState.STATE_CONNECTING -> {
                    Log.i("BT", "STATE_CONNECTING")
                    showLoadingWithTitle(R.string.bluetooth_device_searhing)
                }
                BluetoothState.STATE_LISTEN -> {
                    showLoadingWithTitle(R.string.bluetooth_device_searhing)
                    Log.i("BT", "STATE_LISTEN")
                    // The first paired device whose name contains the filter text wins; an empty
                    // address afterwards means no device matched.
                    var afadDeviceAddress = ""
                    val deviceList = bt!!.pairedDeviceAddress
                    val deviceNameList = bt!!.pairedDeviceName
                    for (i in deviceList.indices) {
                        Log.i("BT", "Paired Devices : " + deviceNameList[i] + " - " + deviceList[i])
                        if (deviceNameList[i].contains("afad")) {
                            afadDeviceAddress = deviceList[i]
                            break
                        }
                    }
                    if (afadDeviceAddress.isNotEmpty()) {
                        bt!!.connect(afadDeviceAddress)
                    } else {
                        hideLoadingWithTitle()
                        showSnackBar(getString(R.string.bluetooth_device_searh_fail))
                    }
                }
                BluetoothState.STATE_NONE -> {
                    Log.i("BT", "STATE_NONE")
                    hideLoadingWithTitle()
                    showSnackBar(getString(R.string.bluetooth_device_searh_fail))
                }
                else -> {
                    Log.i("BT", "YOK")
                    hideLoadingWithTitle()
                    showSnackBar(getString(R.string.bluetooth_device_searh_fail))
                }
            }
        }
        bt!!.setOnDataReceivedListener { _, data ->
            Log.i("BT", "Received Data : " + data)
            // Expects "IN_DATA:" at the start, then a one-character code at index 8 and text from
            // index 10: "IN_DATA:0:hello" gives code "0" and message "hello".
            if (data.length > 8 && data.contains("IN_DATA:")) {
                var message = ""
                when (data.substring(8, 9)) {
                    "0" -> {
                        message = data.substring(10)
                    }
                    "1" -> {
                        // Codes 1 to 3 show fixed texts instead of any payload.
                        message = "Hazır mesaj 1. Bu bir hazır mesajdır. Hazır mesajlar editlenebilir ve uzunluk sınırlaması bulunmaz. "
                    }
                    "2" -> {
                        message = "Hazır mesaj 2. Bu bir hazır mesajdır. Hazır mesajlar editlenebilir ve uzunluk sınırlaması bulunmaz. "
                    }
                    "3" -> {
                        message = "Hazır mesaj 3. Bu bir hazır acil durum mesajıdır. Hazır mesajlar editlenebilir ve uzunluk sınırlaması bulunmaz. "
                    }
                    else -> {
                        // Unknown codes leave message empty, so nothing is added to the list.
                        Log.i("BT", "IN_DATA : ERRROR : " + data.substring(8, 9))
                    }
                }
                if (message.isNotEmpty()) {
                    notifyNewMessage(
                        Message(
                            message,
                            0,
                            Date().time
                        )
                    )
                }
            }
        }
        // The service is set up before it is started; the state listener above then drives the
        // rest.
        bt!!.setupService()
        bt!!.startService(false)
    }

    fun setupPermissions() {
        // Asks for Bluetooth and both location permissions together; only when all four are
        // granted does it move on to openBluetooth.
        Dexter.withContext(this)
            .withPermissions(Manifest.permission.BLUETOOTH,
                             Manifest.permission.BLUETOOTH_ADMIN,
                             Manifest.permission.ACCESS_COARSE_LOCATION,
                             Manifest.permission.ACCESS_FINE_LOCATION)
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    if (report.areAllPermissionsGranted()) {
                        openBluetooth()
                    } else if (!report.isAnyPermissionPermanentlyDenied) {
                        // A denial re-runs the whole request, so openBluetooth is reached only
                        // once all four permissions are granted; a permanent denial ends it.
                        setupPermissions()
                    }
                }

                override fun onPermissionRationaleShouldBeShown(permissions: MutableList<PermissionRequest>?, token: PermissionToken?) {
                    // Continues the request without showing any explanation.
                    token?.continuePermissionRequest()
                }

            })
            .check()
    }

    fun openBluetooth() {
        // Each call reads the default adapter again, and an already enabled radio skips the enable
        // prompt.
        adapter = BluetoothAdapter.getDefaultAdapter()
        if (!adapter.isEnabled) {
            val enableIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            requestBluetoothEnableResult.launch(enableIntent)
        } else {
            initBluetoothConnection()
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Replaces the list and adapter with the saved messages, or with an empty list if nothing
        // was saved.
        messageList = savedInstanceState.getParcelableArrayList<Message>("list") ?: arrayListOf()
        messageAdapter = MessageListAdapter(this, messageList)
        binding.bluetoothMessageList.adapter = messageAdapter
    }

    override fun onDestroy() {
        super.onDestroy()
        // The link and its service end with the screen; a recreated screen starts its own.
        bt?.stopService()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Pairs with onRestoreInstanceState through the same "list" key.
        outState.putParcelableArrayList("list", messageList)
    }

    override fun onResume() {
        super.onResume()
        // True at first start and after each pause, so every resume following a pause requests
        // updates again.
        if (requestingLocationUpdates) {
            startLocationUpdates()
        }
    }

    override fun onPause() {
        super.onPause()
        // Updates stop while paused, and onResume requests them again.
        fusedLocationProviderClient.removeLocationUpdates(locationCallback)
        requestingLocationUpdates = true
    }

    private fun startLocationUpdates() {
        // Gives up silently unless fine or coarse location has been granted, and leaves the flag
        // set so the next resume tries again.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return
        }
        val request = LocationRequest.create()
        request.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        // Asks for a fix about every 30 seconds but accepts one as often as every 15 seconds,
        // delivered on the main thread.
        request.interval = 30 * 1000
        request.fastestInterval = 15 * 1000
        fusedLocationProviderClient.requestLocationUpdates(request, locationCallback, Looper.getMainLooper())
        // Cleared after a request, so a resume without a pause in between does not request again.
        requestingLocationUpdates = false
    }

    var locationCallback: LocationCallback = object : LocationCallback() {
        // A null result is ignored, and a batch is applied in order, so lastLocation ends up
        // holding the batch's last entry.
        override fun onLocationResult(locationResult: LocationResult?) {
            if (locationResult == null) {
                return
            }

            for (location in locationResult.locations) {
                onLocationChanged(location)
            }
        }
    }

    fun onLocationChanged(location: Location) {
        // Only the first position, when lastLocation is still null, can trigger a send, and only
        // once the conversation and bt exist; if the cached position already filled lastLocation,
        // updates only refresh it.
        if (lastLocation != null) {
            lastLocation = location
        } else {
            lastLocation = location
            if (messageAdapter != null && bt != null) {
                sendLocation()
            }
        }
    }

    /**
     * Delivered on the main thread; setting the text fires onTextChanged, which filters the
     * suggestions again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSuggestionClickEvent(event: SuggestionClickEvent) {
        binding.messageText.setText(event.suggestion)
    }

}
