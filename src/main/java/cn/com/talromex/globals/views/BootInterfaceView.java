/*
 * Builds one page of a boot guide: it inflates the page layout, sets the given image as the page
 * background and wires an entry button. The button is shown only on the last page, and clicking it
 * opens WelcomeActivity and finishes the host activity so the guide is not returned to.
 */
package cn.com.talromex.globals.views;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.talromex.R;
import cn.com.talromex.globals.activity.WelcomeActivity;

/**
 * 启动引导界面
 */
public class BootInterfaceView {
    /**
     * Root view of the inflated page, for the caller to add to its pager.
     */
    public View view;

    private RelativeLayout layout;
    private ImageView button;

    public BootInterfaceView(final Activity context, int img, int[] srcs, int posoton) {
        this.view = LayoutInflater.from(context).inflate(R.layout.boot_interface, null);

        layout= (RelativeLayout) view.findViewById(R.id.rl_boot);
        layout.setBackgroundResource(img);
        button = (ImageView) view.findViewById(R.id.iv_boot);
        // Only the length of srcs is used; with 4 pages the button is visible only when posoton is
        // 3.
        if (srcs.length - 1 == posoton) {
            button.setVisibility(View.VISIBLE);
        } else {
            button.setVisibility(View.GONE);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, WelcomeActivity.class);
                context.startActivity(intent);
                // Finishing here removes the guide from the back stack once the user enters the
                // app.
                context.finish();
            }
        });

    }

}
