/*
 * Reuses the pattern grid to log in. The hashed pattern goes to SendPatternLogin, and
 * optionalError clears the grid and shows a toast so the user can draw again.
 */
package es.eldelin.hermobile.activities.login;

import android.os.Bundle;
import android.widget.Toast;

import es.eldelin.hermobile.R;
import es.eldelin.hermobile.asynctask.actual.SendPatternLogin;

/**
 * Login with the pattern of a registered number.
 */
public class PatternLoginActivity extends PatternActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.pattern_login_title);
    }

    @Override
    public void sendPetition() {
        new SendPatternLogin(this, patternSha1, true).execute();
    }

    /** Code 100: the backend refused the pattern. */
    public void optionalError() {
        // Clearing first re-enables all dots for a new attempt.
        clearPattern();
        Toast.makeText(this, R.string.pattern_wrong, Toast.LENGTH_LONG).show();
    }
}
