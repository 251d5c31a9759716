/*
 * Holds the context and package address for one offer. checkUpdateInfo shows a dialog whose OK
 * button hands the address to DownloadService and whose cancel button only closes it.
 */
package com.landanex.arcard.util;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.landanex.arcard.R;
import com.landanex.arcard.update.service.DownloadService;

/**
 * Offers a newer version: shows the server's release note and, when the user agrees, downloads the
 * package in the background (DownloadService).
 */
public class UpdateManger {

    private final Context mContext;
    private final String apkUrl;

    public UpdateManger(Context context, String apkUrl) {
        this.mContext = context;
        this.apkUrl = apkUrl;
    }

    public void checkUpdateInfo(String message) {
        new AlertDialog.Builder(mContext)
                .setTitle(R.string.prompt)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // The download starts only on OK, and it runs in a service, so it goes on
                    // after the dialog is dismissed.
                    Intent intent = new Intent(mContext, DownloadService.class);
                    // The address is passed under the extra key "url".
                    intent.putExtra("url", apkUrl);
                    mContext.startService(intent);
                    dialog.dismiss();
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
                .show();
    }
}
