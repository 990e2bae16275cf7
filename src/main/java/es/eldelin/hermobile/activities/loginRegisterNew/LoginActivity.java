/*
 * Reads a number and sends it, trimmed, to CheckInfoMobile with false as its flag; the register
 * button opens RegisterActivity. This is the same layout and task that RegisterActivity uses,
 * differing only in that flag. goStep opens the pattern login screen on STEP_1 and ignores other
 * codes.
 */
package es.eldelin.hermobile.activities.loginRegisterNew;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import es.eldelin.hermobile.R;
import es.eldelin.hermobile.activities.login.PatternLoginActivity;
import es.eldelin.hermobile.activities.login.RegisterActivity;
import es.eldelin.hermobile.asynctask.actual.CheckInfoMobile;
import es.eldelin.hermobile.utils.Constants;

/**
 * First screen without a session: the number is checked with the backend, then the pattern is
 * asked for.
 */
public class LoginActivity extends RegisterBaseActivity implements View.OnClickListener {

    EditText etPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        etPhone = findViewById(R.id.et_phone_login);
        findViewById(R.id.button_login).setOnClickListener(this);
        findViewById(R.id.button_register).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_login:
                // trim drops spaces typed around the number; nothing else checks the number before
                // the task runs.
                new CheckInfoMobile(this, etPhone.getText().toString().trim(), false).execute();
                break;
            case R.id.button_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
        }
    }

    @Override
    public void goStep(int code) {
        if (code == Constants.STEP_1) {
            // This screen is not finished here, so going back from the pattern screen returns to
            // it.
            startActivity(new Intent(this, PatternLoginActivity.class));
        }
    }
}
