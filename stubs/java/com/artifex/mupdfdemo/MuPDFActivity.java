// Stand-in for MuPDF's viewer activity (com.artifex.mupdfdemo), which no registry serves: a plain Activity that takes the document named by the intent's data and shows its name in the container given by the "parent" extra; it renders no pages.
package com.artifex.mupdfdemo;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;

public class MuPDFActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        String path = uri == null ? null : uri.getPath();

        TextView documentView = new TextView(this);
        documentView.setGravity(Gravity.CENTER);
        if (path != null && new File(path).canRead()) {
            documentView.setText(new File(path).getName());
        } else {
            documentView.setText("Cannot open document");
        }

        // The subclass names the view that holds the document; without one it fills the screen
        int parentId = getIntent().getIntExtra("parent", 0);
        ViewGroup parent = parentId == 0 ? null : (ViewGroup) findViewById(parentId);
        if (parent != null) {
            parent.addView(documentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            setContentView(documentView);
        }
    }
}
