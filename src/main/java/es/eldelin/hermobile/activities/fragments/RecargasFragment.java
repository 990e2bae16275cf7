/*
 * Builds a phone top-up form from JSON strings held in shared preferences: the phone number is
 * typed twice, an amount is picked from a spinner and a payment method from a radio group. Text
 * watchers and radio clicks call validateData, which shows the first failing check as a toast and
 * enables the send button once every check passes. Only cleanFragmentInputs disables the button
 * again. Sending either opens a web payment activity for a result or, for the commission method,
 * asks for confirmation through a dialog that carries the amount and number.
 */
package es.eldelin.hermobile.activities.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import es.eldelin.hermobile.R;
import es.eldelin.hermobile.activities.RecargasHistoricoActivity;
import es.eldelin.hermobile.activities.RechargeWebView;
import es.eldelin.hermobile.activities.adapters.adapterVO.RechargeAmountVO;
import es.eldelin.hermobile.asynctask.GetRechargeHistory;
import es.eldelin.hermobile.dialogs.AlertDialog;
import es.eldelin.hermobile.utils.Constants;
import es.eldelin.hermobile.utils.SharedPreferencesUtilsNew;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecargasFragment extends Fragment implements View.OnClickListener {

    View fragmentView;
    Button historyRecharge;
    Button bRecharge;
    EditText dn;
    EditText dnConfirm;
    MaterialSpinner spinnerAmount;
    ArrayAdapter spinnerArrayAdapter;
    RadioGroup rgPeymentMethods;
    /**
     * Available commission balance, loaded by printComission from preferences and compared against
     * the chosen amount in the commission payment branch; cleanFragmentInputs resets it to zero.
     */
    double commission = 0.00;
    TextView tvCommission;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        fragmentView = inflater.inflate(R.layout.recharge_fragment, container, false);

        historyRecharge = fragmentView.findViewById(R.id.b_history_recharge_fragment);
        tvCommission = fragmentView.findViewById(R.id.tv_avalaible_commisions_recharge_fragment);
        dn = fragmentView.findViewById(R.id.et_dn_recharge_fragment);
        dnConfirm = fragmentView.findViewById(R.id.et_dn_confirm_recharge_fragment);
        spinnerAmount = fragmentView.findViewById(R.id.sp_amount_recharge_fragment);
        rgPeymentMethods = fragmentView.findViewById(R.id.sg_payment_method_recharge_fragment);
        bRecharge = fragmentView.findViewById(R.id.button_send_recharge_fragment);

        bRecharge.setOnClickListener(this);
        historyRecharge.setOnClickListener(this);

        // Validación en tiempo real del teléfono
        dn.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

                // The check runs only when the trimmed length equals the configured maximum, so
                // partial input raises no toasts; filling this field first will report the
                // still-empty confirmation field.
                if (dn.getText().toString().trim().length() == getResources().getInteger(R.integer.recharge_phone_number_max_length)) {
                    validateData();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

        });

        dnConfirm.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

                // Same trigger for the confirmation field; if the first field is still short,
                // validateData reports that field instead.
                if (dnConfirm.getText().toString().trim().length() == getResources().getInteger(R.integer.recharge_phone_number_max_length)) {
                    validateData();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

        });

        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after onCreateView, so every view reference used here is already set; each step
        // reads its own preference key.
        printComission(false);
        getDataAndMakeSpinnerAmounts();
        getDataAndMakeRadioButton();

    }

    /**
     * With clean true the form is reset first, which zeroes commission and blanks the label, and
     * the balance is then reread and shown again.
     */
    public void printComission(boolean clean){

        if(clean){
            cleanFragmentInputs();
        }
        // The balance is stored as a string: a missing key falls back to "0", giving 0.0, and a
        // value that is not a number makes parseDouble throw NumberFormatException.
        commission = Double.parseDouble(SharedPreferencesUtilsNew.readFromPreferencesString(getActivity(), "comisiones_repre_initial", "0"));
        tvCommission.setText(getString(R.string.recharge_commission, commission));
    }


    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data){

        super.onActivityResult(requestCode,resultCode,data);

        // Only results from the web payment activity are handled, matched by the request code that
        // onClick passes to startActivityForResult.
        if (requestCode == RechargeWebView.webViewActivityCode) {

            if (resultCode == Activity.RESULT_OK) {
                cleanFragmentInputs();
                new GetRechargeHistory(getActivity(), true).execute();
            } else {
                //Pagina web cancelada
            }
        }else{
            //No se hace nada
        }
    }

    /**
     * The amount spinner keeps its selection; only the phone fields, the payment choice, the send
     * button and the commission label are reset.
     */
    public void cleanFragmentInputs() {

        dn.setText("");
        dnConfirm.setText("");
        rgPeymentMethods.clearCheck();
        bRecharge.setEnabled(false);
        commission = 0.00;
        tvCommission.setText("");
    }

    /**
     * Lee los montos del Spinner de los sharedPreferences en formato string Json y llena el array para el adapter
     */
    public void makeSpinnerAmounts(){

        // Public entry point that rebuilds the amount list from the current preference value.
        getDataAndMakeSpinnerAmounts();

    }

    /**
     * Lee los sharedPreferences y llena el spinner
     */
    private void getDataAndMakeSpinnerAmounts(){

        // An existing non-empty adapter is emptied and the spinner is given a temporary empty one
        // before the list is rebuilt below.
        if(spinnerArrayAdapter != null){
            if(!spinnerArrayAdapter.isEmpty()){
                spinnerArrayAdapter.clear();
                spinnerArrayAdapter.notifyDataSetChanged();
                ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                        getActivity(), android.R.layout.simple_spinner_dropdown_item, new ArrayList<String>());

                spinnerAmount.setAdapter(spinnerArrayAdapter);
            }
        }

        // Expects a JSON array of objects with id, monto and descripcion; a missing key gives
        // "[]", which leaves the spinner empty.
        String dataAmount = SharedPreferencesUtilsNew.readFromPreferencesString(getActivity(), "array_amount_recharge_initial", "[]");
        List<RechargeAmountVO> rechargeAmountVOList = new ArrayList<>();
        List<String> arraySpinner = new ArrayList<String>();

        try {
            JSONArray jsonArray = new JSONArray(dataAmount);

            // Recorrido de la lista obtenida para agregar al arreglo que se seteara al spinner
            for (int i = 0; i < jsonArray.length(); i++) {

                RechargeAmountVO rechargeAmountVO = new RechargeAmountVO();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                int id = jsonObject.optInt("id");
                int amount = jsonObject.optInt("monto");
                String description = jsonObject.optString("descripcion");
                // Only the description is shown, and onClick later parses the amount back out of
                // this text, so text other than digits and "$" makes Integer.valueOf throw there.
                arraySpinner.add(description);

                rechargeAmountVO.setId(id);
                rechargeAmountVO.setMonto(amount);
                rechargeAmountVO.setDescripcion(description);

                rechargeAmountVOList.add(rechargeAmountVO);
            }

        } catch (JSONException e) {
            // A malformed entry stops the loop, but the descriptions read before it still reach
            // the spinner because the adapter is built after the try.
            e.printStackTrace();
        }

        spinnerArrayAdapter = new ArrayAdapter<String>(
                getActivity(), android.R.layout.simple_spinner_dropdown_item, arraySpinner);

        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerAmount.setAdapter(spinnerArrayAdapter);
    }

    /**
     * Leer sharedPreferences y generar los radiobuttons en base al formato json
     */
    public void makeRadioButton()
    {
        // Public entry point that rebuilds the payment radio buttons from the current preference
        // value.
        getDataAndMakeRadioButton();
    }

    /**
     * Leer sharedPreferences y generar los radiobuttons en base al formato json
     */
    public void getDataAndMakeRadioButton(){
        // Old buttons are removed first, so repeated calls do not stack duplicates.
        rgPeymentMethods.removeAllViews();

        String dataFormaPagos = SharedPreferencesUtilsNew.readFromPreferencesString(getActivity(), "array_payments_methods_recharge_initial", "[]");
        try {
            JSONArray jsonArray = new JSONArray(dataFormaPagos);
            int numInsertion = 0;
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);
                int id = jsonObject.optInt("id");
                String descripcion = jsonObject.optString("descripcion");

                RadioButton rdbtn = new RadioButton(getContext());

                // The JSON id becomes the view id, which getCheckedRadioButtonId returns and the
                // switch in onClick matches against the payment constants.
                rdbtn.setId(id);
                rdbtn.setText(descripcion);
                rdbtn.setTag(descripcion);
                // Validacion para verificar si hay seleccion de RadioButton sea correcto y permitir el boton de pagar.
                rdbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        validateData();
                    }
                });
                // Solo se muestra el metodo de pago con id 1
                if(id == Constants.FORMA_PAGO_RECARGA_BANCO) {
                    // numInsertion counts only the buttons actually added, so they are appended in
                    // JSON order with no gaps.
                    rgPeymentMethods.addView(rdbtn, numInsertion);
                    numInsertion++;
                }

            }
        } catch (JSONException e) {
            // On a parse error, the buttons already added stay in the group.
            e.printStackTrace();
        }
    }

    /**
     * Validaciones antes de enviar la recarga
     */
    public boolean validateData()
    {
        // Checks run in a fixed order: phone length, confirmation length, equality, then payment
        // choice. Only the first failing check shows a toast, and the result is then false.
        // Passing all four enables the send button, and this method never disables it.
        boolean flag = true;
        if(phoneNumberLengthIsOk()){
            if(phoneNumberConfirmLengthIsOk()){
                if(isPhoneNumberRight()){
                    // RadioGroup returns -1 when no button is checked.
                    if(rgPeymentMethods.getCheckedRadioButtonId() != -1){
                        bRecharge.setEnabled(true);
                    }else{
                        Toast.makeText(getActivity(), "Selecciona un método de pago.", Toast.LENGTH_SHORT).show();
                        flag = false;
                    }
                }else{
                    Toast.makeText(getActivity(), "Los teléfonos no coinciden.", Toast.LENGTH_SHORT).show();
                    flag = false;
                }
            }else{
                Toast.makeText(getActivity(), "El campo para confirmar el télefono debe ser de 10 digitos.", Toast.LENGTH_SHORT).show();
                flag = false;
            }
        }else{
            Toast.makeText(getActivity(), "El campo télefono debe ser de 10 digitos.", Toast.LENGTH_SHORT).show();
            flag = false;
        }
        return flag;
    }

    public boolean phoneNumberLengthIsOk(){
        // The trimmed length must equal the configured integer exactly, so input that is shorter
        // or longer fails.
        return (dn.getText().toString().trim().length() == getResources().getInteger(R.integer.recharge_phone_number_max_length));
    }

    public boolean phoneNumberConfirmLengthIsOk(){
        return (dnConfirm.getText().toString().trim().length() == getResources().getInteger(R.integer.recharge_phone_number_max_length));
    }

    private boolean isPhoneNumberRight(){
        // Compares the untrimmed texts, so the two fields must match character for character,
        // including any spaces the length checks ignored.
        return (dn.getText().toString().equals(dnConfirm.getText().toString()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.b_history_recharge_fragment:
                startActivity(new Intent(getActivity(), RecargasHistoricoActivity.class));
                break;
            case R.id.button_send_recharge_fragment:
                // validateData runs again here, so a field edited after the button was enabled is
                // caught before sending.
                if(validateData()){
                    // With no amount chosen the spinner has no selected item to read.
                    if(spinnerAmount.getSelectedItem() == null){
                        Toast.makeText(getActivity(), "Selecciona un monto.", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    int selectedRadioButtonId = rgPeymentMethods.getCheckedRadioButtonId();
                    switch (selectedRadioButtonId)
                    {
                        case Constants.FORMA_PAGO_RECARGA_BANCO: { // Pago vía web
                            // The stored app token, or an empty string when none is stored, goes
                            // to the web activity together with the phone number and amount.
                            String token = SharedPreferencesUtilsNew.readFromPreferencesString(getActivity(), "token_app", "");
                            // The selected description is parsed with "$" removed, so "$100" gives
                            // 100; any other non-numeric text throws NumberFormatException.
                            int amountSelected = Integer.valueOf(((String) spinnerAmount.getSelectedItem()).replace("$",""));
                            String phoneNumber = dn.getText().toString();

                            Bundle bundle = new Bundle();
                            bundle.putString("token_app", token);
                            bundle.putString("phone_num", phoneNumber);
                            bundle.putInt("amount_recharge", amountSelected);

                            Intent intent = new Intent(getActivity(), RechargeWebView.class);
                            intent.putExtras(bundle);
                            // Started for a result so that onActivityResult can clear the form and
                            // request history once the payment succeeds.
                            startActivityForResult(intent, RechargeWebView.webViewActivityCode);
                        }
                        break;
                        case Constants.FORMA_PAGO_RECARGA_COMISION: { // Comisiones
                            String amountStr = (String) spinnerAmount.getSelectedItem();
                            int amountSelected = Integer.valueOf(amountStr.replace("$",""));
                            // The balance must be strictly greater than the amount, so with a
                            // commission of 100.0 and an amount of 100 the recharge is refused.
                            if(commission > amountSelected)
                            {
                                String phoneNumber = dn.getText().toString();
                                // The dialog receives the amount first and the phone number
                                // second, along with two constants naming the action and this
                                // fragment's commission recharge.
                                List<Object> list = new ArrayList<>();
                                list.add(amountSelected);
                                list.add(phoneNumber);
                                String message = "¿ Desea continuar con la recarga ?\nMonto : "+amountStr+" \nNúmero : "+phoneNumber;

                                AlertDialog alert = new AlertDialog(
                                        getActivity(),
                                        getActivity().getString(R.string.message_ws_confirmation),
                                        message,
                                        Constants.ACTION_SEND_PETITION_FRAGMENT,
                                        Constants.RECHARGE_FRAGMENT_RECHARGE_BY_COMISSION,
                                        list);

                                alert
                                        .getWindow()
                                        .setBackgroundDrawableResource(android.R.color.transparent);

                                alert.show();
                            }else{
                                Toast.makeText(getActivity(),"No tienes suficientes comisiones.",Toast.LENGTH_LONG).show();
                            }
                        }
                        break;
                        default:
                            break;
                    }
                }
                break;
        }
    }

    private void setEnabledRadioButton(boolean isActive){
    }

}
