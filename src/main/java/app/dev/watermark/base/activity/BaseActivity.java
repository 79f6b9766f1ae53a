package app.dev.watermark.base.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The common base of the second-generation screens (home, logo editor, template logos).
 */
public class BaseActivity extends AppCompatActivity {
}
