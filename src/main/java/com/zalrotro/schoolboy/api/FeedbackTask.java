/*
 * Signs the rating and the text, in that order, into the uid with generateUID, then posts all
 * three to the feedback endpoint. The static helpers always send an empty text. No onSuccess is
 * overridden, so only failures reach the screen, through ApiZalroTroTask's exception event.
 */
package com.zalrotro.schoolboy.api;

import com.zalrotro.schoolboy.ui.BaseActivity;

/**
 * Sends a star rating, with the player's text when there is one. A refused rating goes as "0".
 */
public class FeedbackTask extends ApiZalroTroTask<Object, BaseActivity> {
    private final String mRating;
    private final String mText;

    public FeedbackTask(BaseActivity activity, String rating, String text) {
        super(activity);
        mRating = rating;
        mText = text;
    }

    public static void rate(String rating, BaseActivity activity) {
        new FeedbackTask(activity, rating, "").execute();
    }

    public static void cancelStar(BaseActivity activity) {
        rate("0", activity);
    }

    @Override
    public BaseModel<Object> doInBackground() throws Exception {
        String uId = generateUID("FEEDBACK_UID_SALT_PLACEHOLDER", mRating, mText);
        return mApp.getApi().feedback(mRating, mText, uId);
    }
}
