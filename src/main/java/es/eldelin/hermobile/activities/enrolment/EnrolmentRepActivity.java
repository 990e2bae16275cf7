/*
 * Collects the identity and proof-of-address photos plus a ten-character number for an enrolment
 * and sends them through SendEnrolmentData. Tapping an image view checks camera and storage
 * permissions, then launches the camera with a temporary file as output. The result handler
 * decodes that shared file into a thumbnail for display and a downsampled bitmap stored as Base64.
 * The send button validates that all three images exist, that terms were accepted through the
 * legal dialog and that the number is valid, before sending. After goNext the form is cleared and
 * GetAllRepreRequest is started.
 */
package es.eldelin.hermobile.activities.enrolment;

import android.Manifest;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import es.eldelin.hermobile.R;
import es.eldelin.hermobile.activities.OriginBaseActivity;
import es.eldelin.hermobile.asynctask.actual.GetAllRepreRequest;
import es.eldelin.hermobile.asynctask.actual.SendEnrolmentData;
import es.eldelin.hermobile.utils.CommonFunctions;
import es.eldelin.hermobile.utils.Constants;
import es.eldelin.hermobile.utils.SharedPreferencesUtilsNew;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.io.File;
import java.util.ArrayList;

public class EnrolmentRepActivity extends OriginBaseActivity implements View.OnClickListener {

    /**
     * These codes serve as camera request codes, as permission request codes and, through
     * dispatchTakePictureIntent, as temp-file prefixes, so each must stay unique.
     */
    private static final int TAKE_ADDRESS_FRONT_PICTURE = 3001;
    private static final int TAKE_FRONT_PICTURE = 4001;
    private static final int TAKE_BACK_PICTURE = 4002;
    private static final int STORAGE_PERMISSION = 5001;

    Toolbar toolbar;
    MaterialSpinner spinnerDocumentType;
    MaterialSpinner spinnerAddressType;
    ImageView ivDocumentFront;
    ImageView ivDocumentBack;
    ImageView ivAddressFront;
    CheckBox cbTerms;
    LinearLayout llTerms;
    Button sendEnrolment;
    EditText etDnIn;

    /**
     * File URI of the capture in flight; it is shared by all three image slots, so only the latest
     * launched capture can be read back in onActivityResult.
     */
    Uri mImageUri;

    ArrayList<String> documentsArray;
    ArrayList<String> comprobantesArray;

    /**
     * An empty string means the image has not been captured yet; checkAllData tests for it and
     * cleanData resets to it.
     */
    String imageDocumentFrontBase64 = "";
    String imageDocumentBackBase64 = "";
    String imageAddressFrontBase64 = "";
    /**
     * Stays empty unless the client build preloads it from preferences; checkAllData otherwise
     * fills it from etDnIn.
     */
    String dn="";
    boolean isCoor = false;
    TextView tvMessageInDn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enrolment_rep);

        toolbar = findViewById(R.id.enrolment_app_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getResources().getString(R.string.enrolamiento_activity_title));
            this.invalidateOptionsMenu();
        }
        String nameOfPackage = this.getPackageName();
        tvMessageInDn = findViewById(R.id.tv_message_dn_enrolment);
        etDnIn = findViewById(R.id.et_dn_enrolment);
        spinnerDocumentType = findViewById(R.id.spinner_pay_methods);
        spinnerAddressType = findViewById(R.id.spinner_address_document);
        ivDocumentFront = findViewById(R.id.iv_layout_document_type_front);
        ivDocumentBack = findViewById(R.id.iv_layout_document_type_back);
        ivAddressFront = findViewById(R.id.iv_address_type);
        cbTerms = findViewById(R.id.cb_enrolment_);
        llTerms = findViewById(R.id.ll_enrolment_terms_label);
        sendEnrolment = findViewById(R.id.button_send_enrolment);
        // The client build hides the number input and takes the stored phone value, while the
        // vendor build shows the input.
        if (nameOfPackage.equals("es.eldelin.hermobile.client")) {
            tvMessageInDn.setVisibility(View.GONE);
            etDnIn.setVisibility(View.GONE);
            dn = SharedPreferencesUtilsNew.readFromPreferencesString(this, "phone_initial", "");
        }
        if (nameOfPackage.equals("es.eldelin.hermobile.vendor")) {
            tvMessageInDn.setVisibility(View.VISIBLE);
            etDnIn.setVisibility(View.VISIBLE);
            isCoor = true;
        }
        ivDocumentFront.setOnClickListener(this);
        ivDocumentBack.setOnClickListener(this);
        ivAddressFront.setOnClickListener(this);
        cbTerms.setOnClickListener(this);
        llTerms.setOnClickListener(this);
        sendEnrolment.setOnClickListener(this);
        // Both lists start empty and nothing here fills them, so the spinners show no options
        // unless the lists are filled elsewhere.
        documentsArray = new ArrayList<>();
        comprobantesArray = new ArrayList<>();
        ArrayAdapter<String> arrayAdapter =
                new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, documentsArray);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerDocumentType.setAdapter(arrayAdapter);
        ArrayAdapter<String> arrayAdapter2 =
                new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, comprobantesArray);
        arrayAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerAddressType.setAdapter(arrayAdapter2);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.button_send_enrolment:
                checkAllData();
                break;
            // Both the checkbox and its label open the terms dialog, so the checkbox's final state
            // is set by the dialog's buttons.
            case R.id.cb_enrolment_:
            case R.id.ll_enrolment_terms_label:
                String legalText = SharedPreferencesUtilsNew.readFromPreferencesString(this, "tc_initial", "");
                showLegalText(legalText);
                break;
            case R.id.iv_layout_document_type_front:

                onPermissionTakePicture(TAKE_FRONT_PICTURE);
                break;
            case R.id.iv_layout_document_type_back:

                onPermissionTakePicture(TAKE_BACK_PICTURE);
                break;
            case R.id.iv_address_type:

                onPermissionTakePicture(TAKE_ADDRESS_FRONT_PICTURE);
                break;
        }
    }

    /**
     * Launches the camera only when both camera and storage permissions are held; otherwise it
     * asks for both, reusing the picture code as the permission request code.
     */
    public void onPermissionTakePicture(int requestCode){
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            dispatchTakePictureIntent(requestCode);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
        }
    }

    public void checkStoragePermission(){
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION);
    }

    /**
     * Returns false and asks for storage permission when the temp file cannot be created; on
     * success, the camera result arrives in onActivityResult under the same pictureType code.
     */
    private boolean dispatchTakePictureIntent(int pictureType) {
        mImageUri = null;
        File photoFile;
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String imagePrefix;
        // The prefix mirrors the request code, so temp files from different slots can be told
        // apart on disk.
        switch (pictureType) {
            case TAKE_FRONT_PICTURE:
                imagePrefix = "4001";
                break;
            case TAKE_BACK_PICTURE:
                imagePrefix = "4002";
                break;
            case TAKE_ADDRESS_FRONT_PICTURE:
                imagePrefix = "3001";
                break;
            default:
                imagePrefix = "";
                break;
        }

        try {
            photoFile = createTemporaryFile(imagePrefix, ".jpg");
            // The file is only needed to reserve a unique name; it is deleted so the camera can
            // write to that path.
            photoFile.delete();
        } catch (Exception e) {
            Log.v("EnrolmentRepActivity", "Can't create file to take picture!");
            Toast.makeText(this, "No se puede almacenar la foto, comprueba los permisos de almacenamiento de la App", Toast.LENGTH_SHORT).show();
            this.checkStoragePermission();
            return false;
        }
        // This assignment comes after the try, so mImageUri stays null when file creation fails.
        mImageUri = Uri.fromFile(photoFile);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
        startActivityForResult(takePictureIntent, pictureType);
        return true;
    }

    /**
     * Creates the hidden temp directory under external storage on first use; File.createTempFile
     * adds a random middle part between the prefix and extension, so repeated captures do not
     * collide.
     */
    private File createTemporaryFile(String part, String ext) throws Exception {
        File tempDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.temp/");
        if (!tempDir.exists())
            tempDir.mkdirs();
        return File.createTempFile(part, ext, tempDir);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed capture changes nothing, so a previously captured image for that
        // slot is kept.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TAKE_FRONT_PICTURE:
                    imageDocumentFrontBase64 = CommonFunctions.encodeTobase64(grabImage(mImageUri, ivDocumentFront));
                    break;
                case TAKE_BACK_PICTURE:
                    imageDocumentBackBase64 = CommonFunctions.encodeTobase64(grabImage(mImageUri, ivDocumentBack));
                    break;
                case TAKE_ADDRESS_FRONT_PICTURE:
                    imageAddressFrontBase64 = CommonFunctions.encodeTobase64(grabImage(mImageUri, ivAddressFront));
                    break;
            }
        }
    }

    /**
     * Shows a 96-pixel thumbnail in the given view and returns a bitmap sampled toward 720 pixels,
     * both decoded from the file path of uriImage. The first full decode makes an unreadable image
     * fail into the catch, which shows a toast and returns null.
     */
    public Bitmap grabImage(Uri uriImage, ImageView ivPicture) {
        this.getContentResolver().notifyChange(uriImage, null);
        ContentResolver cr = this.getContentResolver();
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(cr, uriImage);
            ivPicture.setImageBitmap(this.getThumbnailBitmap(uriImage));
            bitmap = this.getLowBitmap(uriImage);
        } catch (Exception e) {
            Toast.makeText(this, "Failed to load", Toast.LENGTH_SHORT).show();
            Log.d("EnrolmentRepActivity", "Failed to load", e);
        }
        return bitmap;
    }

    /**
     * Reads only the bounds first, so the full image is not held in memory just to pick a sample
     * size. For a 3000 by 4000 photo the sample size is 4 and the result is 750 by 1000.
     */
    private Bitmap getLowBitmap(Uri uriImage) {
        String filePath = uriImage.getPath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        // BitmapFactory reports -1 dimensions when the file cannot be decoded as an image, so null
        // is returned instead of decoding.
        if (options.outWidth == -1 || options.outHeight == -1) {
            return null;
        }
        int PICTURE_SIZE = 720;
        BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
        sampleOptions.inSampleSize = calculateInSampleSize(options, PICTURE_SIZE, PICTURE_SIZE);
        return BitmapFactory.decodeFile(filePath, sampleOptions);
    }

    /**
     * Same two-pass decode as getLowBitmap, but aimed at 96 pixels. For a 3000 by 4000 photo the
     * loop stops at 16, since 1500/16 is 93 and falls below 96, giving 250 by 187.
     */
    private Bitmap getThumbnailBitmap(Uri uriImage) {
        String filePath = uriImage.getPath();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        if (options.outWidth == -1 || options.outHeight == -1) {
            return null;
        }
        final int THUMBNAIL_SIZE = 96;
        BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
        sampleOptions.inSampleSize = calculateInSampleSize(options, THUMBNAIL_SIZE, THUMBNAIL_SIZE);
        return BitmapFactory.decodeFile(filePath, sampleOptions);
    }

    /**
     * Returns a power of two, and 1 when neither dimension exceeds the request. Halving before the
     * loop keeps each decoded side at least as large as requested; for 3000 by 4000 with 720
     * requested, the ratios 1500 and 2000 give 4.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {

            final int heightRatio = height / 2;
            final int widthRatio = width / 2;

            // Largest power of two that keeps both dimensions at least the
            // requested size.
            while ((heightRatio / inSampleSize) >= reqHeight
                    && (widthRatio / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * The checks run in a fixed order and only the first failure is reported. If the terms box is
     * unchecked after all images are present, the method returns without any message.
     */
    public void checkAllData() {
        // A preloaded ten-character number is kept; any other value is replaced by the text typed
        // in etDnIn, for example "" in the vendor build.
        if (dn.length() != 10) {
            dn = etDnIn.getText().toString();
        }
        if (imageDocumentFrontBase64.equals("")) {
            showToasText(R.string.error_enrolment_front_image);
        } else if (imageDocumentBackBase64.equals("")) {
            showToasText(R.string.error_enrolment_back_image);
        } else if (imageAddressFrontBase64.equals("")) {
            showToasText(R.string.error_enrolment_comprobante_image);
        } else if (cbTerms.isChecked()) {
            // Only exact length is checked, so any ten characters pass.
            if (dn.length() != 10) {
                showToasText(R.string.error_enrolment_wrong_number);
            } else {
                sendPetition();
            }
        }
    }

    public void showToasText(int stringId) {
        Toast.makeText(this, stringId, Toast.LENGTH_LONG).show();
    }

    /**
     * Accepting checks the box and enables the send button, and rejecting clears both, so the send
     * button's state follows the user's answer in the dialog.
     */
    public void showLegalText(String termsText) {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.alert_terms, null);
        TextView tvTerms = dialogView.findViewById(R.id.terms_dialog_confirm);
        tvTerms.setText(termsText);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                cbTerms.setChecked(true);
                sendEnrolment.setEnabled(true);
            }
        });
        dialogBuilder.setNegativeButton(R.string.reject, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                cbTerms.setChecked(false);
                sendEnrolment.setEnabled(false);
            }
        });
        dialogBuilder.show();
    }

    @Override
    public void sendPetition() {
        if (CommonFunctions.utilsCheckInternet(this, Constants.ACTION_DISMISS)) {
            new SendEnrolmentData(this, imageDocumentFrontBase64, imageDocumentBackBase64, imageAddressFrontBase64, dn).execute();
        }
    }

    @Override
    public void goNext() {
        this.cleanData();
        new GetAllRepreRequest(this, true).execute();
    }

    /**
     * Resets the Base64 fields to empty so checkAllData asks for all images again, and disables
     * sending until the terms are accepted again.
     */
    private void cleanData() {
        ivDocumentFront.setImageBitmap(null);
        ivDocumentBack.setImageBitmap(null);
        ivAddressFront.setImageBitmap(null);
        cbTerms.setChecked(false);
        sendEnrolment.setEnabled(false);
        imageDocumentFrontBase64 = "";
        imageDocumentBackBase64 = "";
        imageAddressFrontBase64 = "";
        dn = "";
        etDnIn.setText("");
    }

}
