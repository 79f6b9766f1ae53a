/*
 * Builds the FAQ list by inflating one item_faq row per question into a LinearLayout, in array
 * order.
 */
package app.dev.watermark.screen.faq;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dev.watermark.base.activity.BaseActivity;

import dev.com.camerafilter.R;

/**
 * Questions and answers on using the app, from the string arrays faq_questions and faq_answers.
 */
public class FAQActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        findViewById(R.id.imvBack).setOnClickListener(v -> onBackPressed());
        LinearLayout list = findViewById(R.id.llFaq);
        String[] questions = getResources().getStringArray(R.array.faq_questions);
        String[] answers = getResources().getStringArray(R.array.faq_answers);
        // Answers are read at the question's index, so the two arrays must have matching order and
        // at least as many answers as questions, or this throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < questions.length; i++) {
            // Inflating with the parent but without attaching gives the row the list's layout
            // params; addView then adds it once.
            View row = getLayoutInflater().inflate(R.layout.item_faq, list, false);
            ((TextView) row.findViewById(R.id.tvQuestion)).setText(questions[i]);
            ((TextView) row.findViewById(R.id.tvAnswer)).setText(answers[i]);
            list.addView(row);
        }
    }
}
