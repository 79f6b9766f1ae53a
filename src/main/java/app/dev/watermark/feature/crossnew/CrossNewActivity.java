package app.dev.watermark.feature.crossnew;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import dev.com.camerafilter.R;

/**
 * The cross-promotion screen (also the watermark home's "more apps"). Minimal for now, with the
 * members its binding uses: back closes it. Its list of apps is issue 7's to fill.
 */
public class CrossNewActivity extends AppCompatActivity {
    RecyclerView recyclerViewCross;
    ImageView imgAdchoice;
    TextView txtAdchoice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cross_new);
        ButterKnife.bind(this);
    }

    public void onViewClicked(View view) {
        if (view.getId() == R.id.img_back) {
            finish();
        }
    }
}
