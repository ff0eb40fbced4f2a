/*
 * Signs the name into the uid and posts it. On an OK answer it marks the name synced in
 * UserDataManager. On any failure it only logs, because it overrides the base class's handler, so
 * no ApiExceptionEvent is posted for it.
 */
package com.zalrotro.schoolboy.api;

import com.zalrotro.schoolboy.ui.ActivityState;

/**
 * Sends the player's name; once the server has it, the name counts as synced.
 */
public class SetNameTask extends ApiZalroTroTask<Object, ActivityState> {
    private final String mName;

    public SetNameTask(ActivityState activity, String name) {
        super(activity);
        mName = name;
    }

    @Override
    public BaseModel<Object> doInBackground() throws Exception {
        String uId = generateUID("NAME_UID_SALT_PLACEHOLDER", mName);
        return mApp.getApi().setName(mName, uId);
    }

    @Override
    public void onSuccess(BaseModel<Object> result, ActivityState activity) {
        mApp.getUserDataManager().nameSync();
    }

    @Override
    public void onException(Exception exception, ActivityState activity) {
        Logger.logError("SET_NAME_FAIL", exception);
    }
}
