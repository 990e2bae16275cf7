/*
 * Holds the values shared across the app: the web-service base address, the method paths joined to
 * ENDPOINT, and the reply code that counts as success. It also holds intent extra keys, dialog
 * action codes, request and step codes, and numeric codes for payment forms, movement types and
 * statuses. Several groups start again at 1, so a number means something only together with the
 * group it came from.
 */
package es.eldelin.hermobile.utils;

public class Constants {

    public static final String BASE_URL = "https://mobile-api.example";
    /**
     * Ends in a slash while the method paths have none at the start. ENDPOINT +
     * METHOD_LOGIN_MOBILE therefore gives BASE_URL + "/invher/mobile/loginMobile" with exactly one
     * slash between the parts.
     */
    public static final String ENDPOINT = BASE_URL + "/invher/";
    public static final String HEADER_TOKEN_CODE = "TOKEN";
    public static final String METHOD_REGISTER_MOBILE = "mobile/registerMobile";
    public static final String METHOD_LOGIN_MOBILE = "mobile/loginMobile";
    public static final String METHOD_INFO_MOBILE = "mobile/getInfoMobile";
    public static final String METHOD_INFO_REPRE = "mobile/getInfoRepresentantes";
    public static final String METHOD_RECHARGE_COMISSION = "mobile/rechargeByCommission";
    public static final String METHOD_GET_RECHARGE_HISTORY = "mobile/getRechargeHistory";
    public static final String METHOD_GET_ALL_ORDERS = "mobile/getOrders";
    public static final String METHOD_SET_ORDER = "mobile/setOrder";
    public static final String METHOD_GET_PIN_MOBILE = "mobile/getPin";
    public static final String METHOD_SET_INVENTORY = "mobile/setInventory";
    public static final String METHOD_SET_SALE = "mobile/setSale";
    public static final String METHOD_GET_ALL_SALES_ORDERS = "mobile/getDueState";
    public static final String METHOD_UPLOAD_SALE_ORDER = "mobile/uploadPayment";
    public static final String METHOD_VALIDATE_PIN_MOBILE = "mobile/validatePin";
    /**
     * Holds the same path as METHOD_REGISTER_MOBILE, so both constants address one endpoint.
     */
    public static final String METHOD_REGISTER_PIN_MOBILE = "mobile/registerMobile";
    public static final String METHOD_GET_PAYMENT_METHODS_RECHARGE = "mobile/getPaymentMethods";
    public static final String METHOD_GET_AMOUNTS_RECHARGE = "mobile/getAmounts";
    public static final String METHOD_REPRE_REQUEST = "mobile/getRepRequest";
    public static final String METHOD_SEND_NEW_REPRE_REGISTER = "mobile/setRepreRequest";


    /**
     * manageResponse treats only this reply code as success; any other code, including its default
     * -1, is a failure.
     */
    public static final int RESP_OK = 0;

    public static final String EXTRAS_INTENT_PHONE = "phone";
    public static final String EXTRAS_INTENT_REGISTER = "register";
    public static final String EXTRAS_INTENT_PIN = "pin";

    public static final int STEP_1 = 1;
    public static final int STEP_2 = 2;

    /**
     * Action codes are not declared in numeric order (5 comes before 4), so check the whole group
     * before picking a new value.
     */
    public static final int ACTION_LOG_OUT = 0;
    public static final int ACTION_CANCEL_OPERATION = 2;
    public static final int ACTION_BLOCK_CANCEL_OPERATION = 3;
    public static final int ACTION_TRY_AGAIN_CANCEL = 5;
    public static final int ACTION_GO_NEXT = 4;
    public static final int ACTION_GO_STEP = 6;
    public static final int ACTION_CLOSE_THIS = 7;
    public static final int ACTION_DISMISS = 8;
    public static final int ACTION_DISMISS_FINISH = 9;
    public static final int ACTION_CONFIRM_ACTION = 10;
    public static final int ACTION_SEND_PETITION_FRAGMENT = 11;
    public static final int ACTION_TRY_AGAIN_ACTION_FRAGMENT = 13;

    /* Request para la API de mobile*/
    /* Request Orden de Compra*/
    public static final int ORDER_FRAGMENT_SEND_ORDER = 20;
    /**
     * Request codes run from 20 through 28, each one distinct, but they are declared out of
     * numeric order (23 before 22). Check the whole run before adding a code.
     */
    public static final int ORDER_FRAGMENT_GET_ORDERS = 21;
    /*Solicitud del Inventario*/
    public static final int INVENTORY_ACTIVITY_SEND_INVENTORY = 23;
    /* Fin Request Inventario*/
    /* Request Orden de Venta*/
    public static final int SALE_ORDER_FRAGMENT_GET_SALES_ORDERS = 22;
    /* Request Venta*/


    public static final int SALE_FRAGMENT_SEND_SALE = 24;

    /* Request Información General Representantes */
    public static final int SALE_FRAGMENT_GET_REPRE_INFO = 25;

    public static final int PAYMENT_FRAGMENT_UPLOAD_PAYMENT = 26;

    public static final int RECHARGE_FRAGMENT_RECHARGE_BY_COMISSION = 27;

    public static final int RECHARGE_FRAGMENT_GET_RECHARGE_HISTORY_CLIENT = 28;

    /**
     * Recharge payment forms 1 to 3. METHOD_TDC and METHOD_COMMISSIONS below reuse 1 and 2 as a
     * separate group.
     */
    public static final int FORMA_PAGO_RECARGA_BANCO = 1;
    public static final int FORMA_PAGO_RECARGA_COMISION = 2;
    public static final int FORMA_PAGO_RECARGA_SIN_COBRO = 3;

    /**
     * The values 5 and 6 also equal ESTATUS_INV_MOV_VENDIDO and ESTATUS_INV_MOV_SERVICIO.
     */
    public static final int TIPO_MOVIMIENTO_VENTA = 5;
    public static final int TIPO_MOVIMIENTO_SERVICIO = 6;

    public static final int METHOD_TDC = 1;
    public static final int METHOD_COMMISSIONS = 2;

    /**
     * Each status group below restarts at 1, so a code is read only against its own group.
     */
    public static final int ESTATUS_RECARGA_REGISTRADA = 1;
    public static final int ESTATUS_RECARGA_APLICADA = 2;
    public static final int ESTATUS_RECARGA_CANCELADA = 3;
    public static final int ESTATUS_RECARGA_ERROR = 4;

    public static final int ESTATUS_ENROLAMIENTO_REGISTRADA = 1;
    public static final int ESTATUS_ENROLAMIENTO_DENEGADA = 2;
    public static final int ESTATUS_ENROLAMIENTO_AUTORIZADA = 3;

    public static final int ESTATUS_INV_MOV_ENTRADA = 1;
    public static final int ESTATUS_INV_MOV_ASIGNACION = 2;
    public static final int ESTATUS_INV_MOV_ENTREGADO = 3;
    public static final int ESTATUS_INV_MOV_PAGADO = 4;
    public static final int ESTATUS_INV_MOV_VENDIDO = 5;
    public static final int ESTATUS_INV_MOV_SERVICIO = 6;

    public static final int ESTATUS_PAGO_PEDNIENTE_VALIDAR = 1;
    public static final int ESTATUS_PAGO_VALIDADO = 2;
    public static final int ESTATUS_PAGO_RECHAZADO = 3;

    public static final int ORDEN_VENTA_PENDIENTE_PAGO = 1;
    public static final int ORDEN_VENTA_PAGADO = 2;

    /**
     * Step codes fill 992 to 999, each one distinct, well above the request codes from 20 to 28,
     * so the two kinds never collide. They are declared out of order, so check the whole block
     * before adding one.
     */
    public static final int STEP_RECHARGE_FRAGMENT_PAYMENT_METHOD = 999;
    public static final int STEP_RECHARGE_FRAGMENT_AMOUNTS = 998;
    public static final int STEP_RECHARGE_FRAGMENT_REFRESH_INFO = 993;
    public static final int STEP_HOME_FRAGMENT_REFRESH_INFO = 994;
    public static final int STEP_REFRESH_REPRE_INFO = 992;
    public static final int STEP_INVENTORY_FRAGMENT_REFRESH_INVENTORY = 995;
    public static final int STEP_ORDER_FRAGMENT_GET_ALL_ORDERS = 997;
    public static final int STEP_PAYMENT_FRAGMENT_GET_ALL_SALES_ORDERS = 996;


}
