package com.brivotro.free;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Opens the list of downloads when a download's notification is clicked.
 */
public class OnNotificationClick extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent downloads = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
        downloads.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(downloads);
    }
}
