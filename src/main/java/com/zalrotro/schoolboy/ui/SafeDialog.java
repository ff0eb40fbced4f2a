/*
 * Dialog that offers the safe from ShopData, with the safe's price written into the buy button.
 * Pressing buy logs a click event, closes the dialog and posts a BuyItemEvent for that item on the
 * default EventBus, so whichever subscriber handles shop purchases completes it. Pressing close
 * only dismisses the dialog.
 */
package com.zalrotro.schoolboy.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import com.zalrotro.schoolboy.R;
import com.zalrotro.schoolboy.api.Logger;
import com.zalrotro.schoolboy.model.ShopData;
import com.zalrotro.schoolboy.ui.events.BuyItemEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Offers the safe, which keeps rubles from losses while it works. The purchase goes through
 * BuyItemEvent like any shop item.
 */
public class SafeDialog extends NoTitlteDialog {

    @Override
    public int layoutId() {
        return R.layout.dialog_safe;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The item is looked up once, when the view is created, and kept final so the click
        // listener can capture it.
        final ShopData.Item item = ShopData.getItem(ShopData.BUY_SAFE_ID);
        Button buy = (Button) view.findViewById(R.id.dialog_safe_buy);
        // The safe_buy string must hold one format specifier, which takes the item's value.
        buy.setText(String.format(getString(R.string.safe_buy), item.getValue()));
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.logEvent("eSafe_BUY_CLICK");
                dismiss();
                EventBus.getDefault().post(new BuyItemEvent(item));
            }
        });
        view.findViewById(R.id.dialog_safe_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
