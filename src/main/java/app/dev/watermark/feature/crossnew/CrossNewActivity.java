/*
 * Lists the cross-promotion entries from AdConfig in a vertical RecyclerView through CrossAdapter,
 * and handles the screen's back and ad-choice taps in onViewClicked.
 */
package app.dev.watermark.feature.crossnew;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.util.AdConfig;

import butterknife.ButterKnife;

import dev.com.camerafilter.R;

/**
 * The cross-promotion screen (also the watermark home's "more apps"): a row per house app, each
 * opening its store page; the ad-choice label opens the in-house ads page, back closes.
 */
public class CrossNewActivity extends AppCompatActivity {
    RecyclerView recyclerViewCross;
    ImageView imgAdchoice;
    TextView txtAdchoice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cross_new);
        // ButterKnife needs the layout inflated first, so bind comes after setContentView.
        ButterKnife.bind(this);
        recyclerViewCross.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewCross.setAdapter(new CrossAdapter(this, AdConfig.getCrossAds()));
    }

    public void onViewClicked(View view) {
        // The image and the text of the ad choice share one branch, which opens the page through
        // ACTION_VIEW; any other view id is ignored.
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_adchoice:
            case R.id.txt_adchoice:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://developer-blog.example/2019/12/inhouse-ads.html")));
                break;
        }
    }
}
