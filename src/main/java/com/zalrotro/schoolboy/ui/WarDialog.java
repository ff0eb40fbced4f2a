/*
 * Shows a dialog promoting a separate battle app. The open button launches that package if it is
 * installed; otherwise it opens the app's store page, first through a market URI and then through
 * a web URL. The close button only dismisses. show adds the dialog under the WAR_DIALOG tag.
 */
package com.zalrotro.schoolboy.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.zalrotro.schoolboy.R;

public class WarDialog extends NoTitlteDialog {
    public static final String WAR_DIALOG = "WarDialog";
    /**
     * Used both to find the installed app's launch intent and to build the store page addresses.
     */
    public static final String PACKAGE_NAME_BATTLE = "com.zalrotro.schoolboybattle";

    @Override
    public int layoutId() {
        return R.layout.dialog_war;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.dialog_war_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissAllowingStateLoss avoids an exception if the activity state has already
                // been saved.
                dismissAllowingStateLoss();
            }
        });

        view.findViewById(R.id.dialog_war_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                // A null result means the package is not installed or has no launcher activity.
                Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(PACKAGE_NAME_BATTLE);
                if (intent != null) {
                    startActivity(intent);
                } else {
                    try {
                        // A market URI needs a store app to handle it; if none is installed,
                        // ActivityNotFoundException leads to the web page in a browser.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PACKAGE_NAME_BATTLE)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + PACKAGE_NAME_BATTLE)));
                    }
                }
            }
        });
    }

    public static void show(FragmentManager supportFragmentManager) {
        WarDialog warDialog = new WarDialog();
        // The dialog is added under the WAR_DIALOG tag.
        warDialog.show(supportFragmentManager, WAR_DIALOG);
    }
}
