// Stand-in for MuPDF's AsyncTask copy (com.artifex.mupdfdemo.AsyncTask), which no registry serves: it hands on to android.os.AsyncTask (background work, then onPostExecute on the main thread).
package com.artifex.mupdfdemo;

public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
