/*
 * Displays one saved image by decoding the path passed in the intent, with a back button that only
 * closes the screen.
 */
package app.dev.watermark.feature.createsignature;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import dev.com.camerafilter.R;

/**
 * Shows the signature just saved: the file at the String extra "path".
 */
public class SavedSignatureActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_signature);
        ImageView imageView = findViewById(R.id.img_saved_signature);
        // The file is decoded once, at full size, when the screen is created.
        imageView.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("path")));
        findViewById(R.id.img_back).setOnClickListener(view -> finish());
    }
}
