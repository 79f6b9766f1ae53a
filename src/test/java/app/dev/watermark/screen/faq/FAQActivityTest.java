/*
 * Opens the FAQ screen and checks that it builds one row per entry of the faq_answers array, that
 * the last row shows the last answer, and that the back icon finishes the activity.
 */
package app.dev.watermark.screen.faq;

import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dev.com.camerafilter.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FAQActivityTest {
    @Test
    public void listsEachQuestionWithItsAnswerAndBackCloses() {
        FAQActivity faq = Robolectric.setupActivity(FAQActivity.class);
        LinearLayout list = faq.findViewById(R.id.llFaq);
        String[] answers = faq.getResources().getStringArray(R.array.faq_answers);
        // The row count is tied to the resource array, so adding an answer needs no change here.
        assertEquals(answers.length, list.getChildCount());
        // Checking the last row catches an off-by-one in how rows and answers are paired.
        TextView last = list.getChildAt(answers.length - 1).findViewById(R.id.tvAnswer);
        assertEquals(answers[answers.length - 1], last.getText().toString());
        faq.findViewById(R.id.imvBack).performClick();
        assertTrue(faq.isFinishing());
    }
}
