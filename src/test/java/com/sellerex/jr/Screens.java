package com.sellerex.jr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.robolectric.shadows.ShadowLooper;

/** Steps that several screens' tests share. */
final class Screens {

    /** Taps the Close of the shown "Close and go to home?" snackbar and checks that the screen finishes. */
    static void closeThroughSnackbar(Activity activity) {
        // Snackbar.show is posted to the main looper, so it must run before its views can be
        // found.
        ShadowLooper.idleMainLooper();
        // snackbar_text and snackbar_action are the design library's ids for a Snackbar's message
        // and button.
        TextView message = activity.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Close and go to home?", message.getText().toString());
        TextView close = activity.findViewById(android.support.design.R.id.snackbar_action);
        assertEquals("Close", close.getText().toString());
        close.performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Fails unless the intent opens the browser screen, then returns the text it was told to open.
     */
    static String passedLink(Intent intent) {
        assertEquals(ActivityWebView.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("passedLink");
    }
}
