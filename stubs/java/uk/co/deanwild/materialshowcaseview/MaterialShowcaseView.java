// Stand-in for MaterialShowcaseView (uk.co.deanwild.materialshowcaseview), which no registry serves: a plain overlay in the mask colour with the content text and a dismiss button; it cuts no hole around the target. It keeps a record of which single-use showcases were already shown.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MaterialShowcaseView extends FrameLayout {
    private static final String PREFS_NAME = "showcase_shown";
    private final Activity activity;
    // Kept as given; this plain overlay does not outline the target
    private View target;
    private String singleUseId;
    private long delay;
    private boolean dismissOnTouch;
    private boolean rectangleShape;
    private final TextView contentView;
    private final TextView dismissView;
    private final LinearLayout box;

    private MaterialShowcaseView(Activity activity) {
        super(activity);
        this.activity = activity;
        box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        box.setPadding(padding, padding, padding, padding);
        contentView = new TextView(activity);
        contentView.setTextColor(Color.WHITE);
        dismissView = new TextView(activity);
        dismissView.setTextColor(Color.WHITE);
        dismissView.setPadding(0, padding, 0, 0);
        dismissView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        box.addView(contentView);
        box.addView(dismissView);
        addView(box, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dismissOnTouch && event.getAction() == MotionEvent.ACTION_UP) {
            hide();
        }
        // The overlay keeps touches from reaching the screen under it
        return true;
    }

    private void show() {
        if (singleUseId != null) {
            if (hasFired(activity, singleUseId)) {
                return;
            }
            setFired(activity, singleUseId);
        }
        activity.getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    ((ViewGroup) activity.getWindow().getDecorView()).addView(MaterialShowcaseView.this,
                            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
        }, delay);
    }

    private void hide() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /** Forgets every single-use showcase, so each shows again. */
    public static void resetAll(Context context) {
        prefs(context).edit().clear().apply();
    }

    static boolean hasFired(Context context, String id) {
        return prefs(context).getBoolean(id, false);
    }

    static void setFired(Context context, String id) {
        prefs(context).edit().putBoolean(id, true).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static class Builder {
        private final MaterialShowcaseView view;

        public Builder(Activity activity) {
            view = new MaterialShowcaseView(activity);
        }

        public Builder setTarget(View target) {
            view.target = target;
            return this;
        }

        public Builder setContentText(int resId) {
            view.contentView.setText(resId);
            return this;
        }

        public Builder setDismissText(int resId) {
            view.dismissView.setText(resId);
            return this;
        }

        public Builder setDelay(int delayMillis) {
            view.delay = delayMillis;
            return this;
        }

        public Builder singleUse(String showcaseId) {
            view.singleUseId = showcaseId;
            return this;
        }

        public Builder setMaskColour(int colour) {
            view.setBackgroundColor(colour);
            return this;
        }

        public Builder setDismissOnTouch(boolean dismissOnTouch) {
            view.dismissOnTouch = dismissOnTouch;
            return this;
        }

        public Builder setGravity(int gravity) {
            ((LayoutParams) view.box.getLayoutParams()).gravity = gravity;
            return this;
        }

        public Builder withRectangleShape() {
            // The flag is stored, but nothing in this stub reads it, so the overlay stays a plain
            // full-screen mask; the library instead draws a rectangular highlight around the
            // target in place of its default circle.
            view.rectangleShape = true;
            return this;
        }

        public MaterialShowcaseView show() {
            view.show();
            return view;
        }
    }
}
