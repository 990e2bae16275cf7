/*
 * Static helper for closing the on-screen keyboard; it keeps no state.
 */
package es.eldelin.hermobile.presentation.utils;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

public class SoftKeyboardUtils {

    /**
     * Hides the soft keyboard shown for the window that holds the given view.
     */
    public static void hideKeyBoard(Activity activity, ViewGroup view) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view must be attached to a window: a detached view has a null window token, and then
        // nothing is hidden.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
