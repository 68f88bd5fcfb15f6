package com.galnero.utils;

import android.os.CountDownTimer;

/**
 * Singleton that keeps a reference to the most recently started timer.
 */
public class CountDownTimerUtil {


    private CountDownTimer timer;

    private static CountDownTimerUtil instance;

    private CountDownTimerUtil() {
    }

    public static CountDownTimerUtil getInstance() {
        if (instance == null) {
            synchronized (CountDownTimerUtil.class) {
                if (instance == null)
                    instance = new CountDownTimerUtil();
            }
        }
        return instance;
    }

    /**
     * Each call starts a new timer and overwrites the field. An earlier timer is not cancelled
     * here and keeps calling its own callback until it ends or is passed to cancel. Returns the
     * timer started.
     */
    public CountDownTimer doTimer(long millisInFuture, final TimerCallBack callBack) {

        timer = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Splits the remainder into units, e.g. 90061000 ms gives 1 day, 1 h, 1 min, 1 s.
                // Seconds are truncated, so 1999 ms shows as 1 s.
                long day = millisUntilFinished / (24 * 60 * 60 * 1000);
                long hour = (millisUntilFinished - day * (24 * 60 * 60 * 1000))
                        / (60 * 60 * 1000);
                long min = ((millisUntilFinished - day * (24 * 60 * 60 * 1000)) - hour
                        * (60 * 60 * 1000))
                        / (60 * 1000);
                long s = ((millisUntilFinished - day * (24 * 60 * 60 * 1000)) - hour
                        * (60 * 60 * 1000) - min * (60 * 1000))
                        / 1000;

                if(null!=callBack){
                    callBack.onTick(day,hour,min,s);
                }


            }

            @Override
            public void onFinish() {
                if(null!=callBack){
                    callBack.onFinish();
                }
            }
        };

        timer.start();
        return timer;

    }

    /**
     * Stops the given timer, so its callback gets no more ticks, and lets go of it.
     */
    public void cancel(CountDownTimer countDownTimer) {
        countDownTimer.cancel();
        if (timer == countDownTimer) {
            timer = null;
        }
    }

    public interface TimerCallBack {
        void onTick(long day, long hour, long min, long s);

        void onFinish();

    }


}
