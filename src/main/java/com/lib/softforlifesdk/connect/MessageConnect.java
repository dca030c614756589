/*
 * Polls the remote message endpoint on only some calls and acts on at most one message per fetch.
 * getMessage and getMessageNew each keep a call counter and a comma-separated list of already
 * shown message ids in the "SAVE_DATA" preferences. Both fetch on a worker thread through
 * getMessageFromAPi, then post back through the static Handler to parse the reply with
 * getMessageFromJsonObject. A message is acted on only when its link names a package with no
 * launch intent on the device. getMessage then adds a MessageDialog to the activity, while
 * getMessageNew passes the message to a MessageConnectInteractive callback.
 */
package com.lib.softforlifesdk.connect;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.lib.softforlifesdk.Util.Util;
import com.lib.softforlifesdk.connect.interactive.MessageConnectInteractive;
import com.lib.softforlifesdk.dialog.MessageDialog;
import com.lib.softforlifesdk.model.MessageModel;

import org.json.JSONObject;

public class MessageConnect {
    public static final int TIMEOUT_CONNECTION = 15000; // 15s
    public static final int TIMEOUT_SOCKET = 15000;
    private static String getMessage = "https://sdk-api.example/mesageConnect.php?appId=%s&showedMessage=%s";
    /**
     * Created when the class is first initialised and bound to that thread's Looper, so the class
     * must first be used on the main thread for posted work to run there.
     */
    static Handler hander = new Handler();

    public MessageConnect() {

    }

    public static JSONObject getMessageFromAPi(Context mContext, String showedMessage, String appId) {
        JSONObject jObject = null;
        try {
            // Example: an appId of "12" and a showedMessage of "-1,4" give
            // ...appId=12&showedMessage=-1,4, with both values inserted as they are.
            String apiUrl = String.format(getMessage, appId, showedMessage);
            String response = Util.getJsonString(apiUrl);
            jObject = new JSONObject(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jObject;
    }

    public static void getMessage(final FragmentActivity mContext, final String appId) {
        SharedPreferences mPrefs = mContext.getSharedPreferences("SAVE_DATA",
                Context.MODE_PRIVATE);
        // The counter defaults to 1, so the first call skips the fetch, the second fetches, the
        // third skips, and so on.
        int countOfGetMessage = mPrefs.getInt("countOfGetMessage", 1); //number of calls so far
        if (countOfGetMessage % 2 == 0) // fetch a message only on every second call
        {
            //get showedMessage from sharedPreferences
            final String showedMessage = mPrefs.getString("showedMessage", "-1");
            // The network call runs on a new thread rather than the caller's, and jsonObject is
            // null if it fails.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    //get message from server
                    final JSONObject jsonObject = getMessageFromAPi(mContext, showedMessage, appId);

                    // Posting through the main-thread handler keeps the preferences and fragment
                    // work on the UI thread, and the result is handled one second after the fetch
                    // ends.
                    hander.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //get MessageModel from jsonObject
                            MessageModel message = getMessageFromJsonObject(jsonObject);
                            // A null model covers a failed fetch, a resultCode of 0 and any
                            // missing field alike.
                            if (message != null) {
                                //put message id to showedMessage in sharedPreferences with String id
                                SharedPreferences mPrefs = mContext.getSharedPreferences("SAVE_DATA",
                                        Context.MODE_PRIVATE);
                                String stringShowMessage = mPrefs.getString("showedMessage", "-1");
                                // Example: a stored "-1,4" and a new id of 9 give "-1,4,9", which
                                // the next request sends as showedMessage.
                                stringShowMessage = stringShowMessage + "," + message.getId();
                                // Result code 2 restarts the list from "-1" with only the new id,
                                // dropping all earlier ids.
                                if (message.getResultCode() == 2) {
                                    stringShowMessage = "-1" + "," + message.getId();
                                }
                                //put stringShowMessage to sharedPreferences
                                SharedPreferences.Editor editor = mPrefs.edit();
                                editor.putString("showedMessage", stringShowMessage);
                                editor.commit();

                                //check if installed or not
                                PackageManager pk = mContext.getPackageManager();
                                // The link is treated as a package name. A non-null launch intent
                                // means that app is installed, so nothing is shown, although the
                                // id has already been recorded above.
                                Intent openApp = pk.getLaunchIntentForPackage(message.getLink().trim());

                                //show Dialog if not installed; once the activity has saved its state
                                //the dialog waits until it comes back
                                if (openApp == null && !mContext.getSupportFragmentManager().isDestroyed()) {
                                    // The fragment is added with an empty tag.
                                    mContext.getSupportFragmentManager().beginTransaction()
                                            .add(new MessageDialog(message), "").commitAllowingStateLoss();
                                }
                                Log.e("call message success", "__________________");
                            } else {
                                Log.e("call message false", "__________________");
                            }
                        }
                    }, 1000);
                }
            }).start();
        }

        //increase countOfGetMessage by 1
        ++countOfGetMessage;
        // The counter is written on every call, whether or not a fetch started, and before any
        // worker thread finishes.
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putInt("countOfGetMessage", countOfGetMessage);
        editor.commit();
    }



    public static void getMessageNew(final FragmentActivity mContext, final String appId, final MessageConnectInteractive messageConnectInteractive) {
        SharedPreferences mPrefs = mContext.getSharedPreferences("SAVE_DATA",
                Context.MODE_PRIVATE);
        int countOfGetMessage = mPrefs.getInt("countOfGetMessage", 1); //number of calls so far
        // This uses the same key and the same default of 1, so fetches happen at counts 3, 6, 9
        // and so on. Calls to either method advance the one shared counter.
        if (countOfGetMessage % 3 == 0) // fetch a message only on every third call
        {
            //get showedMessage from sharedPreferences
            final String showedMessage = mPrefs.getString("showedMessage", "-1");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    //get message from server
                    final JSONObject jsonObject = getMessageFromAPi(mContext, showedMessage, appId);

                    hander.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //get MessageModel from jsonObject
                            MessageModel message = getMessageFromJsonObject(jsonObject);
                            if (message != null) {
                                //put message id to showedMessage in sharedPreferences with String id
                                SharedPreferences mPrefs = mContext.getSharedPreferences("SAVE_DATA",
                                        Context.MODE_PRIVATE);
                                String stringShowMessage = mPrefs.getString("showedMessage", "-1");
                                stringShowMessage = stringShowMessage + "," + message.getId();
                                if (message.getResultCode() == 2) {
                                    stringShowMessage = "-1" + "," + message.getId();
                                }
                                //put stringShowMessage to sharedPreferences
                                SharedPreferences.Editor editor = mPrefs.edit();
                                editor.putString("showedMessage", stringShowMessage);
                                editor.commit();

                                //check if installed or not
                                PackageManager pk = mContext.getPackageManager();
                                Intent openApp = pk.getLaunchIntentForPackage(message.getLink().trim());

                                //hand the message to the caller if not installed
                                if (openApp == null) {
                                    // The callback runs on the handler's thread, and the caller
                                    // decides how the message is presented.
                                    messageConnectInteractive.showMessage(message);
                                }
                                Log.e("call message success", "__________________");
                            } else {
                                Log.e("call message false", "__________________");
                            }
                        }
                    }, 1000);
                }
            }).start();
        }

        //increase countOfGetMessage by 1
        ++countOfGetMessage;
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putInt("countOfGetMessage", countOfGetMessage);
        editor.commit();
    }


    public static MessageModel getMessageFromJsonObject(JSONObject responseJson) {
        MessageModel result = null;
        try {
            int resultCode = responseJson.getInt("resultCode");
            // A resultCode of 0 returns null without building a model. Any other code must come
            // with a "message" object holding message, title, link, id and avatarUrl.
            if (resultCode == 0) return result;
            result = new MessageModel();
            result.setResultCode(resultCode);
            JSONObject messageJson = responseJson.getJSONObject("message");

            result.setMessage(messageJson.getString("message"));
            result.setTitle(messageJson.getString("title"));
            result.setLink(messageJson.getString("link"));
            result.setId(messageJson.getInt("id"));
            result.setAvatarUrl(messageJson.getString("avatarUrl"));
        } catch (Exception e) {
            // Any missing or mistyped field, or a null responseJson, discards the partly filled
            // model.
            result = null;
        }
        return result;
    }
}
