package com.stub.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in shared by the ad-network stand-ins in stubs/ (no network is used): a load succeeds on
 * the main thread unless the unit id is empty, and showing a ready ad puts up a full-screen dialog
 * with the word "Ad". Tapping it reports a click; closing it reports the ad closed.
 */
public abstract class Placeholder {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    protected Context context;
    private boolean ready;

    protected Placeholder(Context context) {
        this.context = context;
    }

    protected void load(final String unitId) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                ready = unitId != null && !unitId.trim().isEmpty();
                if (ready) {
                    loaded();
                } else {
                    failed();
                }
            }
        });
    }

    protected boolean ready() {
        return ready;
    }

    protected void present() {
        if (!ready) {
            return;
        }
        ready = false;
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView text = new TextView(context);
        text.setText("Ad");
        text.setTextSize(48);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(Color.rgb(40, 60, 120));
        text.setGravity(Gravity.CENTER);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked();
            }
        });
        dialog.setContentView(text);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                closed();
            }
        });
        dialog.show();
        opened();
    }

    protected abstract void loaded();

    protected abstract void failed();

    protected abstract void opened();

    protected abstract void clicked();

    protected abstract void closed();
}
