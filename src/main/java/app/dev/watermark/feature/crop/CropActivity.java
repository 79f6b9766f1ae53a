package app.dev.watermark.feature.crop;

import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.dev.watermark.core.shared.state.AppContext;

/**
 * The crop screen. Minimal for now (the logo editor's crop): it crops AppContext.bitmap about its
 * centre to the extra "ratio_of_crop" ("w:h"; none leaves it whole) and returns RESULT_OK with the
 * result in AppContext.bitmap. Issue 6 completes it.
 */
public class CropActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap bitmap = AppContext.bitmap;
        String ratio = getIntent().getStringExtra("ratio_of_crop");
        if (bitmap != null && ratio != null) {
            String[] parts = ratio.split(":");
            float wanted = Float.parseFloat(parts[0]) / Float.parseFloat(parts[1]);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            if (width > height * wanted) {
                width = Math.round(height * wanted);
            } else {
                height = Math.round(width / wanted);
            }
            AppContext.bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
        }
        setResult(RESULT_OK);
        finish();
    }
}
