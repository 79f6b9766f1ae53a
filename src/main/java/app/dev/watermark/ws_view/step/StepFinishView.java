/*
 * Shows a four-step progress strip with four labels, three icons, a dismissible hint panel and a
 * close button, all inflated from one layout. The current step, the four label texts and whether
 * the panel is visible live in one static StepState shared by every instance. A view built later
 * therefore shows whatever an earlier instance last set. setStep highlights every step up to the
 * given one in white and fades the rest. setStepTitle replaces one label's text and records it.
 * The close button hides the panel for this view and for any created afterwards.
 */
package app.dev.watermark.ws_view.step;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import dev.com.camerafilter.R;

public class StepFinishView extends FrameLayout {

    private Context context;

    private TextView stepLabel1;
    private TextView stepLabel2;
    private TextView stepLabel3;
    private TextView stepLabel4;

    private ImageView stepIcon1;
    private ImageView stepIcon2;
    private ImageView stepIcon3;

    private View hintPanel;
    private View closeButton;

    public StepFinishView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        setupViews();
    }

    /**
     * Recording false in the shared state means every instance built later also starts with the
     * panel hidden.
     */
    private void onCloseClicked(View v) {
        hintPanel.setVisibility(View.GONE);
        sharedState.panelVisible = false;
    }

    /**
     * Static, so it outlives any single view and is shared by all of them. It is created on the
     * first setupViews call, and setStep and setStepTitle assume that has already happened.
     */
    private static StepState sharedState;

    private void setupViews() {
        //initView
        LayoutInflater.from(context)
                .inflate(R.layout.layout_step_finish, this, true);

        stepLabel1 = findViewById(R.id.tv1);
        stepLabel2 = findViewById(R.id.tv2);
        stepLabel3 = findViewById(R.id.tv3);
        stepLabel4 = findViewById(R.id.tv4);

        stepIcon1 = findViewById(R.id.imv1);
        stepIcon2 = findViewById(R.id.imv2);
        stepIcon3 = findViewById(R.id.imv3);

        hintPanel = findViewById(R.id.root);
        closeButton = findViewById(R.id.close);


        // Defaults come from the first instance's resources. Later instances reuse whatever step
        // and texts were stored, including texts set through setStepTitle.
        if (sharedState == null) {
            sharedState = new StepState();
            sharedState.currentStep = 1;
            sharedState.stepText1 = "1. " + getResources().getString(R.string.select_image);
            sharedState.stepText2 = "2. " + getResources().getString(R.string.select_watermark);
            sharedState.stepText3 = "3. " + getResources().getString(R.string.edit);
            sharedState.stepText4 = "4. " + getResources().getString(R.string.save);
            sharedState.panelVisible = true;
        }

        // This must follow the null check, because setStep writes to sharedState. It both colours
        // the views and stores the step again.
        setStep(sharedState.currentStep);

        stepLabel1.setText(sharedState.stepText1);
        stepLabel2.setText(sharedState.stepText2);
        stepLabel3.setText(sharedState.stepText3);
        stepLabel4.setText(sharedState.stepText4);
        // Restores a dismissal made earlier through any instance.
        hintPanel.setVisibility(sharedState.panelVisible ? VISIBLE : GONE);

        //setListener
        closeButton.setOnClickListener(this::onCloseClicked);

    }

    /**
     * Resets every label and icon to a translucent white (alpha 0x33, about 20%). With MULTIPLY,
     * the icon filter fades the icon instead of recolouring it.
     */
    private void dimViews() {
        stepLabel1.setTextColor(Color.parseColor("#33FFFFFF"));
        stepLabel2.setTextColor(Color.parseColor("#33FFFFFF"));
        stepLabel3.setTextColor(Color.parseColor("#33FFFFFF"));
        stepLabel4.setTextColor(Color.parseColor("#33FFFFFF"));

        stepIcon1.setColorFilter(Color.parseColor("#33FFFFFF"), PorterDuff.Mode.MULTIPLY);
        stepIcon2.setColorFilter(Color.parseColor("#33FFFFFF"), PorterDuff.Mode.MULTIPLY);
        stepIcon3.setColorFilter(Color.parseColor("#33FFFFFF"), PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Steps other than 1 to 4 change nothing. Each stored text is reused as-is by instances
     * created later, replacing the numbered resource text.
     */
    public void setStepTitle(int step, String text) {
        switch (step) {
            case 1:
                stepLabel1.setText(text);
                sharedState.stepText1 = text;
                break;
            case 2:
                stepLabel2.setText(text);
                sharedState.stepText2 = text;
                break;
            case 3:
                stepLabel3.setText(text);
                sharedState.stepText3 = text;
                break;
            case 4:
                stepLabel4.setText(text);
                sharedState.stepText4 = text;
                break;
        }
    }


    /**
     * The step is stored even when it is outside 1 to 4, but then no colours change. Each case
     * first fades everything and then whitens steps 1 through the given one. For step 2, labels 1
     * and 2 and icons 1 and 2 are white, and labels 3 and 4 and icon 3 stay faded. A white
     * MULTIPLY filter leaves an icon as drawn.
     */
    public void setStep(int step) {
        sharedState.currentStep = step;

        switch (step) {
            case 1:
                dimViews();

                stepLabel1.setTextColor(Color.WHITE);
                stepIcon1.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);

                break;
            case 2:
                dimViews();

                stepLabel1.setTextColor(Color.WHITE);
                stepIcon1.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);

                stepLabel2.setTextColor(Color.WHITE);
                stepIcon2.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);

                break;
            case 3:
                dimViews();

                stepLabel1.setTextColor(Color.WHITE);
                stepIcon1.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);

                stepLabel2.setTextColor(Color.WHITE);
                stepIcon2.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);

                stepLabel3.setTextColor(Color.WHITE);
                stepIcon3.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);


                break;
            // Unlike the other cases, this one does not call dimViews first. It sets all four
            // labels and the three icons to white directly.
            case 4:
                stepLabel1.setTextColor(Color.WHITE);
                stepIcon1.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);

                stepLabel2.setTextColor(Color.WHITE);
                stepIcon2.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);

                stepLabel3.setTextColor(Color.WHITE);
                stepIcon3.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);

                stepLabel4.setTextColor(Color.WHITE);
                break;
        }
    }
}
