package cn.com.talromex.goods;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.talromex.R;

/**
 * Shows the shop's phone number passed under "number" and lets the user dial it or cancel.
 */
public class phoneActivity extends Activity implements View.OnClickListener {
    private String number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_call);
        number = getIntent().getExtras().getString("number");
        TextView tv_number = (TextView) findViewById(R.id.phoneNumberText);
        tv_number.setText(number);
        findViewById(R.id.phoneCallBtn).setOnClickListener(this);
        findViewById(R.id.phoneCancelBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.phoneCallBtn:
                // ACTION_DIAL only fills in the dialer; the user places the call there.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
                startActivity(intent);
                finish();
                break;
            case R.id.phoneCancelBtn:
                finish();
                break;
        }
    }
}
