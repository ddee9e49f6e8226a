package cn.com.talromex.homes;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import cn.com.talromex.R;
import cn.com.talromex.globals.activity.MainTabActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

public class PunishTalkActivityTest extends CommunityTestBase {

    private PunishTalkActivity publishScreen(MainTabActivity main, HomeFragment home) throws Exception {
        home.getView().findViewById(R.id.homes_punish).performClick();
        return open(PunishTalkActivity.class, waitForStart(main, PunishTalkActivity.class));
    }

    /** The type at the position chosen on the type screen the publishing screen opens. */
    private static void chooseType(PunishTalkActivity punish, int position) throws Exception {
        punish.findViewById(R.id.punishTypeLayout).performClick();
        ChooseTagActivity types = openForResult(punish, ChooseTagActivity.class);
        GridView grid = types.findViewById(R.id.tagsGridview);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        types.findViewById(R.id.header_right).performClick();
        returnResult(punish, types);
    }

    private static void addPicture(PunishTalkActivity punish, String name) throws Exception {
        GridView pictures = punish.findViewById(R.id.punishImageGrid);
        int add = pictures.getAdapter().getCount() - 1;
        pictures.performItemClick(pictures.getAdapter().getView(add, null, pictures), add, add);
        Intent request = nextStarted(punish);
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        Shadows.shadowOf(punish).receiveResult(request, Activity.RESULT_OK, picture(name));
    }

    @Test
    public void aPostWithTextPicturesTypeTagsAndAMainPictureShowsFirstInTheFeed() throws Exception {
        MainTabActivity main = mainScreen();
        HomeFragment home = communityTab(main);
        PunishTalkActivity punish = publishScreen(main, home);
        ((EditText) punish.findViewById(R.id.punishContentEdit)).setText("秋天的第一杯奶茶");

        chooseType(punish, 1);
        assertEquals("美食", text(punish, R.id.punishTypeText));

        punish.findViewById(R.id.punishTagLayout).performClick();
        ChooseTypeActivity tags = openForResult(punish, ChooseTypeActivity.class);
        GridView tagGrid = tags.findViewById(R.id.tagsGridview);
        waitFor("the tags", () -> tagGrid.getAdapter() != null && tagGrid.getAdapter().getCount() == 3);
        tagGrid.performItemClick(tagGrid.getAdapter().getView(0, null, tagGrid), 0, 0);
        tagGrid.performItemClick(tagGrid.getAdapter().getView(2, null, tagGrid), 2, 2);
        tags.findViewById(R.id.header_right).performClick();
        returnResult(punish, tags);
        assertEquals("已选2个", text(punish, R.id.punishTagText));

        addPicture(punish, "tea1.jpg");
        addPicture(punish, "tea2.jpg");
        GridView pictures = punish.findViewById(R.id.punishImageGrid);
        assertEquals(3, pictures.getAdapter().getCount());
        pictures.performItemClick(pictures.getAdapter().getView(1, null, pictures), 1, 1);
        MasterMapActivity map = open(MasterMapActivity.class, waitForStart(punish, MasterMapActivity.class));
        assertEquals("2/2", text(map, R.id.header_title));
        map.findViewById(R.id.tv_master_map).performClick();

        punish.findViewById(R.id.header_right).performClick();
        waitFor("the post published", () -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject post = server.store().find("posts", "content", "秋天的第一杯奶茶");
        assertEquals("2", post.getString("type"));
        assertEquals(JSONArray.parseArray("[\"1\",\"3\"]"), post.getJSONArray("tags"));
        assertEquals(2, post.getJSONArray("source").size());
        assertEquals(1, post.getIntValue("master"));

        // Back on the main screen the feed reloads from its first page.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        ListView list = feed(home);
        waitFor("the new post first", () -> rowText(list, 0, R.id.homeListcontent).equals("秋天的第一杯奶茶"));
        assertEquals(2, ((GridView) row(list, 0).findViewById(R.id.homeListgridiamge)).getAdapter().getCount());
    }

    @Test
    public void aPostWithoutTextOrTypeIsRefusedBeforeAnyRequest() throws Exception {
        MainTabActivity main = mainScreen();
        PunishTalkActivity punish = publishScreen(main, communityTab(main));
        punish.findViewById(R.id.header_right).performClick();
        assertEquals("请输入内容！", ShadowToast.getTextOfLatestToast());

        ((EditText) punish.findViewById(R.id.punishContentEdit)).setText("没有类型的帖子");
        punish.findViewById(R.id.header_right).performClick();
        assertEquals("请选择类型！", ShadowToast.getTextOfLatestToast());

        punish.findViewById(R.id.punishTypeLayout).performClick();
        ChooseTagActivity types = openForResult(punish, ChooseTagActivity.class);
        types.findViewById(R.id.header_right).performClick();
        assertEquals("请选择类型！", ShadowToast.getTextOfLatestToast());
        assertEquals(4, server.store().table("posts").size());
    }
}
