package cn.com.talromex.homes.enlargeimg;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;

import cn.com.talromex.R;
import cn.com.talromex.globals.activity.MainTabActivity;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.homes.CommunityDetailActivtiy;
import cn.com.talromex.homes.CommunityTestBase;

import org.junit.Test;

/**
 * The enlarged pictures of a post. A gif would go to AlxGifHelper, whose decoder is native code
 * that a desktop JVM can't load, so only the path of the other pictures is run here.
 */
public class ImageFragmentActivityTest extends CommunityTestBase {

    @Test
    public void aTappedPictureOfAPostOpensEnlargedAtItsPlace() throws Exception {
        MainTabActivity main = mainScreen();
        CommunityDetailActivtiy detail = openPost(main, communityTab(main), 2);
        // The picture pager is built once the post's pictures have come.
        waitFor("the post's pictures", () -> pager(detail) != null && pager(detail).getChildCount() > 0);
        ViewPager pager = pager(detail);
        assertEquals(2, pager.getAdapter().getCount());
        pager.getChildAt(0).performClick();

        ImageFragmentActivity enlarged = open(ImageFragmentActivity.class, waitForStart(detail, ImageFragmentActivity.class));
        assertEquals("1/2", text(enlarged, R.id.showimageSize));
        ViewPager big = enlarged.findViewById(R.id.showimageViewpager);
        waitFor("the enlarged picture", () -> big.getChildCount() > 0
                && big.getChildAt(0).findViewById(R.id.imageShowview).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, big.getChildAt(0).findViewById(R.id.gifRelayshow).getVisibility());
        ImageDetailFragment first = (ImageDetailFragment) enlarged.getSupportFragmentManager().getFragments().get(0);
        assertEquals(Entity.MAIN_URLS + "Data/posts/sea1.jpg", first.getArguments().getString("url"));

        big.setCurrentItem(1);
        assertEquals("2/2", text(enlarged, R.id.showimageSize));
    }

    private static ViewPager pager(CommunityDetailActivtiy detail) {
        return detail.findViewById(R.id.gooddetailViewpager);
    }
}
