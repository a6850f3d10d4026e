package com.zalbezo.tool;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

public class ShareUtil {
    /**
     * Offers the image file to the apps that can share an image. It goes through the gallery, as the
     * float menu's share does, since a file URI may not leave the app on Android 7 and later.
     */
    public static void shareImage(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // When the gallery insert fails, the stream extra is null and the chooser still opens.
        intent.putExtra(Intent.EXTRA_STREAM, ZalbeZoUtil.saveShareImageToGallery(context, BitmapFactory.decodeFile(path)));
        Intent chooser = Intent.createChooser(intent, null);
        // Needed to start the chooser from a context that is not an activity.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
