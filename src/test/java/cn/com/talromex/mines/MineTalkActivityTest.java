package cn.com.talromex.mines;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import cn.com.talromex.R;
import cn.com.talromex.globals.activity.MainTabActivity;
import cn.com.talromex.homes.CommunityTestBase;
import cn.com.talromex.homes.MasterMapActivity;
import cn.com.talromex.homes.PersonalCenterActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

public class MineTalkActivityTest extends CommunityTestBase {

    /** The user's draft "还没写完的游记" opened for editing from his own page, once loaded. */
    private MineTalkActivity editDraft() throws Exception {
        MainTabActivity main = mainScreen();
        PersonalCenterActivity page = personPage(main, communityTab(main), 1);
        ListView posts = page.findViewById(R.id.personceterListview);
        waitFor("the own posts", () -> posts.getAdapter() != null && posts.getAdapter().getCount() == 2);
        row(posts, 0).findViewById(R.id.talkEditbtn).performClick();
        MineTalkActivity edit = open(MineTalkActivity.class, waitForStart(page, MineTalkActivity.class));
        waitFor("the draft", () -> content(edit).getText().toString().equals("还没写完的游记"));
        return edit;
    }

    private static EditText content(MineTalkActivity edit) {
        return edit.findViewById(R.id.punishContentEdit);
    }

    @Test
    public void editingTheDraftKeepsItsOtherPictureAddsANewOneAndPublishesIt() throws Exception {
        MineTalkActivity edit = editDraft();
        assertEquals("旅行", text(edit, R.id.punishTypeText));
        assertEquals("已选1个", text(edit, R.id.punishTagText));
        GridView pictures = edit.findViewById(R.id.punishImageGrid);
        assertEquals(3, pictures.getAdapter().getCount());

        content(edit).setText("写完的游记");
        // The first picture deleted on its full view; the second stays the main picture.
        pictures.performItemClick(pictures.getAdapter().getView(0, null, pictures), 0, 0);
        MasterMapActivity map = open(MasterMapActivity.class, waitForStart(edit, MasterMapActivity.class));
        map.findViewById(R.id.header_right).performClick();
        idle();
        assertEquals(2, pictures.getAdapter().getCount());

        pictures.performItemClick(pictures.getAdapter().getView(1, null, pictures), 1, 1);
        Intent request = nextStarted(edit);
        Shadows.shadowOf(edit).receiveResult(request, Activity.RESULT_OK, picture("trip3.jpg"));

        edit.findViewById(R.id.header_right).performClick();
        waitFor("the save", () -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject post = server.store().find("posts", "id", "4");
        assertEquals("写完的游记", post.getString("content"));
        JSONArray source = post.getJSONArray("source");
        assertEquals(2, source.size());
        assertEquals("Data/posts/trip2.jpg", source.getString(0));
        assertEquals(0, post.getIntValue("master"));
        assertEquals(0, post.getIntValue("publish"));
    }

    @Test
    public void anEmptyTextIsRefusedBeforeAnyRequest() throws Exception {
        MineTalkActivity edit = editDraft();
        content(edit).setText("  ");
        edit.findViewById(R.id.header_right).performClick();
        assertEquals("请输入内容！", ShadowToast.getTextOfLatestToast());
        assertEquals("还没写完的游记", server.store().find("posts", "id", "4").getString("content"));
    }
}
