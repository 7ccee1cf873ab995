package com.jallaren.tools;

import android.content.Context;

public class JallaRenLanguage {

    // Language of the current locale, e.g. "en".
    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }
}
