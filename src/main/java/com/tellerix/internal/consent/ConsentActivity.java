/*
 * Builds the consent screen in code, adding the title, the policy link, the age notice and two
 * buttons to one vertical layout inside a ScrollView, in that order. Tapping the policy link opens
 * a dialog with a web view of the policy page. Either answer button writes its status through
 * ConsentManager and then closes the activity.
 */
package com.tellerix.internal.consent;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.tellerix.internal.consent.ui.ConsentDialogViews;

/**
 * The consent form: agree stores status 1, decline stores status 2, and both close it.
 */
public class ConsentActivity extends Activity {
    private static final String POLICY_URL = "http://tellerix.com/policy";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One helper creates every view below, and the link's callback reuses it for the web view.
        final ConsentDialogViews views = new ConsentDialogViews();
        LinearLayout root = new LinearLayout(this);
        views.attachLayout(root);
        views.createTitle(root);
        // The span opens a fresh dialog on each tap, so repeated taps can stack dialogs.
        views.createPolicyLink(root, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Dialog policy = new Dialog(ConsentActivity.this);
                policy.setContentView(views.createPrivacyWebView(ConsentActivity.this, POLICY_URL));
                policy.show();
            }
        });
        views.createAgeNotice(root);
        views.createAgreeButton(root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(1);
            }
        });
        views.createDeclineButton(root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(2);
            }
        });
        // The scroll view keeps the buttons reachable on short screens.
        ScrollView scroll = new ScrollView(this);
        scroll.addView(root);
        setContentView(scroll);
    }

    /**
     * Writes the status before finish(), and because setStatus commits at once, the status is
     * stored by the time the form closes.
     */
    void answer(int status) {
        ConsentManager.getInstance(this).setStatus(status);
        finish();
    }
}
