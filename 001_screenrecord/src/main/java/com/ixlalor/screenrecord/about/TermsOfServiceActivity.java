package com.ixlalor.screenrecord.about;

import android.os.Bundle;

import com.ixlalor.screenrecord.BaseActivity;
import com.ixlalor.screenrecord.R;

/**
 * Shows the terms of service text; opened from the terms link in AboutActivity.
 */
public class TermsOfServiceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_of_service);
    }
}
