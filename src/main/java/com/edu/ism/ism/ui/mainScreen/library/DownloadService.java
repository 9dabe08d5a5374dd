package com.edu.ism.ism.ui.mainScreen.library;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import com.edu.ism.ism.R;
import com.edu.ism.ism.utils.URLLastSegmentParser;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * IntentService runs each queued intent on one worker thread, one at a time, so a second download
 * waits until the first finishes.
 */
public class DownloadService extends IntentService {

    public static final int UPDATE_PROGRESS = 8344;

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String requestUrl = intent.getStringExtra("url");
        String fileName = intent.getStringExtra("fileName");
        File file = null;

        try {
            URL url = new URL(requestUrl);
            URLConnection connection = url.openConnection();
            connection.connect();
            // this will be useful so that to show a tipical 0-100% progress bar
            int fileLength = connection.getContentLength();

            // download the file
            InputStream input = new BufferedInputStream(connection.getInputStream());
            String path = Environment.getExternalStorageDirectory() + "/";
            File folder = new File(Environment.getExternalStorageDirectory(), "ISM");
            folder.mkdir();
            // A given file name is used as it is; otherwise the name is everything after the last
            // '/', so a URL ending in '/' gives an empty name and a query string stays in the name.
            file = new File(folder, fileName != null ? fileName : URLLastSegmentParser.parseURLLastSegment(requestUrl));

            Log.e("FIlePath", path);
            Log.e("TAG", "success downloaded");

            OutputStream output = new FileOutputStream(file);


            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(this, "ismChannel")
                            .setSmallIcon(R.drawable.logo)
                            .setContentTitle(URLLastSegmentParser.parseURLLastSegment(requestUrl) + " download")
                            .setContentText("Download in progress")
                            .setPriority(NotificationCompat.PRIORITY_LOW);
            builder.setProgress(100, 0, false);
            // Every update reuses ID 1532424, so a later download replaces the earlier download's
            // notification instead of adding one.
            notificationManager.notify(1532424, builder.build());


            byte data[] = new byte[1024];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                total += count;
                output.write(data, 0, count);
                // With a 2048-byte body and 1024 read, this gives 50. getContentLength returns -1
                // when the length is unknown, giving negative percentages, so the notification's
                // bar is then indeterminate.
                builder.setContentText("Downloading")
                        .setProgress(100, (int) (total * 100 / fileLength), fileLength <= 0);
                notificationManager.notify(1532424, builder.build());

            }


            Uri uri = FileProvider.getUriForFile(DownloadService.this,
                    getPackageName() + ".provider",
                    file);
            // The MIME type is "application/" plus whatever follows the last '.', so "report.pdf"
            // gives "application/pdf".
            Intent viewIntent = new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(uri, "application/" + requestUrl.substring(requestUrl.lastIndexOf('.') + 1))
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, viewIntent, 0);
            builder.setContentText("Download complete")
                    // Removes the progress bar
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setProgress(0, 0, false);
            notificationManager.notify(1532424, builder.build());

            output.flush();
            output.close();
            input.close();

        } catch (IOException e) {
            e.printStackTrace();
            // A part of the file would later be taken for the whole book, and the progress
            // notification would stay.
            if (file != null) {
                file.delete();
            }
            NotificationManagerCompat.from(this).cancel(1532424);
            Toast.makeText(this, "Downloading failed", Toast.LENGTH_SHORT).show();
            return;
        }

        // This runs on the worker thread, only after the download succeeded. IntentService stops
        // itself once no other download is queued.
        Toast.makeText(this, "Downloading completed", Toast.LENGTH_SHORT).show();
    }
}
