/*
 * Shows a video player for a JSON descriptor whose address arrives in the "vimeoUrl" extra.
 * onCreate checks connectivity first. When offline, it shows a dialog whose OK button closes the
 * activity; when online, it calls getUrl. getUrl builds a one-off task: onPreExecute shows
 * progressBar, doInBackground downloads the descriptor as text, and onPostExecute parses it, picks
 * one progressive file by device type and hands its URL to the VideoView. The spinner stays up
 * until the player reports a video size, and the activity finishes when playback completes or when
 * the fetch or parse fails.
 */
package com.bp.signage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.artifex.mupdfdemo.AsyncTask;
import com.bp.signage.services.FireBaseEventClass;
import com.bp.signage.store.util.StoreUtil;
import com.bp.signage.util.CommonUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plays a video whose file URL is read from JSON fetched from the "vimeoUrl" extra (a relative
 * one is taken on the store server), and closes itself when playback ends.
 */
public class ActivityVideoDemo extends Activity {
    /**
     * Relative or absolute descriptor address from the intent; it is read in onCreate before
     * getUrl runs, because the task resolves it.
     */
    String vimeoUrl;
    /**
     * Chosen progressive file URL, set only in onPostExecute after the JSON path has been read.
     */
    String videoUrl;
    /**
     * Found in onCreate before getUrl, because onPreExecute shows it and the size callback hides
     * it.
     */
    ProgressBar progressBar;

    protected void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.video_demo);

        new FireBaseEventClass(ActivityVideoDemo.this, "Firebase_Android_Tutorial");
        progressBar = findViewById(R.id.progressBar2);

        // When there is no connection, the request is never started, so the task's null-result
        // branch is reached only when the request or read itself fails.
        if (CommonUtil.getConnectivityStatus(ActivityVideoDemo.this)) {
            vimeoUrl = getIntent().getStringExtra("vimeoUrl");
            try {
                getUrl();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            new AlertDialog.Builder(ActivityVideoDemo.this)
                    .setTitle(R.string.risk_assessor_small)
                    .setMessage(R.string.you_are_not_connected_to_the_internet_please_try_later)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        // Cancels the dialog and closes the activity, since there is nothing to
                        // play offline.
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            finish();
                        }
                    }).create().show();
        }


    }

    public void getUrl() throws IOException {


        AsyncTask<Void, Void, String> shareLinkTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            protected String doInBackground(Void... params) {

                HttpClient client = new DefaultHttpClient();
                try {
                    // java.net.URI.resolve leaves an absolute vimeoUrl unchanged and joins a
                    // relative one onto the path of StoreUtil.BASE_URL.
                    HttpGet request = new HttpGet(URI.create(StoreUtil.BASE_URL).resolve(vimeoUrl));

                    HttpResponse response = null;

                    response = client.execute(request);

                    HttpEntity ent = response.getEntity();
                    InputStream is = ent.getContent();
                    // Decodes with ISO-8859-1 through an 8-char buffer, so each byte becomes
                    // exactly one char and ASCII JSON arrives unchanged.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(
                            is, "iso-8859-1"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;

                    // readLine strips line terminators; appending a newline keeps the breaks, and
                    // the trailing one is whitespace that JSONObject accepts.
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    return sb.toString();

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Runs after the return value is built or after a catch, so the client's
                    // connections are released on both the success and failure paths.
                    client.getConnectionManager().shutdown();
                }

                // Every failure ends here with null. onPostExecute then shows a message and
                // closes the activity.
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                if (result != null) {
                    JSONObject jsonObj = null;
                    try {
                        jsonObj = new JSONObject(result);
                        // Expects request.files.progressive. A missing key throws JSONException,
                        // which is logged below and closes the activity.
                        JSONArray jArr = jsonObj.getJSONObject("request").getJSONObject("files").getJSONArray("progressive");
                        // Tablets take the second progressive entry and phones the first. When the
                        // array has a single entry, getJSONObject(1) throws JSONException, so a
                        // tablet closes the activity.
                        if (getResources().getBoolean(R.bool.isTablet)) {
                            videoUrl = jArr.getJSONObject(1).getString("url");
                        } else {
                            videoUrl = jArr.getJSONObject(0).getString("url");
                        }
                        VideoView vid = findViewById(R.id.your_video_view);
                        Uri video = Uri.parse(videoUrl);

                        MediaController mediaController;
                        mediaController = new MediaController(ActivityVideoDemo.this);
                        vid.setMediaController(mediaController);

                        vid.setVideoURI(video);
                        vid.start();
                        // Closes this screen as soon as the video reaches its end.
                        vid.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                finish();
                            }
                        });
                        vid.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                // Starts the prepared player. The size listener later hides the
                                // spinner once video dimensions are known and calls start again,
                                // which leaves an already playing player running.
                                mp.start();
                                mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener()
                                {
                                    @Override
                                    public void onVideoSizeChanged(MediaPlayer mp, int arg1, int arg2)
                                    {
                                        progressBar.setVisibility(View.GONE);
                                        mp.start();
                                    }
                                });
                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                        finish();
                    }

                } else {
                    // A null result means the request or the read failed; the offline message is
                    // shown before the activity closes.
                    Toast.makeText(ActivityVideoDemo.this, R.string.you_are_not_connected_to_the_internet_please_try_later, Toast.LENGTH_LONG).show();
                    finish();
                }

            }
        };

        shareLinkTask.execute();
    }



}
