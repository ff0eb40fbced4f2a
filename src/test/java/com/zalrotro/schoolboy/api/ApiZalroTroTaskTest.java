/*
 * Tests how ApiZalroTroTask delivers results from the server that ServerTestBase runs. A result
 * code other than OK reaches onException with a message naming that code. An unreachable server
 * makes FeedbackTask post an ApiExceptionEvent carrying the task name and the RetrofitError. A
 * task whose screen reports false gets neither callback. ActivityState is given as a lambda, where
 * returning false marks a gone screen.
 */
package com.zalrotro.schoolboy.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalrotro.schoolboy.App;
import com.zalrotro.schoolboy.ui.ActivityState;
import com.zalrotro.schoolboy.ui.SplashActivity;
import com.zalrotro.schoolboy.ui.events.ApiExceptionEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;

@RunWith(RobolectricTestRunner.class)
public class ApiZalroTroTaskTest extends ServerTestBase {
    /**
     * Each finished task adds "name: success" or "name: exception message", so one string per task
     * shows which callback ran.
     */
    private final List<String> mOutcomes = new ArrayList<>();
    /**
     * This list fills only while the test is registered on the EventBus, and only the
     * unreachable-server test registers it.
     */
    private final List<ApiExceptionEvent> mExceptionEvents = new ArrayList<>();

    @Subscribe
    public void onEvent(ApiExceptionEvent event) {
        mExceptionEvents.add(event);
    }

    @After
    public void unregister() {
        // Unregistering after every test keeps an earlier test instance from receiving events
        // posted in a later test.
        EventBus.getDefault().unregister(this);
    }

    private void callFriend(ActivityState screen, final String name) {
        new ApiZalroTroTask<Object, ActivityState>(screen) {
            @Override
            public BaseModel<Object> doInBackground() throws Exception {
                // The friend id "42" is passed both as the id and inside generateUID, together
                // with the salt.
                return mApp.getApi().callFriend("42", generateUID("SALT", "42"));
            }

            @Override
            public void onSuccess(BaseModel<Object> result, ActivityState activity) {
                mOutcomes.add(name + ": success");
            }

            @Override
            public void onException(Exception exception, ActivityState activity) {
                mOutcomes.add(name + ": " + exception.getMessage());
            }
        }.execute();
    }

    @Test
    public void nonOkResultCodeEndsInOnException() throws Exception {
        // the server refuses a call without a device id
        App.getInstance().getApiInterceptor().setDeviceId("");
        callFriend(() -> true, "call");
        waitFor(() -> !mOutcomes.isEmpty());
        assertEquals("[call: Result code: NO_DEVICE_ID]", mOutcomes.toString());
    }

    @Test
    public void unreachableServerEndsInOnExceptionThatPostsApiExceptionEvent() throws Exception {
        // Stopping the server first makes FeedbackTask's network call fail with a RetrofitError
        // rather than return a result code.
        mServer.stop();
        EventBus.getDefault().register(this);
        // A created SplashActivity serves as the screen that FeedbackTask reports to.
        FeedbackTask.rate("5", Robolectric.buildActivity(SplashActivity.class).create().get());
        waitFor(() -> !mExceptionEvents.isEmpty());
        assertEquals("FeedbackTask", mExceptionEvents.get(0).getOperationNameFail());
        assertTrue(mExceptionEvents.get(0).getException() instanceof RetrofitError);
    }

    @Test
    public void goneScreenGetsNoAnswer() throws Exception {
        callFriend(() -> false, "gone");
        callFriend(() -> true, "alive");
        // tasks run one after another, so the gone screen's answer would have come first
        waitFor(() -> !mOutcomes.isEmpty());
        // Only the alive task's outcome is listed, which shows that the gone screen's task called
        // neither onSuccess nor onException.
        assertEquals("[alive: success]", mOutcomes.toString());
    }
}
