/*
 * Base for session screens: it supplies empty BaseAction defaults that subclasses override as
 * needed, checks on every resume that a session token is stored, and performs logout.
 */
package es.eldelin.hermobile.activities;

import android.content.Intent;
import android.os.Bundle;

import es.eldelin.hermobile.activities.login.RegisterActivity;
import es.eldelin.hermobile.activities.loginRegisterNew.LoginActivity;
import es.eldelin.hermobile.activities.loginRegisterNew.RegisterBaseActivity;
import es.eldelin.hermobile.utils.SharedPreferencesUtilsNew;

import java.util.List;

public class OriginBaseActivity extends RegisterBaseActivity implements BaseAction {
    @Override
    protected void onResume() {
        super.onResume();
        String tokenApp = SharedPreferencesUtilsNew.readFromPreferencesString(OriginBaseActivity.this, "token_app", "");
        // Runs each time the screen returns to the foreground, so once token_app is empty the next
        // resume of any subclass except RegisterActivity replaces the task with the login screen.
        if (tokenApp.equals("") && !(this instanceof RegisterActivity)) {
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void goStep(int code) {

    }

    @Override
    public void logOut() {
        // Clears the stored session values before leaving. The flags start the login screen in a
        // fresh task, which removes this screen and the ones before it from the back stack.
        SharedPreferencesUtilsNew.cleanSharedPreferencesOperation(this);
        Intent intent = new Intent(OriginBaseActivity.this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void sendPetitionFragment(int code, List<Object> data) {

    }

    @Override
    public void sendPetition() {

    }

    @Override
    public void optionalError() {

    }

    @Override
    public void cancelOperation() {

    }

    @Override
    public void goNext() {

    }

    @Override
    public void doAction(Object data) {

    }
}
