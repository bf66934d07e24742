package com.BeltaTia.zombieinvasion;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;

/**
 * An alert dialog whose title is the given string and whose body is the given layout.
 */
public class CustomDialog extends AlertDialog {

    public CustomDialog(Context context, int layoutId, int titleId) {
        super(context);
        setTitle(titleId);
        setView(LayoutInflater.from(context).inflate(layoutId, null));
    }
}
