package com.selvolio.life.util.image;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Picks a picture from the gallery for the activity, which gets the result in onActivityResult
 * with request code 102, and turns the picked Uri into a file path.
 */
public class PictureUtil {

    // 相册选图的请求码
    public static final int REQUEST_CODE_PICK = 102;

    private Activity activity;

    public PictureUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * 打开相册
     */
    public void openPictureLib() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_CODE_PICK);
    }

    /**
     * A content Uri gives the DATA column of its row, or null when it has none; any other Uri
     * gives its path.
     */
    public String getRealPathFromUri(Context context, Uri uri) {
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }
}
