/*
 * Fetches a message record for this app from a remote JSON endpoint and turns it into a
 * MessageModel. getMessage builds the request URL from the fixed appId and the caller's
 * showedMessage value and returns the parsed JSONObject. getMessageFromJsonObject then reads that
 * object, so a null from the first call leads to a null from the second.
 */
package com.tortator.learnword.connect;

import android.content.Context;

import com.tortator.learnword.model.MessageModel;
import com.tortator.learnword.util.Util;

import org.json.JSONObject;

public class MessageConnect {

    public static final int TIMEOUT_CONNECTION = 15000;
    public static final int TIMEOUT_SOCKET = 15000;

    static int appId = 2 ;
    private static String getMessage = "https://messages.example/mesageConnect.php?appId=%d&showedMessage=%s";

    /**
     * Any exception from the fetch or the JSON parse is printed and turns into a null result.
     */
    public static JSONObject getMessage(Context context, String showedMessage) {
        JSONObject jObject = null;
        try {
            String jsonData = Util.getJsonString(String.format(getMessage, appId, showedMessage));
            jObject = new JSONObject(jsonData);
            return jObject;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null when resultCode is 0, or when jsonObject is null because the
     * NullPointerException is caught. When a field under "message" is missing, the catch returns
     * the model with only the fields set before that one.
     */
    public static MessageModel getMessageFromJsonObject(JSONObject jsonObject) {
        MessageModel mMessageModel = null;
        int resultCode;
        try {
            resultCode = jsonObject.getInt("resultCode");
            if (resultCode == 0) {
                return mMessageModel;
            }

            mMessageModel = new MessageModel();
            mMessageModel.setResultCode(resultCode);

            JSONObject jsonObjectMessage = jsonObject.getJSONObject("message");
            mMessageModel.setMessage(jsonObjectMessage.getString("message"));
            mMessageModel.setTitle(jsonObjectMessage.getString("title"));
            mMessageModel.setLink(jsonObjectMessage.getString("link"));
            mMessageModel.setId(jsonObjectMessage.getInt("id"));
            mMessageModel.setAvatarUrl(jsonObjectMessage.getString("avatarUrl"));
        } catch (Exception e) {
        }
        return mMessageModel;
    }
}
