/*
 * Handles the payment-channel list response for MedicalInsurancePayFragment. A code other than "0"
 * shows the server message in a dialog and stops there. Otherwise each row's channel_type and
 * channel_id are recorded in both of the fragment's maps, the residual of type 101 is stored as
 * the medical balance, buttons are built for the collected types, and the unpaid-bill fetch
 * starts.
 */
package com.pelronor.sipay.opensdk.ui;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.pelronor.sipay.opensdk.net.ResponseCallback;
import com.pelronor.sipay.opensdk.util.JsonUtil;

class ChannelListCallback implements ResponseCallback {

    final MedicalInsurancePayFragment fragment;
    private final Context context;

    ChannelListCallback(MedicalInsurancePayFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    /**
     * The network layer passes the response body as an Object; the cast requires it to be a
     * String.
     */
    public void onResult(Object result) {
        this.handleResponse((String) result);
    }

    public void handleResponse(String response) {
        JSONObject channelData = JsonUtil.parseObject(response);
        String code = channelData.optString("code");
        if (!code.equals("0")) {
            this.fragment.showDialog(code, channelData.optString("message"));
        } else {
            List<String> channelTypes = new ArrayList<>();
            JSONArray channels = channelData.optJSONArray("rows");
            int count = channels.length();

            // A malformed row stops reading the remaining rows
            try {
                for (int counter = 0; counter < count; ++counter) {
                    JSONObject channel = channels.getJSONObject(counter);
                    // A missing channel_type becomes an empty string through optString, but a
                    // missing channel_id makes getString throw and ends the loop.
                    String channelType = channel.optString("channel_type");
                    String channelId = channel.getString("channel_id");
                    // channel_residual is read only for type 101, and getInt throws when it is
                    // absent, ending the loop the same way a malformed row does.
                    if (channelType.equals("101")) {
                        this.fragment.medicalBalance = channel.getInt("channel_residual");
                    }

                    channelTypes.add(channelType);
                    // Both maps are filled so each id can be found from the other; a repeated type
                    // overwrites the earlier id in channelIdMap while both ids stay in
                    // payMethodMap.
                    this.fragment.channelIdMap.put(channelType, channelId);
                    this.fragment.payMethodMap.put(channelId, channelType);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Runs even after a malformed row, using the types read before it, and the unpaid-bill
            // fetch follows.
            this.fragment.buildChannelButtons(channelTypes);
            this.fragment.fetchUnpaidBill(this.context);
        }

    }

}
