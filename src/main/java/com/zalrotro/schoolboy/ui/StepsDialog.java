/*
 * Shows a borderless dialog when moves run out, offering an infinite-moves purchase, a refill, or
 * closing. Each choice logs its own event. The two purchase buttons post a BuyItemEvent for a
 * ShopData item, the same event the shop rows post, and leave the dialog open; only close
 * dismisses it.
 */
package com.zalrotro.schoolboy.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.zalrotro.schoolboy.R;
import com.zalrotro.schoolboy.api.Logger;
import com.zalrotro.schoolboy.model.ShopData;
import com.zalrotro.schoolboy.ui.events.BuyItemEvent;

import org.greenrobot.eventbus.EventBus;

public class StepsDialog extends DialogFragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this happens before the
        // layout is inflated; the transparent background lets the layout's own shape show.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return inflater.inflate(R.layout.dialog_steps, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Logged each time the view is created, which counts every showing of the dialog.
        Logger.logEvent("eShowAlertMoveEnded");
        view.findViewById(R.id.dialog_steps_infinity_action_clickable).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.logEvent("eShowAlertMoveEnded_INFINITY_CONFIRM");
                // The item is looked up by its id in ShopData, so any handler for BuyItemEvent
                // treats it like a purchase from the shop list.
                EventBus.getDefault().post(new BuyItemEvent(ShopData.getItem(ShopData.INFINTY_STEPS_ID)));
            }
        });
        view.findViewById(R.id.dialog_steps_steps_clickable).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.logEvent("eShowAlertMoveEnded_REFILL_CONFIRM");
                EventBus.getDefault().post(new BuyItemEvent(ShopData.getItem(ShopData.RECOVERY_STEPS_ID)));
            }
        });
        view.findViewById(R.id.dialog_steps_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.logEvent("eShowAlertMoveEnded_CANCEL");
                dismiss();
            }
        });
    }
}
