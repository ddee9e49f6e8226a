package cn.com.talromex.globals.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import cn.com.talromex.R;
import cn.com.talromex.globals.views.BootInterfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * First-run guide: pages built by BootInterfaceView, one per picture. The button on the last page
 * goes back to WelcomeActivity, which then leads to sign-in.
 */
public class BootInterfaceActivity extends Activity {

    /**
     * One picture per guide page: community, goods, welfare, mine.
     */
    private int[] srcs = {R.mipmap.icon_community, R.mipmap.icon_cart, R.mipmap.icon_welfare,
            R.mipmap.icon_mine};

    private List<View> pages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_boot_interface);
        for (int i = 0; i < srcs.length; i++) {
            pages.add(new BootInterfaceView(this, srcs[i], srcs, i).view);
        }
        ViewPager viewPager = (ViewPager) findViewById(R.id.bootViewpager);
        viewPager.setAdapter(new BootPagerAdapter());
    }

    /**
     * Shows the prepared page views in order.
     */
    class BootPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = pages.get(position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
