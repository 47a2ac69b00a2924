package com.norvidor.messenger.util;

import android.app.Activity;
import android.view.View;

public final class ViewFinder {

    /**
     * @return the view with this id in the activity's content, or null
     */
    public static View findView(Activity activity, int id) {
        return activity.findViewById(id);
    }

}
