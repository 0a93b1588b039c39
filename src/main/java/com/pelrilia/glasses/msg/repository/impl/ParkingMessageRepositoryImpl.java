/*
 * Builds a JSON request from the user, the glasses serial, the channel and the last reported tag.
 * It sends the request through the network service manager and turns the reply into a
 * ParkingMessageResponse. An empty reply, a false success flag, a missing data object or
 * unparseable JSON each give an unsuccessful response with empty text and tag and needReport
 * false.
 */
package com.pelrilia.glasses.msg.repository.impl;

import com.pelrilia.glasses.framework.log.Logger;
import com.pelrilia.glasses.msg.constant.Constants;
import com.pelrilia.glasses.msg.repository.model.ParkingMessageResponse;
import com.pelrilia.glasses.network.AGSNetworkServiceManager;
import com.pelrilia.glasses.network.model.AGSSimpleRpcResp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pulls the parking message of a user through the glasses services RPC (RPC_PULL_PARKING_MSG) and
 * reads the answer: {"success":..,"data":{"needReport":..,"messageText":..,"messageTag":..}}.
 */
public class ParkingMessageRepositoryImpl {
    private static final ParkingMessageRepositoryImpl INSTANCE = new ParkingMessageRepositoryImpl();

    public static ParkingMessageRepositoryImpl getInstance() {
        return INSTANCE;
    }

    public ParkingMessageResponse pullParkingMessage(String userId, String glassesSn, String glassesChannel,
                                                     String reportedTag) {
        try {
            JSONObject params = new JSONObject();
            params.put(Constants.KEY_USER_ID, userId);
            params.put(Constants.KEY_GLASSES_SN, glassesSn);
            params.put(Constants.KEY_GLASSES_CHANNEL, glassesChannel);
            params.put(Constants.KEY_REPORTED_MESSAGE_TAG, reportedTag == null ? "" : reportedTag);
            AGSSimpleRpcResp resp = AGSNetworkServiceManager.getInstance()
                    .sendRpc(Constants.RPC_PULL_PARKING_MSG, params.toString());
            if (resp == null || resp.responseString == null || resp.responseString.isEmpty()) {
                return new ParkingMessageResponse(false, "", "", false, "empty response");
            }
            // A body that is not JSON throws JSONException here; the catch below handles it.
            JSONObject json = new JSONObject(resp.responseString);
            boolean success = json.optBoolean(Constants.KEY_SUCCESS, false);
            JSONObject data = json.optJSONObject(Constants.KEY_DATA);
            // The server's own "msg" text becomes the error. A reply with success true but no data
            // object still counts as a failure here.
            if (!success || data == null) {
                return new ParkingMessageResponse(success, "", "", false, json.optString("msg"));
            }
            // optString and optBoolean fill absent fields with "" and false, so
            // {"success":true,"data":{}} gives a success with empty text and no report.
            return new ParkingMessageResponse(true, data.optString(Constants.KEY_MESSAGE_TEXT),
                    data.optString(Constants.KEY_MESSAGE_TAG), data.optBoolean(Constants.KEY_NEED_REPORT, false), "");
        } catch (JSONException e) {
            Logger.error(Constants.TAG_PARKING_REPOSITORY, "pullParkingMessage: " + e.getMessage());
            return new ParkingMessageResponse(false, "", "", false, e.getMessage());
        }
    }
}
