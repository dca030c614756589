/*
 * On its broadcast, schedules an alarm at 7:00 that repeats about once a day and is delivered to
 * DailyWordReceiver.
 */
package com.tortator.learnword.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;
import android.util.Log;

import java.util.Calendar;

public class ReBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("REBOOOT", "******************************************************");
        PendingIntent alarmSender = PendingIntent.getBroadcast(context, 0,
                new Intent(context, DailyWordReceiver.class), 0);
        Calendar calendar = Calendar.getInstance();

        // Before 7:00 the first alarm is today, so at 06:30 it fires at 07:00 the same day; at
        // 09:15 the time moves 24 hours ahead and is then set to 07:00 of the next day.
        if (calendar.get(Calendar.HOUR_OF_DAY) < 7) {
            // set for today at 7:00
            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 7, 0, 0);

        } else {
            // set for tomorrow
            calendar.add(Calendar.HOUR, 24);
            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 7, 0, 0);

        }
        // RTC alarms use wall-clock time and do not wake the device, and the inexact repeat lets
        // the system shift delivery to batch it with other alarms.
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.setInexactRepeating(AlarmManager.RTC, calendar.getTimeInMillis(),
                DateUtils.DAY_IN_MILLIS, alarmSender);

    }

}
