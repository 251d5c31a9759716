package com.landanex.arcard.common;

import android.os.Environment;

public class ServerUrl {

    /**
     * Folder (with trailing slash) where camera photos for the card recognition are written.
     */
    public static final String CAMERA_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/";
}
