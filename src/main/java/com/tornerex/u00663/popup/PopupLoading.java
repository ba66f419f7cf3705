package com.tornerex.u00663.popup;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * The loading indicator shown while a request runs. AQuery shows and dismisses it.
 */
public class PopupLoading extends Dialog {
    public PopupLoading(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
    }
}
