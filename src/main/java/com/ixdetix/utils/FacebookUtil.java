/*
 * Checks whether the Facebook app is installed and hands it a bitmap to share through the Facebook
 * SDK, so the result comes back through the SDK's callback handling.
 */
package com.ixdetix.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.internal.NativeAppCallAttachmentStore;

import java.util.Collections;
import java.util.UUID;

public class FacebookUtil {

    private static final String FACEBOOK_APP = "com.facebook.katana";

    /**
     * A missing package makes getPackageInfo throw NameNotFoundException, which here means not
     * installed.
     */
    public static boolean isFacebookAppInstalled(Activity activity) {
        try {
            activity.getPackageManager().getPackageInfo(FACEBOOK_APP, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Hands the bitmap to the Facebook app to share. The SDK's attachment store keeps it, and its
     * content provider serves it to the app; the share's result comes back through the fragment's
     * onActivityResult to the callback manager.
     */
    public static void shareBitmapOnFacebook(Activity activity, CallbackManager callbackManager, Bitmap bitmap) {
        // A fresh random UUID keeps each share's attachment apart from earlier ones in the store.
        NativeAppCallAttachmentStore.Attachment attachment =
                NativeAppCallAttachmentStore.createAttachment(UUID.randomUUID(), bitmap);
        NativeAppCallAttachmentStore.addAttachments(Collections.singletonList(attachment));
        // setPackage sends the intent only to the Facebook app; without it installed, starting the
        // activity throws, so check isFacebookAppInstalled first.
        Intent share = new Intent(Intent.ACTION_SEND)
                .setPackage(FACEBOOK_APP)
                .setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, Uri.parse(attachment.getAttachmentUrl()))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The SDK's share request code lets the callback manager recognize this result when it is
        // forwarded to it.
        activity.startActivityForResult(share, CallbackManagerImpl.RequestCodeOffset.Share.toRequestCode());
    }
}
