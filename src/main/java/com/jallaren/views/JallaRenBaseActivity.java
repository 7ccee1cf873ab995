package com.jallaren.views;

import android.app.Activity;
import android.os.Bundle;

import com.jallaren.model.JallaRenStatus;

/** Base of the SDK's screens: each one becomes the current activity when it is created. */
public class JallaRenBaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JallaRenStatus.instance().currentActivity = this;
    }
}
