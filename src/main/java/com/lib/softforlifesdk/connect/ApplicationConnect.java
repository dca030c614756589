/*
 * Fetches the suggested-app list from the remote API and turns it into ApplicationModel objects.
 * Each getApplicationFromAPi overload builds a query URL from the app id, and optionally a
 * language code. It fetches the text through Util.getJsonString and parses it as JSON, returning
 * null on any failure. getListAppFromJsonObject then reads one named array out of that response.
 * ListAppDialog runs the fetch on a worker thread and the parsing afterwards.
 */
package com.lib.softforlifesdk.connect;

import android.util.Log;

import com.lib.softforlifesdk.Util.Util;
import com.lib.softforlifesdk.model.ApplicationModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApplicationConnect {

    public static final int TIMEOUT_CONNECTION = 15000; // 15s
    public static final int TIMEOUT_SOCKET = 15000;
    private static String getListApp = "https://sdk-api.example/MySupport/listSuggestApp.php";
    private static String getMessage = "https://sdk-api.example/applicationConnect.php?";

    public ApplicationConnect() {

    }

    public static JSONObject getApplicationFromAPi(int appid) {
        JSONObject jObject = null;
        try {
            // Example: an appid of 7 gives the list URL followed by ?appId=7.
            String apiUrl = getListApp + "?appId=" + appid;
            String response = Util.getJsonString(apiUrl);
            // Any failure, whether network or parsing, leaves jObject null and only prints the
            // stack trace.
            jObject = new JSONObject(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jObject;
    }


    public static JSONObject getApplicationFromAPi(int appid, int language) {
        JSONObject jObject = null;
        try {
            String apiUrl = ApplicationConnect.getListApp + "?appId=" + appid + "&language=" + language;
            Log.e("url",apiUrl);
            String response = Util.getJsonString(apiUrl);
            Log.e("Response",response);
            jObject = new JSONObject(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jObject;
    }


    public static List<ApplicationModel> getListAppFromJsonObject(JSONObject responseJson, String nameJsonObject) {
        List<ApplicationModel> result = new ArrayList<ApplicationModel>();
        try {
            // A resultCode of 0 yields an empty list, and any other code means the named array is
            // read. A null response throws a NullPointerException, which the empty catch also
            // turns into an empty list.
            if (responseJson.getInt("resultCode") != 0) {
                JSONArray array = responseJson.getJSONArray(nameJsonObject);
                for (int i = 0; i < array.length(); i++) {
                    // Each element must carry name, content, icon and link strings. A missing key
                    // throws and ends the loop, but apps already added stay in the result.
                    JSONObject object = array.getJSONObject(i);
                    ApplicationModel appModel = new ApplicationModel();
                    appModel.setName(object.getString("name"));
                    appModel.setContent(object.getString("content"));
                    appModel.setIcon(object.getString("icon"));
                    appModel.setLink(object.getString("link"));
                    result.add(appModel);
                }
            }
        } catch (Exception e) {
        }
        return result;
    }
}
