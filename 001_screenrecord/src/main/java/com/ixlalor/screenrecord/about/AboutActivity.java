/*
 * Shows the about screen: a version line built from a localized prefix plus the first three
 * dot-separated parts of the installed version name, and two underlined labels. One label opens
 * TermsOfServiceActivity and the other fires an implicit legal-notice intent for the privacy
 * policy. onCreate wires both labels with plain click listeners. The two ClickableSpan fields lead
 * to the same two destinations when setSpanTextInfo turns phrases inside a longer text into links.
 */
package com.ixlalor.screenrecord.about;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.ixlalor.lib.util.AppUtils;
import com.ixlalor.screenrecord.BaseActivity;
import com.ixlalor.screenrecord.R;
import com.ixlalor.screenrecord.utils.SLog;

public class AboutActivity extends BaseActivity {
    private final static String TAG = "AboutActivity";

    TextView mVersionTv;

    /**
     * Extras sent by gotoUserAgreement with the action below: the notice-type key carries
     * KEY_PRIVACE_POLICY_TYPE, and the settings key is set to true.
     */
    private static final String KEY_NOTICES_TYPE = "op_legal_notices_type";
    private static final String OPLEGAL_NOTICES_ACTION = "android.oem.intent.action.OP_LEGAL";
    private static final String KEY_FROM_SETTINGS = "key_from_settings";

    private static final String URL_PRIVACY_POLICY = "https://legal.example/privacy-policy";
    private final static int KEY_PRIVACE_POLICY_TYPE = 3;

    private TextView tosTextView;
    private TextView ppTextView;
    /**
     * Attached by setSpanTextInfo to the first matched phrase; its tap opens the same
     * TermsOfServiceActivity as the underlined label.
     */
    ClickableSpan termsOfUseClkSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(AboutActivity.this,
                    TermsOfServiceActivity.class);
            startActivity(intent);
        }
    };

    /**
     * Attached to the second matched phrase; its tap sends the same legal-notice intent as the
     * privacy label.
     */
    ClickableSpan privacyModeClkSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            gotoUserAgreement();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);
        mVersionTv = findViewById(R.id.tv_version);

        String shortVersionName = null;
        String versionName = AppUtils.getCurrentVersionName(this);
        // The regex needs the escaped dot, because a bare dot matches every character. For
        // example, a version name 2.1.3.210901 splits into four parts and the text becomes the
        // app_version prefix followed by 2.1.3. A name with fewer than three parts leaves only the
        // prefix.
        String[] arr = versionName.split("\\.");
        shortVersionName = this.getResources().getString(R.string.app_version);
        if (arr.length >= 3) {
            shortVersionName = shortVersionName +
                    arr[0].concat(".").concat(arr[1]).concat(".").concat(arr[2]);
        }
        mVersionTv.setText(shortVersionName);


        tosTextView = findViewById(R.id.terms_of_service);
        // setFlags replaces every paint flag with the underline flag alone, so anti-aliasing is
        // switched back on by the next call.
        tosTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tosTextView.getPaint().setAntiAlias(true); //抗锯齿
        ppTextView = findViewById(R.id.privacy_policy);
        ppTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        ppTextView.getPaint().setAntiAlias(true); //抗锯齿

        tosTextView.setOnClickListener(v -> switchTermsOfService());
        ppTextView.setOnClickListener(v -> gotoUserAgreement());
    }

    private void switchTermsOfService() {
        Intent intent = new Intent(this,
                TermsOfServiceActivity.class);
        startActivity(intent);
    }

    /**
     * Finds spanTips and lastSpanTips with indexOf, which matches only the first occurrence. Over
     * each found range it lays a click span and a secondary-colour span. A phrase that is absent
     * yields -1 and gets no spans, and the second phrase is also left plain when it starts at
     * index 0.
     */
    private void setSpanTextInfo(TextView textView, String fullTips, String spanTips, String lastSpanTips) {
        SpannableString resultTipStr = new SpannableString(fullTips);
        int start = fullTips.indexOf(spanTips);
        int secondStart = fullTips.indexOf(lastSpanTips);
        SLog.i(TAG, "start: " + start + "secondStart: " + secondStart);
        int end = start + spanTips.length();
        int secondEnd = secondStart + lastSpanTips.length();
        SLog.i(TAG, "end: " + end + "secondEnd: " + secondEnd);

        int defColor = getColor(R.color.text_color_secondary);
        if (start >= 0) {
            resultTipStr.setSpan(termsOfUseClkSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            resultTipStr.setSpan(new ForegroundColorSpan(defColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (secondStart > 0) {
            resultTipStr.setSpan(privacyModeClkSpan, secondStart, secondEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            resultTipStr.setSpan(new ForegroundColorSpan(defColor), secondStart, secondEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // LinkMovementMethod is what routes taps on the text to the ClickableSpans; without it
        // they never fire.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // Background colour drawn behind a span while it is being pressed.
        textView.setHighlightColor(Color.parseColor("#DBDBDB"));
        textView.setText(resultTipStr);
    }

    /**
     * Opens the privacy-policy legal notice through an implicit action rather than a fixed
     * component, so whichever activity resolves the action shows it.
     */
    private void gotoUserAgreement() {

        Intent intent = new Intent(OPLEGAL_NOTICES_ACTION);
        intent.putExtra(KEY_NOTICES_TYPE, KEY_PRIVACE_POLICY_TYPE);
        intent.putExtra(KEY_FROM_SETTINGS, true);

        startActivity(intent);
    }

    /**
     * Returns true only when the connectivity service exists and reports an active network that
     * NetworkInfo marks as available. A missing service or no active network gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getApplicationContext().getSystemService(
                        Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null && info.isAvailable()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
