/*
 * A three-button dialog asking the user to rate the app. Rate opens the app's store page and No
 * thanks only closes it; both store the do-not-show-rate flag through Preferences, so
 * getDoNotShowRateDlg returns true afterwards. Remind me later just dismisses and leaves the flag
 * as it was.
 */
package com.zaldelix.colordayswidget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class RateDlg extends Dialog implements
View.OnClickListener {
    private Button btn1;
    private Button btn2;
    private Button btn3;
    /**
     * Used both to start the store activity and to reach the application context when the flag is
     * written.
     */
    private Context context;
    private OkListener listener;

    public RateDlg(Context context) {
        super(context);
        this.context = context;
    }

    public void setListener(OkListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rate_dlg);
        Preferences.loadLength(context);
        btn1 = (Button)findViewById(R.id.rateBtn);
        btn2 = (Button)findViewById(R.id.remindMeLater);
        btn3 = (Button)findViewById(R.id.NoThanks);
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
        setTitle(R.string.rate);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rateBtn) {
            // The flag is saved before launching the store, so it persists even if the store
            // cannot be opened.
            Preferences.setDoNotShowRate(context.getApplicationContext(), true);
            rate();
        } else if (v.getId() == R.id.remindMeLater) {

        } else if (v.getId() == R.id.NoThanks) {
            Preferences.setDoNotShowRate(context.getApplicationContext(), true);
        }
        dismiss();
    }

    /**
     * If no installed app handles the store URI, startActivity throws; the exception is discarded,
     * so onClick still dismisses the dialog.
     */
    private void rate() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.zaldelix.colordayswidget"));
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }
}
