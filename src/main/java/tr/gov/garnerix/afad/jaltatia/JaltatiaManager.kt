/*
 * Wraps a voice-call client library so the app can place one audio interaction at a time and loop
 * a ringback tone while it connects. createAudioInteraction builds a fresh Work from the gateway
 * settings, then creates and configures the interaction kept in audioInteraction. Every other call
 * method acts on that stored interaction and does nothing while it is null, so
 * createAudioInteraction must run first. A creation failure is posted as InterActionCreateFail on
 * the default EventBus, while exceptions thrown later are only logged.
 */
package tr.gov.garnerix.afad.jaltatia

import android.app.Application
import android.media.MediaPlayer
import android.util.Log

import com.jaltatia.ocs.Config.ClientConfiguration
import com.jaltatia.ocs.Config.WebGatewayConfiguration
import com.jaltatia.ocs.OceanaCustomerWebVoiceVideo
import com.jaltatia.ocs.Services.Work.Enums.AudioDeviceType
import com.jaltatia.ocs.Services.Work.Enums.InteractionState
import com.jaltatia.ocs.Services.Work.Enums.PlatformType
import com.jaltatia.ocs.Services.Work.Interactions.AudioInteraction
import com.jaltatia.ocs.Services.Work.Interactions.Listeners.AudioInteractionListener
import com.jaltatia.ocs.Services.Work.Interactions.Listeners.ConnectionListener
import com.jaltatia.ocs.Services.Work.Interactions.Listeners.OnAudioDeviceChangeListener
import com.jaltatia.ocs.Services.Work.Schema.Resource
import com.jaltatia.ocs.Services.Work.Schema.Service
import com.jaltatia.ocs.Services.Work.Work

import java.util.ArrayList
import java.util.logging.Level

import javax.inject.Inject

import org.greenrobot.eventbus.EventBus

import tr.gov.garnerix.afad.R
import tr.gov.garnerix.afad.events.InterActionCreateFail

class JaltatiaManager @Inject constructor(
    var application: Application,
    var destinationAddress: String,
    var webGatewayAddress: String,
    var port: Int,
    private val audioDeviceChangeListener: OnAudioDeviceChangeListener,
    private val audioInteractionListener: AudioInteractionListener,
    private val connectionListener: ConnectionListener
) {

    /**
     * Created once at construction from the raw ringback resource and shared by startRingBackTone,
     * stopRingBackTone and discardInterAction.
     */
    private val mediaPlayer: MediaPlayer = MediaPlayer.create(application, R.raw.ringback)
    /**
     * Null until createAudioInteraction gets one from the library; each call replaces it.
     */
    private var audioInteraction: AudioInteraction? = null

    fun getAudioInteraction() = audioInteraction

    /**
     * Builds new gateway and client configurations on every call, so changes to webGatewayAddress
     * or port take effect on the next interaction; the connection is always marked secure.
     */
    private fun createWork(): Work {

        val webGatewayConfiguration = WebGatewayConfiguration()
        webGatewayConfiguration.setWebGatewayAddress(webGatewayAddress)
        webGatewayConfiguration.setPort(port)
        webGatewayConfiguration.setSecure(true)
        webGatewayConfiguration.setWebGatewayUrlPath("csa/resources/tenants/default")

        val clientConfiguration = ClientConfiguration()
        clientConfiguration.setWebGatewayConfiguration(webGatewayConfiguration)

        val oceanaVoiceVideoWebCustomer = OceanaCustomerWebVoiceVideo(clientConfiguration)
        oceanaVoiceVideoWebCustomer.registerLogger(Level.ALL)

        val work = oceanaVoiceVideoWebCustomer.createWork()

        val services = createServices()
        work.setServices(services)

        val resources = createResources()
        work.setResources(resources)

        return work
    }

    private fun createServices(): List<Service> {
        return ArrayList<Service>()
    }

    private fun createResources(): List<Resource> {
        return ArrayList<Resource>()
    }

    fun createAudioInteraction(token: String) {
        // An empty token never reaches the library and gets the same failure event as a null
        // interaction.
        if (token.isEmpty()) {
            EventBus.getDefault().post(InterActionCreateFail(true))
            return
        }

        val work: Work = createWork()
        audioInteraction =
            work.createAudioInteraction(application, audioDeviceChangeListener)
        // The interaction is routed to the speaker and given its destination, platform and token
        // before the two listeners are attached.
        if (audioInteraction != null) {
            audioInteraction?.setAudioDevice(AudioDeviceType.SPEAKER)
            audioInteraction?.setDestinationAddress(destinationAddress)
            audioInteraction?.setPlatformType(PlatformType.ELITE)
            audioInteraction?.setAuthorizationToken(token)
            audioInteraction?.registerListener(audioInteractionListener)
            audioInteraction?.registerConnectionListener(connectionListener)
        } else {
            EventBus.getDefault().post(InterActionCreateFail(true))
        }

    }

    /**
     * The safe call makes this a no-op without an interaction; exceptions are logged, not
     * rethrown, so the caller gets no failure signal, and one with a null message is not logged at
     * all.
     */
    fun startInterAction() {
        try {
            audioInteraction?.start()
        } catch (e: Exception) {
            e.message?.let { Log.e("--> jaltatiaManagerStartInterAction ", it) }
        }
    }

    fun endInterAction() {
        try {
            audioInteraction?.end()
        } catch (e: Exception) {
            e.message?.let { Log.e("--> jaltatiaManagerEndInterAction ", it) }
        }
    }

    /**
     * The tone repeats until stopRingBackTone or discardInterAction is called.
     */
    fun startRingBackTone() {
        mediaPlayer.start()
        mediaPlayer.isLooping = true
    }

    fun stopRingBackTone() {
        mediaPlayer.stop()
        // A stopped player must be prepared again before the next startRingBackTone.
        mediaPlayer.prepare()
    }

    fun discardInterAction() {
        try {
            // Stopping the tone comes before discard, so it stops even if discard throws.
            stopRingBackTone()
            audioInteraction?.discard()
        } catch (e: Exception) {
            e.message?.let { Log.e("--> jaltatiaManagerDiscardInterAction ", it) }
        }
    }

    /**
     * Detaches the same two listener instances that createAudioInteraction registered.
     */
    fun unregisterListeners() {
        try {
            audioInteraction?.unregisterListener(audioInteractionListener)
            audioInteraction?.unregisterConnectionListener(connectionListener)
        } catch (e: Exception) {
            e.message?.let { Log.e("--> jaltatiaManagerUnregisterListeners ", it) }
        }
    }

    /**
     * Null means there is no interaction or reading its state threw.
     */
    fun getInteractionState(): InteractionState? {
        try {
            if (audioInteraction != null)
                return audioInteraction!!.interactionState
        } catch (e: Exception) {
            e.message?.let { Log.e("--> updateCallState ", it) }
        }
        return null
    }

}
