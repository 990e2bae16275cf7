/*
 * Gives every subclass a goStep that does nothing, so a task can call it on any of them;
 * subclasses override it to react.
 */
package es.eldelin.hermobile.activities.loginRegisterNew;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the login and register screens and of OriginBaseActivity; the asynctasks move them on with goStep.
 */
public class RegisterBaseActivity extends AppCompatActivity {

    public void goStep(int code) {

    }
}
