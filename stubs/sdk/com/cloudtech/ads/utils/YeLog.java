// Stand-in for the CloudTech (Yeahmobi) SDK: its logger.
package com.cloudtech.ads.utils;

import android.util.Log;

public class YeLog {
    public static void i(String msg) {
        Log.i("YeLog", msg);
    }
}
