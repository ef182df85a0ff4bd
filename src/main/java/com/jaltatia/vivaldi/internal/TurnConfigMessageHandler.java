/*
 * Converts a JSON ICE server configuration into PeerConnection.IceServer entries and gives them to
 * the CallManager for the named call. Each element of "iceServers" supplies a username, a
 * credential and a "urls" array, and every URL string may hold several semicolon-separated
 * addresses.
 */
package com.jaltatia.vivaldi.internal;

import android.util.Log;

import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import org.acbrtc.PeerConnection;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TurnConfigMessageHandler extends CallMessageHandlerBase {

    final private String tag = "CallConfigMessageHndlr";

    public TurnConfigMessageHandler(CallManager callManager) {
        super(callManager);
    }

    @Override
    public void handle(final JSONObject json) throws JSONException {

        // Here we adapt the JavaScript format into a PeerConnection.IceServer
        final String callId = json.getString("callId");
        final JSONArray iceServers = json.getJSONArray("iceServers");

        List<PeerConnection.IceServer> addIceServer = new Vector<>();


        for(int i = 0 ; i < iceServers.length(); i++) {

            // The cast expects each array element to be a JSON object; any other value throws
            // ClassCastException.
            JSONObject iceServer = (JSONObject) iceServers.get(i);
            String userName = iceServer.getString("username");
            String credential = iceServer.getString("credential");

            JSONArray urls = iceServer.getJSONArray("urls");
            for(int j = 0 ; j < urls.length(); j++) {

                String turnUrl = urls.getString(j);
                Log.d(tag, "handleServerMessage adding IceServer " + userName + " " + turnUrl);
                if (turnUrl == null) continue;
                if (userName == null) userName = "";
                if (credential == null) credential = "";
                // Example: "turn:a:3478;turns:b:443" yields two IceServer entries, both carrying
                // this element's username and credential.
                StringTokenizer tok = new StringTokenizer(turnUrl, ";");
                while (tok.hasMoreTokens()) {
                    String url = tok.nextToken();
                    Log.i(tag, "TURN server added " + url + " - " + userName);
                    addIceServer.add(new PeerConnection.IceServer(url, userName, credential));
                }
            }

        }
        Log.i(tag, "TURN servers specified in CALL_CONFIG " + addIceServer.size());

        // The list is passed even when it is empty, such as when "iceServers" has no elements.
        getCallManager().setTurnServers(callId, addIceServer);

    }
}
