/*
 * Reuses the login layout for registration: the register button is hidden, and the login button
 * sends the trimmed number to CheckInfoMobile with true as its flag. When the task calls goStep
 * with STEP_1, the pattern sign-up screen opens; any other code does nothing here.
 */
package es.eldelin.hermobile.activities.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import es.eldelin.hermobile.R;
import es.eldelin.hermobile.activities.OriginBaseActivity;
import es.eldelin.hermobile.asynctask.actual.CheckInfoMobile;
import es.eldelin.hermobile.utils.Constants;

/**
 * Registration of a number that has no pattern yet; OriginBaseActivity spares it the session
 * check.
 */
public class RegisterActivity extends OriginBaseActivity implements View.OnClickListener {

    EditText etPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle(R.string.register_title);
        etPhone = findViewById(R.id.et_phone_login);
        findViewById(R.id.button_login).setOnClickListener(this);
        // Hidden rather than wired, so onClick can treat every click as the send button.
        findViewById(R.id.button_register).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        new CheckInfoMobile(this, etPhone.getText().toString().trim(), true).execute();
    }

    @Override
    public void goStep(int code) {
        if (code == Constants.STEP_1) {
            startActivity(new Intent(this, SignUpPatternActivity.class));
        }
    }
}
