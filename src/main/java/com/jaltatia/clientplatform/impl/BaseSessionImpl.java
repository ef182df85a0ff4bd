/*
 * Runs one outgoing call session for a user. start() takes the topic client and call manager from
 * the user's shared communication session, connects a per-call topic, routes audio and dials a SIP
 * address built from the remote address. end() hangs up and releases the topic. Call status
 * callbacks map the call library's states onto SessionState and fire the abstract hooks that
 * subclasses implement for UI events and video. An optional context ID is posted to the server on
 * a background task, and the shared uuiUpdateInProgress flag makes start() wait briefly or fail
 * while that post is pending.
 */
package com.jaltatia.clientplatform.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.jaltatia.clientplatform.api.BaseSession;
import com.jaltatia.clientplatform.api.DTMFType;
import com.jaltatia.clientplatform.api.SessionError;
import com.jaltatia.clientplatform.api.SessionState;
import com.jaltatia.vivaldi.internal.Call;
import com.jaltatia.vivaldi.internal.CallException;
import com.jaltatia.vivaldi.internal.CallListener;
import com.jaltatia.vivaldi.internal.CallManagerInterface;
import com.jaltatia.vivaldi.internal.CallState;
import com.jaltatia.vivaldi.internal.CallStatus;
import com.jaltatia.vivaldi.internal.CommunicationSession;
import com.jaltatia.vivaldi.internal.MediaErrorCode;
import com.jaltatia.vivaldi.internal.TopicClient;
import com.jaltatia.vivaldi.internal.TopicHandle;
import com.jaltatia.vivaldi.internal.TopicListener;

import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * Base implementation for sessions.
 */
public abstract class BaseSessionImpl implements BaseSession, CallListener, TopicListener {

	// Object used for synchronized call start/end
	private static final Object CALL_START_END_LOCK = new Object();

	private static String TAG = "BaseSessionImpl";
	private TopicClient topicClient;
	private CallManagerInterface phone;
	private Call call;
	private String remoteAddress;
	private String contextId;
	/**
	 * The audio actually enabled on the phone is always enableAudio && !muteAudio. The two flags
	 * are kept apart so that unmuting restores the enable setting instead of forcing audio on.
	 */
	private boolean enableAudio = true;
	private boolean muteAudio = false;
	private SessionState state = SessionState.IDLE;
	/**
	 * When true, a RINGING or IN_CALL status hangs up through doEnd instead of firing the UI
	 * event. doEnd clears it again.
	 */
	private boolean endRequested = false;
	/**
	 * Set true by the constructor and by each start(). Cleared by a failed call creation and by
	 * the ERROR and NO_MB_CAPACITY statuses.
	 */
	private boolean serviceAvailable;
	/**
	 * Volatile because ContextIDTask writes it on a background thread while start() reads it on
	 * the caller's thread.
	 */
	private volatile boolean uuiUpdateInProgress = false;
	/**
	 * -1 means not yet started (or, for callEndTime, not yet ended). getCallTimeElapsed depends on
	 * these sentinels.
	 */
	private long callStartTime = -1;
	private long callEndTime = -1;
	private BaseUserImpl user;

	private TopicHandle topic;
	/**
	 * The same ID appears as the calluuid parameter of the SIP address, in the topic ID and in the
	 * UUI request, so all three refer to one call.
	 */
	private String callID; // the generated call ID for this call
	/**
	 * Non-null only between setupSpeakerphone and teardownSpeakerphone. Teardown checks for null,
	 * so a second teardown does not unregister twice.
	 */
	private BroadcastReceiver headphoneReceiver = null;

	/**
	 * The call ID is drawn once per session object, so every start() of the same object reuses it.
	 */
	public BaseSessionImpl(BaseUserImpl user) {
		this.user = user;
		callID = user.getNextCallID();
		serviceAvailable = true;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setContextId(String contextId) {
		this.contextId = contextId;
		// The field is set before the task starts because the task reads contextId, not its map
		// argument. The flag is set here, so a start() right after this waits for the request.
		uuiUpdateInProgress = true;
		new ContextIDTask().execute(new HashMap<String, String>());
	}

	public String getContextId() {
		return contextId;
	}

	public void setRemoteAddress(String phoneNumber) {
		this.remoteAddress = phoneNumber;
	}

	public String getRemoteAddress() {
		return remoteAddress;
	}

	/**
	 * Applied at once only when phone is set, which happens in start(). Before that only the flag
	 * is stored, and start() applies it.
	 */
	public void enableAudio(boolean enable) {
		enableAudio = enable;
		if (phone != null) {
			phone.setAudioEnabled(enable && !muteAudio);
		}
	}

	public boolean isAudioEnabled() {
		return enableAudio;
	}

	/**
	 * Before start() only the flag is stored and no mute event fires. A mute set while dialing is
	 * applied again when the IN_CALL status arrives.
	 */
	public void muteAudio(boolean mute) {
		muteAudio = mute;
		if (phone != null) {
			phone.setAudioEnabled(enableAudio && !muteAudio);
			onSessionAudioMuteStatusChanged(mute);
		}
	}

	public boolean isAudioMuted() {
		return muteAudio;
	}

	public boolean isServiceAvailable() {
		return serviceAvailable;
	}

	public SessionState getState() {
		return state;
	}

	/**
	 * Start-up failures that happen before dialing (the context ID is still pending, or another
	 * call is active) report through onSessionFailed and leave state unchanged.
	 */
	public void start() {
		synchronized(CALL_START_END_LOCK) {

			Log.i(TAG, "Starting session ");

			// One wait only: a single 500 ms sleep and then a recheck. An interrupt just logs and
			// falls through to the recheck.
			if (uuiUpdateInProgress) {
				try {
					// Give the UUI update a moment to complete
					// before we start the call
					Thread.sleep(500);
				} catch (InterruptedException e) {
					Log.e(TAG, "Cannot create new call as setting Context ID is still in progress");
				}

				if (uuiUpdateInProgress) {
					// Fail if the UUI update is still not complete
					Log.e(TAG, "Cannot create new call as setting Context ID is still in progress");
					callListenerSessionFailed(SessionError.NO_UUI_HEADER);
					return;
				}
			}

			// phone and topicClient are fetched here, so before the first start() they are null
			// and getPhone() returns null.
			CommunicationSession uc = user.getUC();
			topicClient = uc.getTopicClient();
			phone = uc.getCallManager();

			// Counts every call on the shared call manager, so a call from any other session also
			// blocks this one with IN_PROGRESS.
			if (phoneHasAnActiveCall()) {
				Log.e(TAG, "Cannot create new call as a call is currently in progress");
				callListenerSessionFailed(SessionError.IN_PROGRESS);
				return;
			}

			serviceAvailable = true;

			// After this point, each failure path tears the routing down again, either through
			// setStateFailedAndCallErrorListener or through a terminal status callback.
			setupSpeakerphone();

			// Stamped before dialing, so the elapsed time includes ringing. callEndTime is reset
			// so that a restarted session times from zero.
			callStartTime = System.currentTimeMillis();
			callEndTime = -1;

			// Registers this object as the topic listener, which is how onMessageReceived gets
			// queue and redirect codes.
			topic = topicClient.connectTopic(getTopicId(), this);

			phone.setAudioEnabled(enableAudio && !muteAudio);

			preCallHandleVideo();

			String callAddress = getRemoteAddress();

			// For example, "1234" with default domain "dom" and call ID "abc" becomes
			// "sip:1234@dom;calluuid=abc".
			String destAddr = generateValidateCallingAddress(callAddress);

			try {
				// INITIATING is set before makeCall, so any status callback that arrives during
				// dialing overwrites it.
				state = SessionState.INITIATING;
				Log.i(TAG, "Creating call: ");
				call = makeCall(destAddr);
				postCallHandleVideo();
			}
			catch (CallException e) {
				Log.e(TAG, "Error creating call", e);
				// A microphone error is never retried. Other errors get one retry if the subclass
				// allows it, and a failed retry is reported with the retry's own exception.
				if (e.getErrorCode() == MediaErrorCode.MICROPHONE_UNAVAILABLE) {
					setStateFailedAndCallErrorListener(e);
				}
				else {
					if (ableToRetryCall(e)) {
						try {
							call = retryCall(destAddr);
						}
						catch (CallException ee) {
							Log.e(TAG, "Error creating call", ee);
							setStateFailedAndCallErrorListener(ee);
						}
					}
					else {
						setStateFailedAndCallErrorListener(e);
					}
				}
			}
		}
	}

	private boolean phoneHasAnActiveCall() {
		return phone.getCalls().size() > 0;
	}

	/**
	 * The listener runs before serviceAvailable is cleared, so code reading isServiceAvailable
	 * inside the listener sees the earlier value.
	 */
	private void setStateFailedAndCallErrorListener(CallException e) {

		// General call error. No call exists, so end() skips doEnd(): the speakerphone set up
		// in start() is torn down here.
		teardownSpeakerphone();
		state = SessionState.FAILED;
		callErrorListener(e);
		serviceAvailable = false;
	}

	/**
	 * Media errors call onGetMediaError before the failure event. Every code not listed maps to
	 * FAILED.
	 */
	private void callErrorListener(CallException e) {
		switch (e.getErrorCode()) {
			case MICROPHONE_UNAVAILABLE:
				onGetMediaError();
				callListenerSessionFailed(SessionError.MICROPHONE_UNAVAILABLE);
				break;
			case CAMERA_UNAVAILABLE:
				onGetMediaError();
				callListenerSessionFailed(SessionError.CAMERA_UNAVAILABLE);
				break;
			case CALL_IN_PROGRESS:
				callListenerSessionFailed(SessionError.IN_PROGRESS);
				break;
			default:
				callListenerSessionFailed(SessionError.FAILED);
				break;
		}
	}

	private void callListenerSessionFailed(SessionError sessionError) {
		onSessionFailed(sessionError);
	}

	private String generateValidateCallingAddress(String callAddress) {

		// The prefix test is case-sensitive and only checks the start, so "sips:a@b" is kept as it
		// is and "1234" becomes "sip:1234".
		if (!callAddress.startsWith("sip")) {
			callAddress = "sip:" + callAddress;
		}

		// If the calling address doesn't contain an @, add the
		// default domain next.
		if (callAddress.indexOf("@") < 0) {
			callAddress += "@" + user.getDefaultDomain();
		}

		return callAddress + ";calluuid=" + callID;
	}

	public void sendDTMF(DTMFType type) {
		sendDTMF(type, true);
	}

	public String getRemoteDisplayName() {
		return call.getRemoteDisplayName();
	}

	/**
	 * {@inheritDoc}
	 */
	public void end() {
		// The end time is stamped even when there is no call, so elapsed time stops growing. The
		// topic is disconnected before hang-up.
		synchronized(CALL_START_END_LOCK) {
			callEndTime = System.currentTimeMillis();
			disconnectTopic();
			if (null != call) {
				doEnd();
			}
		}
	}

	private void disconnectTopic() {
		if (null != topic) {
			topic.removeListener(this);
			topic.disconnect(true);
		}
	}

	/**
	 * Synchronized on the instance, which is separate from the static start/end lock. Clearing
	 * call makes later hold, resume and DTMF calls do nothing. Media is then disabled on the
	 * shared call manager.
	 */
	private synchronized void doEnd() {
		endRequested = false;
		if (call != null) {
			call.hangUp();
			call = null;
		}
		phone.setMediaEnabled(false);
		teardownSpeakerphone();
	}

	/**
	 * Registering on the application context lets the receiver re-apply routing on each headset
	 * plug or unplug broadcast until teardown.
	 */
	private synchronized void setupSpeakerphone() {

		// By default, put the call audio through the speakerphone.
		// If a headphone is plugged in use that instead.
		// Set up a broadcast receiver to listen for the headphone
		// being plugged in/out during the call.
		final Context appContext = user.getClientPlatform().getContext();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_HEADSET_PLUG);
		headphoneReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent) {
				// The headset-plug broadcast reports 0 for unplugged and 1 for plugged in. -1 is
				// the default when the extra is missing and is logged as Unknown. Routing is
				// re-evaluated whatever the value.
				int state = intent.getIntExtra("state", -1); 
				String stateMsg = null;
				switch(state) 
				{ 
				case 0: 
					stateMsg = "Unplugged";
					break; 
				case 1: 
					stateMsg = "Plugged in";
					break; 
				default: 
					stateMsg = "Unknown";
				}
				Log.d(TAG, "Headphone state: " + stateMsg);
				setAudioRouting(true);
			}
		};
		appContext.registerReceiver(headphoneReceiver, filter);
		setAudioRouting(true);
	}

	private synchronized void teardownSpeakerphone() {

		// Cleanup the speakerphone stuff
		final Context appContext = user.getClientPlatform().getContext();
		if (headphoneReceiver != null) {
			appContext.unregisterReceiver(headphoneReceiver);
			headphoneReceiver = null;
		}
		setAudioRouting(false);
	}

	/**
	 * With true, the speaker is on only when no wired headset is present. With false, the speaker
	 * is always off.
	 */
	private synchronized void setAudioRouting(boolean upOrDown) {
		Context appContext = user.getClientPlatform().getContext();
		AudioManager audioManager = (AudioManager)appContext.getSystemService(Context.AUDIO_SERVICE);
		
		if (upOrDown) {
			// Route audio to the speaker unless a wired headset is in use, else just ensure the speaker
			// is turned off until the next call is created.
			audioManager.setSpeakerphoneOn((!audioManager.isWiredHeadsetOn()));
		}

		else {
			audioManager.setSpeakerphoneOn(false);
		}
	}


	abstract void onSessionAudioMuteStatusChanged(boolean audioIsMuted);

	abstract void postCallHandleVideo();

	abstract void preCallHandleVideo();

	abstract boolean ableToRetryCall(CallException e);

	abstract Call retryCall(String destAddr) throws CallException;

	abstract Call makeCall(String destAddr) throws CallException;


	abstract void onGetMediaError();

	abstract void onSessionVideoRemovedRemotely();

	abstract void inCallHandleVideo();

	/**
	 * Conversions.error maps the call state to a SessionError. The failure event fires before the
	 * detailed dial error, and the message is null.
	 */
	public void onDialFailed(Call call, String reason, CallState callState) {
		SessionError error = Conversions.error(callState);
		onSessionFailed(error);
		onDialError(error, reason, null);
	}

	abstract void onDialError(SessionError error, String reason, String message);

	/**
	 * Same order as onDialFailed, but it goes to the call-error hook.
	 */
	public void onCallFailed(Call call, String reason, CallState callState) {
		SessionError error = Conversions.error(callState);
		onSessionFailed(error);
		onCallError(error, reason, null);
	}

	abstract void onCallError(SessionError error, String reason, String message);

	// CallListener implementation
	public void onMediaChangeRequested(Call call, boolean localMediaDirectionChanged, boolean remoteMediaDirectionChanged) {

		// Reports only a remote direction change on a call that is no longer video, and treats it
		// as video removed by the far end.
		if (call.isVideoCall() == false) {
			if (remoteMediaDirectionChanged) {
				onSessionVideoRemovedRemotely();
			}
		}

	}

	// CallListener implementation
	public void onStatusChanged(Call call, CallState callState) {
		// Build a CallStatus from the state to go through the status handling below.
		CallStatus.Builder builder = new CallStatus.Builder();

		onStatusChanged(call, builder.build(callState));

	}

	// CallListener implementation
	public void onStatusChanged(Call call, CallStatus callStatus) {

		Log.v(TAG, String.format("onStatusChanged call[%s] callStatus[%s], message[%s], reason[%s]", call.getId(), callStatus.getState(), callStatus.getMessage(), callStatus.getReason()));

		// Terminal statuses set FAILED or ENDED and tear down routing. ERROR and NO_MB_CAPACITY
		// also mark the service unavailable. MEDIA_UNAVAILABLE leaves state unchanged, and
		// unlisted states do nothing.
		switch(callStatus.getState()) {
		case TIMED_OUT:
			state = SessionState.FAILED;
			onSessionFailed(SessionError.TIMEOUT);
			teardownSpeakerphone();
			break;
		case NOT_FOUND:
			//Update state
			state = SessionState.FAILED;
			onSessionFailed(SessionError.NOT_FOUND);
			teardownSpeakerphone();
			break;
		case NO_MB_CAPACITY:
			//Update state
			serviceAvailable = false;
			state = SessionState.FAILED;
			onCapacityReached();
			onSessionFailed(SessionError.CAPACITY_REACHED);
			teardownSpeakerphone();
			break;
		case ERROR:
			serviceAvailable = false;
			state = SessionState.FAILED;
			onCallError(SessionError.FAILED, callStatus.getMessage(), callStatus.getReason());
			onSessionFailed(SessionError.FAILED);
			teardownSpeakerphone();
			break;
		case RINGING:
			//Update state
			state = SessionState.REMOTE_ALERTING;
			// State is already REMOTE_ALERTING, but no alerting event fires. The call is hung up
			// instead.
			if (endRequested) {
				doEnd();
				return;
			}
			//Fire UI Event
			onSessionRemoteAlerting(call.hasEarlyMedia() || call.isVideoCall()); // indicate early media for early-media or video calls
			break;
		case IN_CALL:
			//Update state
			state = SessionState.ESTABLISHED;
			if (endRequested) {
				doEnd();
				return;
			}
			inCallHandleVideo();
			// Re-applies a mute set while dialing before the established event fires.
			if (muteAudio) {
				phone.setAudioEnabled(false);
			}
			//Fire UI Event
			onSessionEstablished();
			break;
		case ENDED:
			//Update state
			state = SessionState.ENDED;
			// Only ENDED disconnects the topic. BUSY ends the session but leaves the topic to
			// end().
			disconnectTopic();
			//Fire UI Event
			onSessionEnded();
			teardownSpeakerphone();
			break;
		case BUSY:
			//Update state
			state = SessionState.ENDED;
			onSessionEnded();
			teardownSpeakerphone();
			break;
		case REQUEST_TERMINATED:
			//Update state
			state = SessionState.FAILED;
			//Fire UI Event
			onCallError(SessionError.REQUEST_TERMINATED, callStatus.getMessage(), callStatus.getReason());
			onSessionFailed(SessionError.REQUEST_TERMINATED);
			teardownSpeakerphone();
			break;
		case TEMPORARILY_UNAVAILABLE:
			state = SessionState.FAILED;
			//Fire UI Event
			onCallError(SessionError.TEMPORARILY_UNAVAILABLE, callStatus.getMessage(), callStatus.getReason());
			onSessionFailed(SessionError.TEMPORARILY_UNAVAILABLE);
			teardownSpeakerphone();
			break;
		case MEDIA_UNAVAILABLE:
			onGetMediaError();
			teardownSpeakerphone();
			break;
		default:
			// intentionally empty
		}
	}

	// CallListener implementation
	public void onRemoteDisplayNameChanged(Call call, String remoteName) {
		// Only the display name changes, so the address argument is null.
		onSessionRemoteAddressChanged(null, remoteName);
		onSessionRemoteDisplayNameChanged(remoteName);
	}

	abstract void onSessionRemoteAddressChanged(String remoteAddress, String remoteName);

	abstract void onSessionRemoteDisplayNameChanged(String remoteName);

	// CallListener implementation
	public void onRemoteHeld(Call call) {}

	// CallListener implementation
	public void onRemoteMediaStream(Call call) {}

	// CallListener implementation
	public void onRemoteUnheld(Call call) {}

	// CallListener implementation
	public void onInboundQualityChanged(Call call, int percentGood) {
		onQualityChanged(percentGood);
	}

	/**
	 * For example, with a start of 1000 and no end, at time 4000 this returns 3000. After end() at
	 * 5000 it stays fixed at 4000. It returns -1 until the first start().
	 */
	public long getCallTimeElapsed() {
		if (callStartTime == -1) {
			return -1;
		}
		return (callEndTime == -1) ?
				System.currentTimeMillis() - callStartTime : callEndTime - callStartTime;
	}

	public void hold() {
		// Reading the field into a local makes the null check and the call use the same reference,
		// even if doEnd clears the field in between.
		Call call = this.call;
		if (call != null) {
			call.hold();
		}
	}

	public void resume() {
		Call call = this.call;
		if (call != null) {
			call.resume();
		}
	}

	/**
	 * The DTMF type's toString() is the tone string passed to the call.
	 */
	public void sendDTMF(DTMFType type, boolean inBand) {
		Call call = this.call;
		if (call != null) {
			call.sendDTMF(type.toString(), inBand);
		}
	}
	
	
///// Call Event Listeners

	public void onTopicConnected(TopicHandle topic, Map<String, Object> data) {
		Log.d(TAG, "Listening to call topic: " + topic.getId());		
	}

	public void onTopicNotConnected(TopicHandle topic, String reason) {
		Log.d(TAG, "Failed to connect to call topic: " + topic.getId());			
	}

	public void onTopicDeleted(TopicHandle topic, String reason) {
		Log.d(TAG, "Call topic deleted: " + topic.getId());
	}

	public void onTopicNotDeleted(TopicHandle topic, String reason) {
		Log.d(TAG, "Failed to delete to call topic: " + topic.getId());
	}

	public void onTopicDeletedRemotely(TopicHandle topic) {
		Log.d(TAG, "Call topic deleted: " + topic.getId());
	}

	public void onTopicSent(TopicHandle topic, String message) {
	}

	public void onTopicNotSent(TopicHandle topic, String message, String reason) {
	}

	public void onTopicSubmitted(TopicHandle topic, String key,
			String value, int version) {
	}

	public void onTopicNotSubmitted(TopicHandle topic, String key,
			String value, String reason) {
	}

	public void onTopicUpdated(TopicHandle topic,
			String key, String value, int version,
			boolean deleted) {
	}

	public void onDataDeleted(TopicHandle topic, String key,
			int version) {
	}

	public void onDataNotDeleted(TopicHandle topic, String key,
			String reason) {
	}

	public void onMessageReceived(TopicHandle topic, String msg) {
		Log.d(TAG, "AED message received topic[" + topic.getId() + "] message:" + msg);
		try {
			// The message must be an integer. 181 fires redirected and 182 fires queued. Any other
			// number, or text that is not numeric, is ignored.
			int queueAndRedirectCode = Integer.parseInt(msg);
			switch (queueAndRedirectCode) {
				case 181:
					onSessionRedirected();
					break;
				case 182:
					onSessionQueued();
					break;
			}
		} catch (NumberFormatException ex) {
			// The AED message is not a queue and redirect code so ignore.
		}
	}
	
	abstract void onSessionQueued();

	abstract void onSessionRedirected();

	private String getTopicId() {
		// Built from the call ID, so it matches the calluuid sent in the SIP address.
		return "vivaldi:" + callID;
	}

	/**
	 * Posts the call ID and context ID to the server's /jaltatia/uui path. Nothing is returned:
	 * onPostExecute and onCancelled are empty, and failures are reported from the background
	 * thread.
	 */
	public class ContextIDTask extends AsyncTask<Map<String, String>, Void, Bundle> {
		private String TAG = "ContextIDTask";

		@Override
		protected void onPostExecute(Bundle result) {
		}

		@Override
		protected void onCancelled() {
		}

		@Override
		protected Bundle doInBackground(Map<String, String>... params) {
			Log.v(TAG, "doInBackground");
			uuiUpdateInProgress = true;
			HttpURLConnection connection = null;
			try {
				
				Log.i(TAG, "Invoking context ID configuration: " + contextId);
					URI serverURI = user.getServerURL();
					// A wss server URI selects HTTPS on the same host and port. Any other scheme
					// selects HTTP.
					boolean isSecure = serverURI.getScheme().equals("wss");
					
					String serverPrefix = isSecure ? "https://" : "http://";
					String serverURL = serverPrefix + serverURI.getHost() + ":" + serverURI.getPort();

					// append the service the request is for
					serverURL +=("/jaltatia/uui?");

					// specify the call ID for which the data should be applied
					serverURL +=("callUuid=" + URLEncoder.encode(callID, "UTF-8") + "&");

					// add the context ID
					serverURL +=("context=" + URLEncoder.encode(contextId, "UTF-8"));

					// URLEncoder with UTF-8 turns spaces into + and & into %26, so a context "a
					// b&c" is sent as "a+b%26c".
					URL url = new URL(serverURL);

					connection = (HttpURLConnection)url.openConnection();
					// The user's trust manager and hostname verifier replace the platform defaults
					// only when they are set.
					if (isSecure) {
						HttpsURLConnection sslConnection = (HttpsURLConnection)connection;
						if (user.getTrustManager() != null) {
							SSLContext context = SSLContext.getInstance("TLS");
							context.init(null, new TrustManager[] { user.getTrustManager() }, null);
							SSLSocketFactory factory = context.getSocketFactory();
							sslConnection.setSSLSocketFactory(factory);
						}
						if (user.getHostnameVerifier() != null) {
							sslConnection.setHostnameVerifier(user.getHostnameVerifier());
						}
					}

					connection.setRequestMethod("POST");
					connection.setDoInput(false);
					connection.setDoOutput(false);
					
					Log.i(TAG, "Invoking UUI service: " + serverURL);
					
					// getResponseCode sends the request. Output is disabled, so the request has no
					// body.
					int responseCode = connection.getResponseCode();
					if (responseCode == HttpsURLConnection.HTTP_OK) {
						Log.i(TAG, "Context ID successfully applied");
					}
					else {
						// A non-200 reply clears the flag, reports NO_UUI_HEADER and ends the
						// session. end() takes the static lock, so it waits for any start() in
						// progress.
						Log.e(TAG, "Failed to set context ID information: server returned: " + responseCode);
						uuiUpdateInProgress = false;
						callListenerSessionFailed(SessionError.NO_UUI_HEADER);
						end();
					}
			}
			catch(Exception e) {
				// Connection or encoding errors fail and end the session, as a non-200 reply does.
				Log.e(TAG, "Failed to set context ID information", e);
				uuiUpdateInProgress = false;
				callListenerSessionFailed(SessionError.NO_UUI_HEADER);
				end();
			}
			finally {
				// Runs on every path, so once the task finishes, start()'s recheck sees false.
				uuiUpdateInProgress = false;
				if (connection != null)
					connection.disconnect();
			}
			return null;
		}
	}
	
	abstract void onCapacityReached();
	
	abstract void onQualityChanged(int percentGood);
	
	abstract void onSessionRemoteAlerting(boolean earlyMedia);
	
	abstract void onSessionEnded();
	
	abstract void onSessionEstablished();
	
	abstract void onSessionFailed(SessionError error);

	/**
	 * Package-private accessors for subclasses. The phone is null before start(), and the call is
	 * null before dialing and after doEnd.
	 */
	CallManagerInterface getPhone() {
		return this.phone;
	}
	
	Call getCall() {
		return this.call;
	}
}
