package com.ixdaro;

import android.view.View;
import android.view.ViewGroup;

public class NativeUtil {

    /**
     * Removes the view from its parent, if it has one.
     */
    public static void removeSelfFromParent(View view) {
        // instanceof is false for a null parent, so a detached view or a null view is left alone.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
