/*
 * Plain stand-in for an outside SDK's set-up hook (com.test.sdk), which no registry serves. It
 * does nothing.
 */
package com.test.sdk;

import android.content.Context;

public class AppConfig {
    public static void config(Context context) {
    }
}
