// Stand-in for the Mirage image loader (com.climate.mirage), which no registry serves: load(url).into(view).fade().go() hands the request on to Picasso 2.5.2.
package com.climate.mirage;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class Mirage {
    private static Mirage instance;

    private final Context context;

    private Mirage(Context context) {
        this.context = context;
    }

    public static synchronized Mirage get(Context context) {
        if (instance == null) {
            instance = new Mirage(context.getApplicationContext());
        }
        return instance;
    }

    public Request load(String url) {
        return new Request(url);
    }

    /** One image to load; nothing happens until go(). */
    public class Request {
        private final String url;
        private ImageView target;
        private boolean fade;

        private Request(String url) {
            this.url = url;
        }

        public Request into(ImageView target) {
            this.target = target;
            return this;
        }

        public Request fade() {
            this.fade = true;
            return this;
        }

        public void go() {
            RequestCreator creator = Picasso.with(context).load(url);
            if (!fade) {
                creator.noFade();
            }
            creator.into(target);
        }
    }
}
