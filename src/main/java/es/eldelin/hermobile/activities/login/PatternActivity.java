/*
 * Builds a nine-button grid in code and collects the labels of touched buttons, in touch order,
 * into pattern. Each touched button is disabled so its digit can appear at most once. The send
 * button hashes the collected digits with SHA-1 into patternSha1 before calling the subclass's
 * sendPetition, so subclasses read patternSha1 only from there. goNext and logOut each open a
 * screen as the only activity in a new task, which drops every earlier activity.
 */
package es.eldelin.hermobile.activities.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;

import es.eldelin.hermobile.R;
import es.eldelin.hermobile.activities.MainActivityByApp;
import es.eldelin.hermobile.activities.loginRegisterNew.LoginActivity;
import es.eldelin.hermobile.activities.loginRegisterNew.RegisterBaseActivity;
import es.eldelin.hermobile.utils.SharedPreferencesUtilsNew;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of dots touched in order; the touched digits are sent as their SHA-1. The subclasses
 * send it with their own task in sendPetition.
 */
public abstract class PatternActivity extends RegisterBaseActivity implements View.OnClickListener {

    /**
     * Holds the touched digits in order; for example, dots 1, 2, 3, 6, 9 give "12369". It is
     * emptied only by clearPattern.
     */
    private final StringBuilder pattern = new StringBuilder();
    private final List<Button> dots = new ArrayList<>();
    /**
     * Package-visible so that subclasses can pass it to their tasks. It is set on each send and is
     * null before the first one.
     */
    String patternSha1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pattern);
        GridLayout grid = findViewById(R.id.grid_pattern);
        // Buttons are labelled 1 to 9 and added in that order, so grid child i-1 is the dot
        // labelled i.
        for (int i = 1; i <= 9; i++) {
            Button dot = new Button(this);
            dot.setText(String.valueOf(i));
            dot.setOnClickListener(this);
            grid.addView(dot);
            dots.add(dot);
        }
        findViewById(R.id.button_clear_pattern).setOnClickListener(this);
        findViewById(R.id.button_send_pattern).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dots are created in code without an id, so they fall through to default; only the two
        // buttons from the layout match a case.
        switch (view.getId()) {
            case R.id.button_clear_pattern:
                clearPattern();
                break;
            case R.id.button_send_pattern:
                // Nothing checks the pattern's length, so a send with no dots touched still hashes
                // and sends.
                patternSha1 = sha1(pattern.toString());
                sendPetition();
                break;
            default:
                // A dot joins the pattern once.
                pattern.append(((Button) view).getText());
                view.setEnabled(false);
                break;
        }
    }

    public void clearPattern() {
        // Setting the length to 0 empties the builder, and re-enabling every dot lets each one be
        // touched again.
        pattern.setLength(0);
        for (Button dot : dots) {
            dot.setEnabled(true);
        }
    }

    public static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            // Each byte of the 20-byte digest becomes two lowercase hex digits, giving 40
            // characters. %02x prints a negative byte as its unsigned value and pads values under
            // 16 with a leading zero.
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-1, so this path is not expected. It is rethrown
            // unchecked so callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Called only from the send button, after patternSha1 has been set for this send.
     */
    public abstract void sendPetition();

    public void goNext() {
        Intent intent = new Intent(this, MainActivityByApp.class);
        // NEW_TASK together with CLEAR_TASK ends every activity in the task, so going back from
        // the home screen cannot return to the login or pattern screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    public void logOut() {
        // Runs before the login screen starts, so that screen reads preferences only after this
        // call.
        SharedPreferencesUtilsNew.cleanSharedPreferencesOperation(this);
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    public void cancelOperation() {
        // Ends only this screen and returns to whichever activity opened it.
        finish();
    }
}
