/*
 * Base for dialogs that show only their own layout. A subclass supplies the layout through
 * layoutId(), and onCreateView removes the title and makes the window background transparent
 * before it inflates that layout.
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

/**
 * A dialog with no title and a transparent window, so only its layout's own shape shows.
 */
public abstract class NoTitlteDialog extends DialogFragment {

    public abstract int layoutId();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The window feature is requested here, before the dialog gets its content view, because
        // the platform rejects feature requests once content has been added.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return inflater.inflate(layoutId(), container, false);
    }
}
