package cn.com.talromex.globals.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import cn.com.talromex.StandInTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends StandInTest {

    @Test
    public void firstStartOpensTheGuide() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = nextStarted(welcome);
        assertEquals(BootInterfaceActivity.class.getName(), next.getComponent().getClassName());
    }
}
