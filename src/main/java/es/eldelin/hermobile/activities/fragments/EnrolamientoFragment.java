/*
 * Shows a welcome screen with two routes, starting a new enrolment or viewing past enrolments, and
 * each opens as a separate activity when its button is tapped. onCreateView inflates the layout
 * and stores the two buttons and four text views. onViewCreated later uses those stored views to
 * swap the texts, so the lookup has to happen first. The texts change only when the running
 * package is the vendor one and a stored preference marks the user as coordinator.
 */
package es.eldelin.hermobile.activities.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import es.eldelin.hermobile.R;
import es.eldelin.hermobile.activities.EnrolamientosHistoricoActivity;
import es.eldelin.hermobile.activities.enrolment.EnrolmentRepActivity;
import es.eldelin.hermobile.utils.SharedPreferencesUtilsNew;

public class EnrolamientoFragment extends Fragment implements View.OnClickListener{

    View fragmentView;
    Button buttonHistoryVendor;
    Button next;
    TextView questionPage;
    TextView titlePage;
    TextView welcomText1Page;
    TextView welcomText2Page;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        fragmentView = inflater.inflate(R.layout.fragment_welcome_signup, container, false);
        next = fragmentView.findViewById(R.id.button_next_welcome);
        buttonHistoryVendor = fragmentView.findViewById(R.id.button_history_vendor);
        titlePage = fragmentView.findViewById(R.id.welcome_title);
        questionPage = fragmentView.findViewById(R.id.welcome__question_repre);
        welcomText1Page = fragmentView.findViewById(R.id.welcome_text1);
        welcomText2Page = fragmentView.findViewById(R.id.welcome_text2);

        // Both buttons use this fragment as their listener, and onClick tells them apart by view
        // id.
        next.setOnClickListener(this);
        buttonHistoryVendor.setOnClickListener(this);

        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The installed package name decides what happens: the client package leaves the screen
        // untouched, the vendor package may switch the texts, and any other package also keeps the
        // inflated texts.
        String packageName = getActivity().getPackageName();

        if(packageName.equals("es.eldelin.hermobile.client")){
            //No programar nada
        }else{
            if(packageName.equals("es.eldelin.hermobile.vendor")) {
                // A missing preference reads as false, so a user without the stored flag keeps the
                // default welcome texts.
                boolean isCoordinadora = SharedPreferencesUtilsNew.readFromPreferencesBoolean(getActivity(), "is_coordinadora_initial", false);
                if (isCoordinadora) {
                    titlePage.setText(getActivity().getString(R.string.welcome_title_new_salesman_coordinator));
                    questionPage.setText(getActivity().getString(R.string.welcome_question_new_repre_coordinator));
                    welcomText1Page.setText(getActivity().getString(R.string.welcome_text1_new_salesman_coordinator));
                    welcomText2Page.setText(getActivity().getString(R.string.welcome_text2_new_salesman_coordinator));
                }
             }
        }

    }

    @Override
    public void onClick(View view) {

        // Only these two ids are handled, and a click from any other view does nothing.
        switch (view.getId()) {
            case R.id.button_next_welcome:
                startActivity(new Intent(getActivity(),EnrolmentRepActivity.class));
                break;
            case R.id.button_history_vendor:
                startActivity(new Intent(getActivity(), EnrolamientosHistoricoActivity.class));
                break;
        }

    }
}
