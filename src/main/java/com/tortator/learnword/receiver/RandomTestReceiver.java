/*
 * Opens the practice screen whenever its broadcast arrives.
 */
package com.tortator.learnword.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tortator.learnword.PracticeActivity;

public class RandomTestReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent practiceIntent = new Intent(context, PracticeActivity.class);
        // A receiver's context is not an activity, so starting an activity from it requires
        // FLAG_ACTIVITY_NEW_TASK.
        practiceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(practiceIntent);
    }
}
