/*
 * Logs the milliseconds between start and stop, divided by a divisor; all state is static and
 * shared, so a second start overwrites the first.
 */
package com.lantaro.lifeofsnufkin.matomereader.util;

import android.util.Log;

public class MyStopWatch {

    private static long startTime;
    private static long endTime;
    private static double divisor;

    public static void start() {
        start(1);
    }
    /**
     * For example, 500 ms elapsed with divisor 100 logs 5.0 ms, an average per item.
     */
    public static void start(double pDivisor) {
        divisor = pDivisor;
        startTime = System.currentTimeMillis();
    }
    public static void stop() {
        endTime = System.currentTimeMillis();
        Log.d("hogehoge", "MyStopWatch" + " 処理時間：" + ((endTime - startTime)  / divisor) + " ms");
    }
    public static void stop(String msg) {
        endTime = System.currentTimeMillis();
        Log.d("hogehoge", "MyStopWatch" + " 処理時間：" + ((endTime - startTime)  / divisor) + " ms, tag=" + msg);
    }

}
