/*
 * Runs the whole app once and records what it ends up showing. It starts the chat and backend
 * servers on local ports, points EndPoint at the backend and launches the loading activity with
 * the sign-in accepted. It then waits until a dialog appears or the activity finishes into
 * MenuActivity. The window in front, a showing dialog before the activity, is drawn into
 * target/start-screen.png, and its visible texts are printed. NATIVE graphics mode is what lets
 * the drawing produce real pixels.
 */
package com.ixdetix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdetix.core.EndPoint;
import com.ixdetix.view.activity.RetrieveContentsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import servers.BackendServer;
import servers.ChatServer;

/**
 * The start command (see README): the stand-in servers on loopback, then the app as Android starts
 * it, the Google sign-in answered by the user's yes, run until it waits for the user. The screen
 * it shows is saved as target/start-screen.png and its texts are printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Built before the servers and the launch so its setup comes first; the instance itself is
        // not kept.
        new AppDriver();
        new ChatServer(47810).begin();
        BackendServer backend = new BackendServer();
        EndPoint.setHOST(backend.start());
        backend.newestVersion = 87;
        backend.lowestSupportedVersion = 1;
        RetrieveContentsActivity activity = AppDriver.launch(true);
        // Either outcome ends the wait: a dialog means the app is waiting for the user, and a
        // finishing activity means it has moved on to the menu.
        AppDriver.waitUntil(() -> ShadowDialog.getLatestDialog() != null || activity.isFinishing(), 10000);
        Activity shown = activity.isFinishing() ? AppDriver.follow(activity, com.ixdetix.view.activity.MenuActivity.class, 10000) : activity;
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A showing dialog is captured instead of the activity beneath it, because it covers the
        // activity.
        View screen = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : shown.getWindow().getDecorView();

        // Width and height are kept at least 1 because createBitmap rejects a zero size, which a
        // view that was never laid out reports.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen of " + shown.getClass().getSimpleName() + " saved as " + png.getAbsolutePath());
        printTexts(screen);
    }

    /**
     * Walks the tree depth first and stops at any view that is not VISIBLE, so texts inside hidden
     * or gone parents are never printed.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
