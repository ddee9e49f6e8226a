package cn.com.talromex.globals.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import cn.com.talromex.R;

/**
 * Progress screen: a spinning wheel with the message passed under the "text" extra. Screens open
 * it while they wait for the server and close it again through the static instance.
 */
public class ProgressActivity extends Activity {

    /**
     * The progress screen now open, or null when none is.
     */
    public static ProgressActivity instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress);
        // It stays until the waiting screen closes it; a tap beside it does not.
        setFinishOnTouchOutside(false);
        TextView text = (TextView) findViewById(R.id.progressText);
        text.setText(getIntent().getStringExtra("text"));
        instance = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer progress screen may already have taken the place.
        if (instance == this) {
            instance = null;
        }
    }
}
