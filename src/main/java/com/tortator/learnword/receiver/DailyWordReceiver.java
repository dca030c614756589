/*
 * Handles the daily alarm broadcast: it rebuilds the stored list of daily words for today and
 * posts a notification that opens DailyWordActivity.
 */
package com.tortator.learnword.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.tortator.learnword.DailyWordActivity;
import com.tortator.learnword.R;
import com.tortator.learnword.database.DataBaseHelper;
import com.tortator.learnword.model.WordModel;
import com.tortator.learnword.util.Util;

public class DailyWordReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent receivedIntent) {
        showNotify(context);
    }

    void showNotify(Context context) {
        Log.e("SHOW NOTIFY CALL", "________________________________");
        SharedPreferences sharedPreferences = context.getSharedPreferences("saveData", Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        // Resets the stored dailyWordCurrPosition to 0 before the daily list is rebuilt below.
        editor.putInt("dailyWordCurrPosition", 0);
        editor.commit();
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(context.getString(R.string.daylyNewWord));
        builder.setContentText(context.getString(R.string.pleaselearn));
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setTicker(context.getString(R.string.pleaselearn));
        // The word count comes from the numOfWord preference, or 5 when it was never saved.
        int numOfWord = sharedPreferences.getInt("numOfWord", 5);
        DataBaseHelper myDbHelper = new DataBaseHelper(context);
        myDbHelper.openDataBase();
        // updateList
        String currDate = Util.getCurrentDay();
        // The table is emptied first so it holds only the words picked in this run, each stamped
        // with the same currDate.
        myDbHelper.getDailyWordHelper().deleteAll();
        for (WordModel word : myDbHelper.getWordHelper().getDailyWord(numOfWord)) {
            myDbHelper.getDailyWordHelper().insertDatabase(word, currDate);
        }
        myDbHelper.close();

        Intent intent = new Intent(context, DailyWordActivity.class);
        // SINGLE_TOP reuses a DailyWordActivity already at the top instead of stacking another,
        // and FLAG_UPDATE_CURRENT refreshes the extras of an existing PendingIntent with request
        // code 0.
        intent.putExtra("isShowAd", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        Notification notification = builder.build();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // Because the id is fixed at 1, each day's notification replaces the previous one if it is
        // still shown; auto-cancel removes it once it is tapped.
        notificationManager.notify(1, notification);

    }
}
