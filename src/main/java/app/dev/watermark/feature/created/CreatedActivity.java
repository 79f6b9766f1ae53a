/*
 * Hosts a full-screen CreatedFragment in mode 32 and turns the results of the two pickers that
 * fragment launches into a CropActivity launch. A camera result (request 2) is read back from the
 * same temp file path the fragment's openCamera wrote to. It is rotated and left in the static
 * BitmapHolder.image before the crop screen opens. A gallery result (request 111) passes the first
 * chosen path in the intent instead. After starting CropActivity this activity finishes, and
 * onResume reloads the fragment's list so files added meanwhile appear.
 */
package app.dev.watermark.feature.created;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import app.dev.watermark.editor.data.BitmapHolder;
import app.dev.watermark.feature.crop.CropActivity;
import app.dev.watermark.util.NetworkUtil;
import app.dev.watermark.util.ImageUtils;

import dev.com.camerafilter.R;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class CreatedActivity extends AppCompatActivity {


    private CreatedFragment fragment;

    /**
     * Starts the crop screen without a path extra; the camera branch fills BitmapHolder.image just
     * before calling this. Finishing afterwards keeps Back from returning here.
     */
    private void openCropActivity() {
        Intent i = new Intent(CreatedActivity.this, CropActivity.class);
        i.putExtra("openDefault", 33);
        startActivity(i);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 2 is the one CreatedFragment.openCamera starts the camera with.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            File tmp;
            // The path must match the one openCamera chose on the same SDK level, since the camera
            // wrote there: an ImageUtils file on N and above, the external storage root below N.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tmp = ImageUtils.createImageFile("takePhoto.jpg", this, "", "");
            } else {
                tmp = new File(Environment.getExternalStorageDirectory(), "takePhoto.jpg"); // lưu ảnh cache
            }
            try {
                // Rotation is read from the file before decoding because decodeFile returns pixels
                // in stored order; rotateBitmap then turns the image upright.
                int rotation = ImageUtils.getRotation(tmp.getAbsolutePath());
                BitmapHolder.image = BitmapFactory.decodeFile(tmp.getAbsolutePath());
                BitmapHolder.image = ImageUtils.rotateBitmap(BitmapHolder.image, rotation);
                openCropActivity();
            } catch (OutOfMemoryError | IOException e) {
                e.printStackTrace();
                NetworkUtil.showErrorDialog(this);
            }
        }else if(requestCode == 111 && resultCode == RESULT_OK){
            // select picture matise return
            if(data == null){
                return;
            }
            try{
                // A null or empty list throws inside this try, and the result is then dropped
                // without leaving the screen.
                List<String> selectedPaths = data.getStringArrayListExtra("extra_result_selection_path");
                Intent i = new Intent(CreatedActivity.this, CropActivity.class);
                // add file path
                i.putExtra("path", selectedPaths.get(0));
                // add event open default is crop activity
                i.putExtra("openDefault", 33);
                // invoke the activity
                startActivity(i);
                // finish this activity
                finish();
            }catch (Exception e){

            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_created);
        // newInstance() is a static factory method.
        fragment = CreatedFragment.newInstance();
        // In mode 32 an image tap stores the bitmap and shows the background dialog, rather than
        // handing it to SignatureActivity.
        fragment.setMode(32);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // setup ui
        transaction.replace(R.id.llFragment, fragment);
        transaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate sets the field before onResume runs; each resume rebuilds the list and adapter
        // from disk.
        if(fragment != null){
            fragment.loadItems();
        }
    }
}
