/*
 * Dialog that tells how many days the safe has left. It reads the day count from the app's user
 * data manager once, when the view is created, and shows it through the safe_expire_text string.
 * The close button only dismisses the dialog.
 */
package com.zalrotro.schoolboy.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.zalrotro.schoolboy.App;
import com.zalrotro.schoolboy.R;
import com.zalrotro.schoolboy.utils.CodeUtils;

/**
 * Shown instead of SafeDialog while the safe works: tells how many days it has left.
 */
public class SafeDialogExpire extends NoTitlteDialog {

    @Override
    public int layoutId() {
        return R.layout.dialog_safe_expire;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView text = (TextView) view.findViewById(R.id.dialog_safe_expire_text);
        // The count goes through CodeUtils.daysToString, so 3 days is inserted as "3 дня" and 5
        // days as "5 дней".
        text.setText(String.format(getString(R.string.safe_expire_text),
                CodeUtils.daysToString(App.getInstance().getUserDataManager().getSafeDays())));
        view.findViewById(R.id.dialog_safe_expire_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
