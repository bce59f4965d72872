// Stand-in for MaterialShowcaseView (uk.co.deanwild.materialshowcaseview), which no registry serves: only the record of which single-use showcases were already shown.
package uk.co.deanwild.materialshowcaseview;

import android.content.Context;
import android.content.SharedPreferences;

public class MaterialShowcaseView {
    private static final String PREFS_NAME = "showcase_shown";

    private MaterialShowcaseView() {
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
}
