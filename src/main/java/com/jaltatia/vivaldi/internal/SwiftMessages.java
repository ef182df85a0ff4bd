/*
 * Builds the two messages the client sends to start a session: an INITIALISE message and a
 * CAPABILITIES message that describes media support, client version and device.
 */
package com.jaltatia.vivaldi.internal;

import android.os.Build;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SWIFT messages sent from client to server: INITIALISE and CAPABILITIES.
 */
public abstract class SwiftMessages extends  MessageBuilder{

    /**
     * Computed once when the class loads, e.g. "Android 7.0 " followed by the device string.
     */
    private static final String userAgent = "Android " + getOsRelease() + " "  + getDeviceModel();
    private static final String clientVersion = getVersionName();

    //
    //INITIALISE means to start a new Session
    //
    public static JSONObject initialiseMessage(){
        return buildMessage("INITIALISE");
    }

    /**
     * Builds the CAPABILITIES message sent once the session has started.
     */
    public static JSONObject capabilitiesMessage() {
        try {
            JSONObject myCapabilitiesObject = new JSONObject();
            // Fixed capability flags; the only media transport offered is UDP WebRTC.
            myCapabilitiesObject.put("requires-trickle-ice", false);
            myCapabilitiesObject.put("supports-bundle", true);
            myCapabilitiesObject.put("supports-renegotiation", true);
            myCapabilitiesObject.put("available-media-transports", new JSONArray(Arrays.asList(
                    "WEBRTC_UDP"
            )));
            myCapabilitiesObject.put("client-name", "Android");
            myCapabilitiesObject.put("client-version", clientVersion);
            myCapabilitiesObject.put("user-agent", userAgent);
            // The user agent is sent both at payload level and inside the capabilities object.
            return buildMessageWithPayload("CAPABILITIES", "user-agent", userAgent, "capabilities", myCapabilitiesObject);
        } catch (JSONException e) {
            // Wrapping the error in an unchecked exception lets callers send the message without a
            // try block.
            throw new IllegalArgumentException("Failed to build CAPABILITIES SWIFT message.", e);
        }
    }


    /**
     * @return the Android system version, e.g. Android 7.0 is "7.0"
     */
    private static String getOsRelease() {
        return android.os.Build.VERSION.RELEASE;
    }

    private static String getDeviceModel() {
        final String brand = android.os.Build.MANUFACTURER;
        final String model = android.os.Build.MODEL;
        // Avoids repeating the brand when the model already begins with it, e.g. brand "X" and
        // model "X 10" give "X 10".
        if (model.startsWith(brand)) return model;

        return brand + " " + model;
    }

    /***
     * Return a 8 character simplistic version string for the framework, e.g. 3.3.12
     * becomes 03031200
     */
    private static String getVersionName() {
        String myVersionString = "3.3.12";
        String[] myVersionDigits = myVersionString.split("\\.");
        String myReturnValue = "";
        for (String s: myVersionDigits) {
            // Single-digit parts get a leading zero and longer parts are kept as they are, so
            // "3.3.12" gives "030312".
            myReturnValue += s.length() == 1 ? ("0" + s) : s;
        }
        // Pads with zeros to eight characters, turning "030312" into "03031200"; a string that is
        // already longer is left unpadded.
        for (; myReturnValue.length() < 8; myReturnValue += "0");
        return myReturnValue;
    }

}
