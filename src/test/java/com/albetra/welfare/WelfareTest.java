package com.albetra.welfare;

import static com.albetra.AppDriver.open;
import static com.albetra.AppDriver.openGroup;
import static com.albetra.AppDriver.texts;
import static com.albetra.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.albetra.FmTmActivityGroup;
import com.albetra.R;
import com.albetra.ServerStandIn;
import com.albetra.mine.account.LoginActivity;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WelfareTest {
    @ClassRule public static final ServerStandIn SERVER = new ServerStandIn();
    @Rule public final ServerStandIn server = SERVER;

    private FmTmActivityGroup group;

    /** The Welfare tab, once its task list has come. */
    private WelfareActivity welfare() throws Exception {
        group = openGroup();
        group.findViewById(R.id.group_bottom_welfare).performClick();
        WelfareActivity welfare = (WelfareActivity) group.getLocalActivityManager().getCurrentActivity();
        shadowOf(welfare).setParent(group); // the group hosts it; Robolectric's hosting leaves the parent out
        waitUntil(() -> welfare.taskListEntity != null && welfare.scrollText.getTextArray() != null);
        return welfare;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<String> titles(WelfareActivity welfare) {
        List<String> titles = new ArrayList<String>();
        ViewGroup tasks = (ViewGroup) welfare.findViewById(R.id.llayout_task);
        for (int i = 0; i < tasks.getChildCount(); i++) {
            titles.add(((TextView) tasks.getChildAt(i).findViewById(R.id.text_task_title)).getText().toString());
        }
        return titles;
    }

    /** Answers the screen the tab started for a result, as the system hands it back to the tab. */
    private void answer(WelfareActivity welfare, Activity started) throws Exception {
        ShadowActivity.IntentForResult asked = shadowOf(group).getNextStartedActivityForResult();
        welfare.onActivityResult(asked.requestCode, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
    }

    @Test public void theTabListsTasksAndExchangesThenShowsTheBalanceAfterLogin() throws Exception {
        WelfareActivity welfare = welfare();
        System.out.println("TEXTS " + texts(welfare.getWindow().getDecorView()));
        assertEquals(Arrays.asList("分享给好友", "给应用评分", "下载体验应用", "积分墙任务"), titles(welfare));
        assertTrue(welfare.scrollText.getTextArray().contains("小明 兑换了 10 元话费"));

        welfare.findViewById(R.id.text_welfare_login_now).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(group).peekNextStartedActivityForResult();
        LoginActivity login = open(asked.intent);
        ((EditText) login.findViewById(R.id.et_account)).setText("xiaoming");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(login::isFinishing);
        answer(welfare, login);
        waitUntil(() -> "2000".equals(text(welfare, R.id.text_welfare_point)));
        System.out.println("TEXTS " + texts(welfare.getWindow().getDecorView()));
    }
}
