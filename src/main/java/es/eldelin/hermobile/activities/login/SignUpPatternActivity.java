/*
 * Uses the pattern grid to set a first pattern. On send, the hashed pattern goes to
 * RegisterPatternLogin, and navigation is left to the inherited methods.
 */
package es.eldelin.hermobile.activities.login;

import android.os.Bundle;

import es.eldelin.hermobile.R;
import es.eldelin.hermobile.asynctask.actual.RegisterPatternLogin;

/**
 * Registration of the pattern for a number that has none.
 */
public class SignUpPatternActivity extends PatternActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.pattern_signup_title);
    }

    @Override
    public void sendPetition() {
        new RegisterPatternLogin(this, patternSha1).execute();
    }
}
