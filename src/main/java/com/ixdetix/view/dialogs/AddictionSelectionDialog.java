/*
 * Shows the addiction layout as a dialog without a title bar and requests a banner ad for its top
 * ad view once the dialog appears on screen. onCreate sets the content, finds the ad view and
 * registers the show listener. The listener then builds a default AdRequest and loads it into that
 * view.
 */
package com.ixdetix.view.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.kwazir.angel.R;

public class AddictionSelectionDialog extends Dialog implements android.view.View.OnClickListener {

    public Activity activity;
    public Dialog d;
    public Button yes, no;
    AdView topAdView;
    AdView bottomAdView;

    public AddictionSelectionDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public AddictionSelectionDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_addiction);
        // onShow reads topAdView, which is assigned just below; the show event can only fire after
        // onCreate returns, so the field is set by then.
        setOnShowListener(onShowListener);

        topAdView = (AdView) findViewById(R.id.top_admob_view);

    }

    /**
     * The field is initialized when the dialog is constructed, before onCreate, but the listener
     * body only runs on show.
     */
    DialogInterface.OnShowListener onShowListener = new DialogInterface.OnShowListener() {

        @Override
        public void onShow(DialogInterface dialog) {
            AdRequest adRequest = new AdRequest
                    .Builder()
                    .build();

            topAdView.loadAd(adRequest);
        }
    };

    @Override
    public void onClick(View v) {
    }
}
