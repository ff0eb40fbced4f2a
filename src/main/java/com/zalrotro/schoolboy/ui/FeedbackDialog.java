/*
 * Dialog whose rating travels in its argument bundle. The send button reads the rating back, pairs
 * it with the trimmed text and starts a FeedbackTask before closing. The close button dismisses
 * the dialog without sending anything.
 */
package com.zalrotro.schoolboy.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zalrotro.schoolboy.R;
import com.zalrotro.schoolboy.api.FeedbackTask;
import com.zalrotro.schoolboy.api.Logger;
import com.zalrotro.schoolboy.utils.CodeUtils;

/**
 * Asks what the player did not like after a low rating and sends it with that rating.
 */
public class FeedbackDialog extends NoTitlteDialog {
    private static final String RATING_PARAM = "RATING_PARAM";

    /**
     * The rating goes through the arguments rather than a field, so it survives the system
     * recreating the fragment.
     */
    public static FeedbackDialog newInstance(String rating) {
        Bundle bundle = new Bundle();
        bundle.putString(RATING_PARAM, rating);
        FeedbackDialog dialog = new FeedbackDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public int layoutId() {
        return R.layout.dialog_feedback;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final EditText feedbackText = (EditText) view.findViewById(R.id.dialog_feedback_text);
        view.findViewById(R.id.dialog_feedback_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = feedbackText.getText().toString().trim();
                // Nothing written: the field shakes and the dialog stays open.
                if (TextUtils.isEmpty(text)) {
                    CodeUtils.wrongInputAnimation(feedbackText);
                } else {
                    Logger.logEvent("eRateApp_FEEDBACK_SEND");
                    // The host must be a BaseActivity, as for RateDialog.
                    new FeedbackTask((BaseActivity) getActivity(), getArguments().getString(RATING_PARAM), text).execute();
                    dismiss();
                }
            }
        });
        // Closing here sends nothing, not even the rating chosen earlier.
        view.findViewById(R.id.dialog_feedback_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
