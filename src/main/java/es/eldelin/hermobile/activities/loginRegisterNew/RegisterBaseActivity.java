package es.eldelin.hermobile.activities.loginRegisterNew;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of every screen of the app; CheckInfoMobile moves the login and register screens on with
 * goStep.
 */
public class RegisterBaseActivity extends AppCompatActivity {

    public void goStep(int code) {

    }
}
