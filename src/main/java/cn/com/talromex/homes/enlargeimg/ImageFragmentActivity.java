/*
 * Shows a full-screen, swipeable gallery of images handed over in the launching intent, opening at
 * a chosen position. onCreate reads the start position, the image array and a type flag from the
 * intent's "bundle" extra. initView then gives the pager an ImageViewPagerAdapter and keeps a
 * "current/total" counter in step as pages change. Tapping the return image or the pager closes
 * the activity.
 */
package cn.com.talromex.homes.enlargeimg;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.talromex.R;

public class ImageFragmentActivity extends FragmentActivity {
    private FrameLayout mFrameLayout;
    private ImageViewpager mViewpager;
    private TextView tvSize;
    private String[] imagelist;
    private int index;
    private ImageViewPagerAdapter mPagerAdapter;
    private int types;
    private ImageView ivreturn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view is set, so these calls come
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_activty_image);
        // The intent must carry a "bundle" extra holding an "imagesorce" String array; "position"
        // falls back to 0 and "types" to 1 when absent.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        index = bundle.getInt("position", 0);
        imagelist = (String [])bundle.getSerializable("imagesorce");
        types=bundle.getInt("types", 1);
        initView();
    }

    private void initView(){
        mFrameLayout=(FrameLayout)findViewById(R.id.showimageFramlayout);
        mViewpager=(ImageViewpager)findViewById(R.id.showimageViewpager);
        tvSize=(TextView)findViewById(R.id.showimageSize);
        // The counter is 1-based: start index 2 of 5 images shows "3/5".
        tvSize.setText((index+1)+"/"+imagelist.length);
        ivreturn = (ImageView)findViewById(R.id.imageReturn);
        ivreturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        FragmentManager manager= getSupportFragmentManager();
        mPagerAdapter = new ImageViewPagerAdapter(manager, imagelist,types);
        mViewpager.setAdapter(mPagerAdapter);
        // The page listener is added after this jump, so the first counter text comes from the
        // setText above rather than from onPageSelected.
        mViewpager.setCurrentItem(index);
        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each newly selected page rewrites the counter, e.g. position 0 of 4 gives "1/4".
                tvSize.setText((position+1)+"/"+imagelist.length);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mViewpager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


}
