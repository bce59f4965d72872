// Stand-in for pdfviewpager's DownloadFile, which no registry serves: downloads a URL to a local file on a background thread and reports to a Listener on the main thread.
package es.voghdev.pdfviewpager.library.remote;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadFile {

    public interface Listener {
        void onSuccess(String url, String destinationPath);

        void onFailure(Exception e);

        void onProgressUpdate(int progress, int total);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Listener listener;

    public DownloadFile(Listener listener) {
        this.listener = listener;
    }

    public void download(final String url, final String destinationPath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.connect();
                    if (connection.getResponseCode() / 100 != 2) {
                        throw new java.io.IOException("HTTP " + connection.getResponseCode() + " for " + url);
                    }
                    final int total = connection.getContentLength();
                    File destination = new File(destinationPath);
                    destination.getParentFile().mkdirs();
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(destination);
                    try {
                        byte[] buffer = new byte[8192];
                        int read;
                        int done = 0;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            done += read;
                            final int progress = done;
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onProgressUpdate(progress, total);
                                }
                            });
                        }
                    } finally {
                        in.close();
                        out.close();
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(url, destinationPath);
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(e);
                        }
                    });
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }
}
