/*
 * Builds the pieces of the ad consent dialog on top of BaseViewFactory: a title, a policy
 * paragraph with a tappable URL, an age notice, an agree button, a decline label with a
 * disclaimer, and a privacy WebView. Every piece except the WebView is appended to the shared
 * vertical layout as it is created. The order of the calls therefore sets the order on screen, and
 * attachLayout must come first. The class extends the raw BaseViewFactory, so the makers return
 * Object and each method casts the result to the concrete view type.
 */
package com.tellerix.internal.consent.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

public final class ConsentDialogViews extends BaseViewFactory {

    private static final String TITLE_TEXT = "Personalize Your Ad Experience";
    private static final String BODY_TEXT = "This app personalize your advertising experience using TelleRix. " +
            "TelleRix and it's partners may collect and process personal data such as device identifiers," +
            " location data, and other demographic and interest data to provide advertising experience tailored to you." +
            "By consenting to this improved ad experience, you'll see ads that TelleRix and its partners" +
            " believe are more relevant to you. Policy and partners list: ";

    /**
     * Appended after the body text; createPolicyLink styles exactly the last POLICY_URL.length()
     * characters, so this constant alone decides the link range.
     */
    private static final String POLICY_URL = "http://tellerix.com/policy";

    private static final String AGE_NOTICE_TEXT = "By agreeing, you confirm that you are over the age 16 and would like personalized ad experience";
    private static final String AGREE_LABEL = "YES, I AGREE";
    private static final String DECLINE_LABEL = "NO, THANK YOU";
    private static final String DISCLAIMER_TEXT = "I understand that I will still see ads, but they may not be as relevant to my interests.";
    /**
     * Both sizes go to TextView.setTextSize, which reads them as scaled pixels.
     */
    private static final int TITLE_SIZE = 27;
    private static final int BODY_SIZE = 18;

    public WebView createPrivacyWebView(Context context, String url) {
        return (WebView) createWebView(context, url);
    }

    /**
     * setBackgroundColor replaces the button's default background drawable with a flat, opaque
     * colour.
     */
    public Button createAgreeButton(ViewGroup root) {

        Button agreeButton = (Button)createButton(root, AGREE_LABEL);
        agreeButton.setBackgroundColor(Color.argb(255, 255,125, 34));
        agreeButton.setTextColor(Color.WHITE);

        return agreeButton;
    }

    /**
     * Adds two text views in order, the underlined decline label and then the disclaimer below it,
     * but returns only the label, so the label is the only one the caller can wire.
     */
    public TextView createDeclineButton(ViewGroup root) {
        TextView declineButton = (TextView)createTextView(root);
        TextView declineLabel = (TextView)createTextView(root);

        declineButton.setText(DECLINE_LABEL);
        // setTextAlignment exists only from API 17; the setGravity call below still centres the
        // text on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            declineButton.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        declineButton.setPadding(15, 85, 15, 15);
        declineButton.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        declineButton.setGravity(Gravity.CENTER_HORIZONTAL);
        declineLabel.setText(DISCLAIMER_TEXT);

        // The decline label uses the title size and the disclaimer uses the body size.
        styleText(declineButton, TITLE_SIZE, Color.BLACK);
        styleText(declineLabel, BODY_SIZE, Color.BLACK);

        return declineButton;
    }

    public void createTitle(ViewGroup root) {
        TextView titleTextView = (TextView)createTextView(root);
        titleTextView.setText(TITLE_TEXT);

        styleText(titleTextView, TITLE_SIZE, Color.BLACK);
    }

    public void createAgeNotice(ViewGroup root) {
        TextView youAreAgedTextView = (TextView)createTextView(root);
        youAreAgedTextView.setText(AGE_NOTICE_TEXT);
        youAreAgedTextView.setPadding(0,50,0,35);

        styleText(youAreAgedTextView, BODY_SIZE, Color.BLACK);
    }

    /**
     * Example: the span start is text.length() - POLICY_URL.length(), which equals
     * BODY_TEXT.length(), so both spans cover exactly the 26 URL characters. EXCLUSIVE_EXCLUSIVE
     * keeps any text inserted at either edge outside the spans.
     */
    public TextView createPolicyLink(ViewGroup root, ClickableSpan clickableSpan) {
        TextView policyLink = (TextView) createTextView(root);

        SpannableString text = new SpannableString(BODY_TEXT + POLICY_URL);
        text.setSpan(clickableSpan, text.length() - POLICY_URL.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new ForegroundColorSpan(Color.argb(255, 30,153, 142)), text.length() - POLICY_URL.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        policyLink.setText(text);
        // LinkMovementMethod is what routes taps to the ClickableSpan; the transparent highlight
        // hides the selection colour shown on a tap.
        policyLink.setMovementMethod(LinkMovementMethod.getInstance());
        policyLink.setHighlightColor(Color.TRANSPARENT);

        styleText(policyLink, BODY_SIZE, Color.BLACK);

        return policyLink;
    }

    /**
     * Also applies a bold face and an opaque white background that matches the container.
     */
    private void styleText(TextView field, int size, int color) {
        field.setTextSize(size);
        field.setTypeface(Typeface.DEFAULT_BOLD);
        field.setTextColor(color);
        field.setBackgroundColor(0xFFFFFFFF);
    }
}
