package base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app's AppCompat activity base: the onboarding and the subscription screen extend it.
 */
public class ClickHandler extends AppCompatActivity {
}
