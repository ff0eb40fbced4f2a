/*
 * Regenerates the player's steps stat in real time: one step per STEP_RECOVERY_TIME while the app
 * runs, plus a lump credit on start for the time spent closed. onStart and onStop must be called
 * in pairs. onStop records the closing time that the next onStart reads back through
 * UserDataManager, and arms an alarm for when steps would reach MAX_STEPS.
 */
package com.zalrotro.schoolboy.model;

import android.content.Context;

import com.zalrotro.schoolboy.App;
import com.zalrotro.schoolboy.ui.events.UpdateUiEvent;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class StepsManager {

    private static final int STEP_RECOVERY_TIME = 1 * 60 * 1000;

    private Timer mTimer;

    private final UserDataManager mUserDataManager;
    private StepsAlarmReceiver mStepsAlarmReceiver;

    public StepsManager(UserDataManager userDataManager) {
        mUserDataManager = userDataManager;
        mStepsAlarmReceiver = new StepsAlarmReceiver();
    }

    public void onStart(Context c) {
        mStepsAlarmReceiver.cancelAlarm(c);

        //step plus;
        long appInCloseState = System.currentTimeMillis() - mUserDataManager.getAppClosingTime();
        // Integer division drops partial intervals, so 150000 ms spent closed gives 150000 / 60000
        // = 2 steps.
        int steps = (int) (appInCloseState / STEP_RECOVERY_TIME);
        mUserDataManager.getStepsParam().plusValue(steps);

        if (mTimer == null) {
            mTimer = new Timer();
        }

        // One step per interval, the first one interval after start.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                App.getInstance().getUserDataManager().getStepsParam().plusValue(1);
                EventBus.getDefault().post(new UpdateUiEvent());
            }
        }, STEP_RECOVERY_TIME, STEP_RECOVERY_TIME);
    }

    public void onStop(Context c) {
        mTimer.cancel();
        mTimer.purge();
        // A cancelled Timer cannot take new tasks, so clearing the field lets the next onStart
        // create a fresh one.
        mTimer = null;

        mUserDataManager.setAppClosingTime(System.currentTimeMillis());

        long timeToFullStepsRecovery = (UserDataManager.MAX_STEPS - mUserDataManager.getStepsParam().getValue()) * STEP_RECOVERY_TIME;
        if (timeToFullStepsRecovery > 0) {
            mStepsAlarmReceiver.setAlarm(c, timeToFullStepsRecovery);
        }
    }
}
