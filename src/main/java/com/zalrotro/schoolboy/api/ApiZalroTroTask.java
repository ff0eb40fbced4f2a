package com.zalrotro.schoolboy.api;

import com.zalrotro.schoolboy.App;
import com.zalrotro.schoolboy.ui.ActivityState;
import com.zalrotro.schoolboy.ui.events.ApiExceptionEvent;

import java.math.BigInteger;
import java.security.MessageDigest;

import org.greenrobot.eventbus.EventBus;

/**
 * A call to the game's server: an answer whose result code is not "OK" ends as an exception.
 */
public abstract class ApiZalroTroTask<T, A extends ActivityState> extends ApiTask<BaseModel<T>, A> {

    protected final App mApp = App.getInstance();

    public ApiZalroTroTask(A activity) {
        super(activity);
    }

    /**
     * MD5 of the salt followed by the params, as 32 hex digits; the server checks it.
     */
    public static String generateUID(String salt, String... params) throws Exception {
        StringBuilder sb = new StringBuilder(salt);
        for (String param : params) {
            sb.append(param);
        }
        byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, digest));
    }

    @Override
    protected Result<BaseModel<T>> doInBackground(Void... params) {
        Result<BaseModel<T>> result = super.doInBackground(params);
        if (result.getException() == null && !"OK".equals(result.getResult().getResultCode())) {
            return new Result<>(null, new Exception("Result code: " + result.getResult().getResultCode()));
        }
        return result;
    }

    @Override
    public void onException(Exception exception, A activity) {
        EventBus.getDefault().post(new ApiExceptionEvent(exception, getClass().getSimpleName()));
    }
}
