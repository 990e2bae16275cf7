/*
 * Shows a title-less dialog built from the progress_dialog layout, whose text view displays the
 * message given at construction; showing and dismissing it is left to the caller.
 */
package es.eldelin.hermobile.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.TextView;

import es.eldelin.hermobile.R;

public class ProgressDialog extends Dialog{

    Activity activityOrigin;
    TextView txvMessage;
    String menssageIn;

    public ProgressDialog(Activity activity, String mensaje){
        super(activity);
        this.activityOrigin = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.progress_dialog);


        menssageIn = mensaje;

        txvMessage = findViewById(R.id.tv_message_progress_dialog);

        txvMessage.setText(menssageIn);
    }


}
