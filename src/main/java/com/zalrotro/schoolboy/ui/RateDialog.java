/*
 * Star-rating prompt that routes the user by score. No stars shakes the bar, one to three stars
 * opens FeedbackDialog with the rating, and higher scores open the app's store page and report the
 * rating through FeedbackTask. Cancel reports through FeedbackTask.cancelStar. Both FeedbackTask
 * calls cast the host activity to BaseActivity, so the dialog has to be shown from one.
 */
package com.zalrotro.schoolboy.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RatingBar;

import com.zalrotro.schoolboy.R;
import com.zalrotro.schoolboy.api.FeedbackTask;
import com.zalrotro.schoolboy.api.Logger;
import com.zalrotro.schoolboy.utils.CodeUtils;

public class RateDialog extends DialogFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return inflater.inflate(R.layout.dialog_rate, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Logger.logEvent("eOpenRateApp");

        final RatingBar ratingBar = (RatingBar) view.findViewById(R.id.dialog_rate_bar);
        Button rate = (Button) view.findViewById(R.id.dialog_rate_rate);
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float rating = ratingBar.getRating();
                // Thresholds on the float rating: 0 means nothing was chosen, up to and including
                // 3 counts as low, and anything above 3 counts as high (so 3.5 is high).
                if(rating == 0) {
                    CodeUtils.wrongInputAnimation(ratingBar);
                } else if (rating <= 3) {
                    Logger.logEvent("eRateApp_SUCCESS");
                    FeedbackDialog feedbackDialog = FeedbackDialog.newInstance(getRating(ratingBar));
                    feedbackDialog.show(getActivity().getSupportFragmentManager(), "FeedbackDialog");
                    dismiss();
                } else {
                    Logger.logEvent("eRateApp_SUCCESS");
                    dismiss();
                    // The market: URI needs a store app to handle it. Without one,
                    // ActivityNotFoundException falls back to the web page with the same package
                    // id.
                    final String appPackageName = getContext().getPackageName();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                    FeedbackTask.rate(getRating(ratingBar), (BaseActivity) getActivity());
                }
            }
        });

        view.findViewById(R.id.dialog_rate_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.logEvent("eRateApp_FEEDBACK_CANCEL");
                FeedbackTask.cancelStar((BaseActivity) getActivity());
                dismiss();
            }
        });
    }

    /**
     * Truncates rather than rounds, e.g. 3.5 stars gives "3" and 2.5 gives "2".
     */
    private String getRating(RatingBar ratingBar) {
        return String.valueOf((int)ratingBar.getRating());
    }
}
