/*
 * Builds the crop screen from a source bitmap chosen by how it was started, then on Done reads the
 * cropped pixels from the GestureCropImageView inside the UCropView and hands them on. When
 * started for a result, it exchanges pictures only through the static AppContext.bitmap. Otherwise
 * it reads the path extra or BitmapHolder.image, and writes the crop back to BitmapHolder.image
 * before opening SignatureActivity.
 */
package app.dev.watermark.feature.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.dev.watermark.core.shared.state.AppContext;
import app.dev.watermark.editor.data.BitmapHolder;
import app.dev.watermark.feature.crop.ucrop.GestureCropImageView;
import app.dev.watermark.feature.crop.ucrop.UCropView;
import app.dev.watermark.feature.signature.SignatureActivity;
import app.dev.watermark.util.ImageUtils;
import dev.com.camerafilter.R;

import java.io.IOException;

/**
 * The crop screen: the picture moved and zoomed under a crop frame, cut to the frame on Done.
 * Two callers: the photo flow (home screen, created list) starts it with the picture in extra
 * "path" or in BitmapHolder.image and goes on to the signature editor with the crop there; the
 * logo editor starts it for a result with the picture in AppContext.bitmap and a frame ratio in
 * "ratio_of_crop" ("w:h"; none is the picture's own), and gets the crop back in AppContext.bitmap
 * with RESULT_OK.
 */
public class CropActivity extends AppCompatActivity {
    private UCropView cropView;
    private boolean forResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        cropView = findViewById(R.id.ucrop);
        // getCallingActivity is non-null only when the screen was started with
        // startActivityForResult, which is what tells the two callers apart.
        forResult = getCallingActivity() != null;
        Bitmap source = forResult ? AppContext.bitmap : loadPhoto();
        // With nothing to crop, for example a file that failed to decode, the screen closes at
        // once.
        if (source == null) {
            finish();
            return;
        }
        GestureCropImageView imageView = cropView.getCropImageView();
        String ratio = getIntent().getStringExtra("ratio_of_crop");
        if (ratio != null) {
            String[] parts = ratio.split(":");
            // "4:3" gives 4 / 3 ≈ 1.33. It is set before the picture so that setImageBitmap's own
            // notice already carries it.
            imageView.setTargetAspectRatio(Float.parseFloat(parts[0]) / Float.parseFloat(parts[1]));
        }
        imageView.setImageBitmap(source);
        findViewById(R.id.btnBack).setOnClickListener(v -> finish());
        findViewById(R.id.btnDone).setOnClickListener(v -> onCropDone());
    }

    /** The picked file, turned upright, or else the photo the caller left in the holder. */
    private Bitmap loadPhoto() {
        String path = getIntent().getStringExtra("path");
        if (path == null) {
            return BitmapHolder.image;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        try {
            // Turned by the rotation ImageUtils reads for the file; if that read fails, the
            // decoded bitmap is used as it is.
            return ImageUtils.rotateBitmap(bitmap, ImageUtils.getRotation(path));
        } catch (IOException e) {
            return bitmap;
        }
    }

    private void onCropDone() {
        Bitmap cropped = cropView.getCropImageView().getCroppedBitmap();
        if (forResult) {
            AppContext.bitmap = cropped;
            setResult(RESULT_OK);
        } else {
            BitmapHolder.image = cropped;
            Intent intent = new Intent(this, SignatureActivity.class);
            // The caller's openDefault is passed on, or 34 when it gave none.
            intent.putExtra("openDefault", getIntent().getIntExtra("openDefault", 34));
            startActivity(intent);
        }
        // Both paths close the crop screen, so going back from the editor does not return here.
        finish();
    }
}
