package cn.com.talromex.mines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;

import cn.com.talromex.R;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ScoreActivityTest extends MineTestBase {

    @Test
    public void thePointsHistoryListsTheUsersScoresNewestFirstInPages() throws Exception {
        for (int i = 0; i < 8; i++) {
            JSONObject score = new JSONObject();
            score.put("userId", "1");
            score.put("score", 10);
            score.put("reason", "分享");
            score.put("create_at", String.valueOf(1700000000 + i));
            server.store().insert("scores", score);
        }
        ScoreActivity scores = openFromMine(mineTab(), R.id.relayScore, ScoreActivity.class);
        ListView list = scores.findViewById(R.id.mesage_listview);
        waitForRows("scores", list, 10);
        assertEquals("+10", text(row(list, 0), R.id.scoreItemscore));
        View exchange = row(list, 8);
        assertEquals("兑换折叠雨伞", text(exchange, R.id.scoreItemcontent));
        assertEquals("-80", text(exchange, R.id.scoreItemscore));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(1699000000000L)),
                text(exchange, R.id.scoreItemtime));

        scores.onFooterRefresh(null);
        waitForRows("scores", list, 12);
        assertEquals("注册奖励", text(row(list, 11), R.id.scoreItemcontent));
        assertEquals("+100", text(row(list, 11), R.id.scoreItemscore));
        scores.onFooterRefresh(null);
        waitFor("no more", () -> "没有更多记录了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, list.getAdapter().getCount());
    }

    @Test
    public void pullingForMoreWithNoScoresLeavesTheEmptyList() throws Exception {
        server.store().table("scores").clear();
        ScoreActivity scores = openFromMine(mineTab(), R.id.relayScore, ScoreActivity.class);
        waitFor("the empty answer", () -> scores.findViewById(R.id.messageLoadinggress).getVisibility() == View.GONE);
        scores.onFooterRefresh(null);
        assertNull(((ListView) scores.findViewById(R.id.mesage_listview)).getAdapter());
    }
}
