package com.taobao.weex;

import android.app.Application;

/** Stand-in (Weex is not served): holds the Application the runtime hands it. */
public class WXEnvironment {
    public static Application sApplication;

    public static Application getApplication() {
        return sApplication;
    }
}
