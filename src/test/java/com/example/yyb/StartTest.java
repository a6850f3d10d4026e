package com.example.yyb;

import com.zalbezo.tool.SharedPreferencesUtils;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class StartTest extends GameTest {
    @Test
    public void startUpReachesTheServer() {
        waitFor("start-up requests", () -> server.requests().contains("upgrade.php") && server.requests().contains("googlekey.php"));
        settle();
        assertTrue(server.requests().toString(), server.requests().contains(""));
        assertTrue("1".equals(SharedPreferencesUtils.getParam(activity, "isLoginBtn", "")));
    }
}
