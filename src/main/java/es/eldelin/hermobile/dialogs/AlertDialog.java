/*
 * Shows a title-less dialog with a title, a message, an OK button and a cancel button. The integer
 * action code passed at construction sets the OK label, decides whether the cancel button is made
 * visible, and selects what OK triggers on the host activity. Pressing OK closes the dialog and
 * then calls back into the host activity (log out, resend, cancel, go next, go to a step, finish,
 * or resend a fragment request), forwarding the stored flow step and payload where needed. Cancel
 * only closes the dialog.
 */
package es.eldelin.hermobile.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import es.eldelin.hermobile.R;
import es.eldelin.hermobile.activities.OriginBaseActivity;
import es.eldelin.hermobile.activities.login.PatternLoginActivity;
import es.eldelin.hermobile.activities.login.SignUpPatternActivity;
import es.eldelin.hermobile.utils.Constants;

import java.util.List;

public class AlertDialog extends Dialog implements View.OnClickListener {

    Activity activityOrigin;
    String menssageIn;
    String titleIn;
    TextView txvTitle;
    TextView txvMessage;
    Button okButton;
    Button cancelButton;
    /**
     * Constants.ACTION_* code chosen by the caller; it fixes the OK label and cancel visibility at
     * construction and selects what onClick triggers.
     */
    int actionIn;
    /**
     * Step forwarded to goStep or sendPetitionFragment; it stays 0 when the first constructor is
     * used, so ACTION_GO_STEP then goes to step 0.
     */
    int flowStep;
    /**
     * Payload forwarded to sendPetitionFragment; null unless the third constructor is used.
     */
    List<Object> dataSend;

    /**
     * Basic form: OK shows the try-again text for block-cancel and try-again-cancel, and cancel is
     * made visible for log-out, cancel-operation, try-again-cancel, confirm and fragment-petition
     * actions.
     */
    public AlertDialog(Activity activity, String title, String menssage, int action) {
        super(activity);
        this.activityOrigin = activity;
        // The title feature must be requested before setContentView, because Android rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.alert_dialog);
        this.titleIn = title;
        this.menssageIn = menssage;
        this.actionIn = action;
        // Views are looked up only after setContentView, since before it findViewById finds
        // nothing and the listener calls below would fail.
        txvTitle = findViewById(R.id.alert_title);
        txvMessage = findViewById(R.id.alert_message);
        okButton = findViewById(R.id.ok_buttom);
        cancelButton = findViewById(R.id.cancel_buttom);

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        txvTitle.setText(titleIn);
        txvMessage.setText(menssageIn);
        if (actionIn == Constants.ACTION_BLOCK_CANCEL_OPERATION || actionIn == Constants.ACTION_TRY_AGAIN_CANCEL){
            okButton.setText(activityOrigin.getString(R.string.message_ws_tray_again));

        }
        if ((actionIn == Constants.ACTION_LOG_OUT) || (actionIn == Constants.ACTION_CANCEL_OPERATION) || (actionIn == Constants.ACTION_TRY_AGAIN_CANCEL) )
            cancelButton.setVisibility(View.VISIBLE);
        if ((actionIn == Constants.ACTION_CONFIRM_ACTION) || (actionIn == Constants.ACTION_SEND_PETITION_FRAGMENT)  )
            cancelButton.setVisibility(View.VISIBLE);
    }

    /**
     * Same as the first constructor plus a flow step, except that ACTION_CONFIRM_ACTION does not
     * make cancel visible here.
     */
    public AlertDialog(Activity activity, String title, String menssage, int action, int flowStep) {
        super(activity);
        this.activityOrigin = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.alert_dialog);
        this.titleIn = title;
        this.menssageIn = menssage;
        this.actionIn = action;
        this.flowStep = flowStep;
        txvTitle = findViewById(R.id.alert_title);
        txvMessage = findViewById(R.id.alert_message);
        okButton = findViewById(R.id.ok_buttom);
        cancelButton = findViewById(R.id.cancel_buttom);

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        txvTitle.setText(titleIn);
        txvMessage.setText(menssageIn);
        if (actionIn == Constants.ACTION_BLOCK_CANCEL_OPERATION || actionIn == Constants.ACTION_TRY_AGAIN_CANCEL){
            okButton.setText(activityOrigin.getString(R.string.message_ws_tray_again));

        }
        if ((actionIn == Constants.ACTION_LOG_OUT) || (actionIn == Constants.ACTION_CANCEL_OPERATION) || (actionIn == Constants.ACTION_TRY_AGAIN_CANCEL) )

            cancelButton.setVisibility(View.VISIBLE);

        if (actionIn == Constants.ACTION_SEND_PETITION_FRAGMENT  )

            cancelButton.setVisibility(View.VISIBLE);
    }

    /**
     * Fragment form: only the two fragment actions change the buttons, so
     * ACTION_TRY_AGAIN_ACTION_FRAGMENT gets the try-again label plus cancel, and the other codes
     * keep the default OK label and cancel state.
     */
    public AlertDialog(Activity activity, String title, String menssage, int action, int flowStep, List<Object> dataSend) {
        super(activity);
        this.activityOrigin = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.alert_dialog);
        this.titleIn = title;
        this.menssageIn = menssage;
        this.actionIn = action;
        this.flowStep = flowStep;
        this.dataSend = dataSend;
        txvTitle = findViewById(R.id.alert_title);
        txvMessage = findViewById(R.id.alert_message);
        okButton = findViewById(R.id.ok_buttom);
        cancelButton = findViewById(R.id.cancel_buttom);

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        txvTitle.setText(titleIn);
        txvMessage.setText(menssageIn);

        if (actionIn == Constants.ACTION_SEND_PETITION_FRAGMENT  )

            cancelButton.setVisibility(View.VISIBLE);

        if (actionIn == Constants.ACTION_TRY_AGAIN_ACTION_FRAGMENT  ){

            cancelButton.setVisibility(View.VISIBLE);

            okButton.setText(activityOrigin.getString(R.string.message_ws_tray_again));

        }
    }




    /**
     * OK dismisses first and then runs every matching branch, because the branches are separate
     * ifs rather than else-ifs.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ok_buttom: {
                dismiss();
                // Callbacks are routed by instanceof to the three activity types that declare
                // them; for example, ACTION_LOG_OUT from a PatternLoginActivity runs only its
                // logOut(), and a host of any other type gets no callback here.
                if (actionIn == Constants.ACTION_LOG_OUT || actionIn == Constants.ACTION_BLOCK_CANCEL_OPERATION) {
                    if (activityOrigin instanceof OriginBaseActivity) ((OriginBaseActivity)activityOrigin).logOut();
                    if (activityOrigin instanceof SignUpPatternActivity) ((SignUpPatternActivity)activityOrigin).logOut();
                    if (activityOrigin instanceof PatternLoginActivity) ((PatternLoginActivity)activityOrigin).logOut();
                }
                if (actionIn == Constants.ACTION_TRY_AGAIN_CANCEL){
                    if (activityOrigin instanceof OriginBaseActivity) ((OriginBaseActivity) activityOrigin).sendPetition();
                    if (activityOrigin instanceof SignUpPatternActivity) ((SignUpPatternActivity) activityOrigin).sendPetition();
                    if (activityOrigin instanceof PatternLoginActivity) ((PatternLoginActivity) activityOrigin).sendPetition();
                }
                if (actionIn == Constants.ACTION_CANCEL_OPERATION) {
                    if (activityOrigin instanceof OriginBaseActivity)((OriginBaseActivity) activityOrigin).cancelOperation();
                    if (activityOrigin instanceof SignUpPatternActivity) ((SignUpPatternActivity) activityOrigin).cancelOperation();
                    if (activityOrigin instanceof PatternLoginActivity) ((PatternLoginActivity) activityOrigin).cancelOperation();

                }

                if (actionIn == Constants.ACTION_GO_NEXT) {
                    if (activityOrigin instanceof OriginBaseActivity)((OriginBaseActivity) activityOrigin).goNext();
                    if (activityOrigin instanceof SignUpPatternActivity) ((SignUpPatternActivity) activityOrigin).goNext();
                    if (activityOrigin instanceof PatternLoginActivity) ((PatternLoginActivity) activityOrigin).goNext();

                }

                if (actionIn == Constants.ACTION_GO_STEP) {
                    if (activityOrigin instanceof OriginBaseActivity)((OriginBaseActivity) activityOrigin).goStep(flowStep);
                    if (activityOrigin instanceof SignUpPatternActivity) ((SignUpPatternActivity) activityOrigin).goStep(flowStep);
                    if (activityOrigin instanceof PatternLoginActivity) ((PatternLoginActivity) activityOrigin).goStep(flowStep);
                }

                // ACTION_CLOSE_THIS and ACTION_DISMISS_FINISH both end the host activity after the
                // dialog is gone.
                if (actionIn == Constants.ACTION_CLOSE_THIS) {
                    activityOrigin.finish();

                }
                if (actionIn == Constants.ACTION_DISMISS) {
                    dismiss();
                }
                if (actionIn == Constants.ACTION_DISMISS_FINISH) {
                    activityOrigin.finish();
                }

                // This branch and the next cast without a type check, so these action codes need
                // an OriginBaseActivity host; any other activity throws ClassCastException.
                if (actionIn == Constants.ACTION_CONFIRM_ACTION){
                    ((OriginBaseActivity)activityOrigin).sendPetition();
                }
                // Both fragment actions resend with the stored flow step and payload, so a retry
                // repeats the original request.
                if (actionIn == Constants.ACTION_SEND_PETITION_FRAGMENT || actionIn == Constants.ACTION_TRY_AGAIN_ACTION_FRAGMENT ){
                    ((OriginBaseActivity) activityOrigin).sendPetitionFragment(flowStep,dataSend);
                }


                break;

            }


            // Cancel only closes the dialog; no activity callback runs.
            case R.id.cancel_buttom:
                dismiss();

                break;
        }
    }



}
