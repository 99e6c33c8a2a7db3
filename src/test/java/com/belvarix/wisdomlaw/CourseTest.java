/*
 * Robolectric tests for the course detail screen opened with forumid 1. They run against a fresh
 * backend server, with a logged-in user whose token is put into the app's preferences before the
 * activity is built. Each test works through the pager's fragments and their lists, the video
 * player, and the note and review editors the screen starts. The editors are built by hand from
 * the intents the screen recorded. The tests wait for answers with Backend.waitFor before
 * asserting.
 */
package com.belvarix.wisdomlaw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.belvarix.wisdomlaw.entity.KcxqBijiModel;
import com.belvarix.wisdomlaw.entity.KcxqDongtaiModel;
import com.belvarix.wisdomlaw.entity.KcxqPingjiaModel;
import com.belvarix.wisdomlaw.instance.AppPrefer;
import com.belvarix.wisdomlaw.main.FaqiBijiActivity;
import com.belvarix.wisdomlaw.main.FaqiPingjiaActivity;
import com.belvarix.wisdomlaw.main.KechengDetailActivity;
import com.belvarix.wisdomlaw.main.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** A course opened by its forumid: detail, the six tabs, notes, reviews and collecting. */
@RunWith(RobolectricTestRunner.class)
public class CourseTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private JsonObject user;
    private ActivityController<KechengDetailActivity> detail;
    private ViewPager pager;

    @Before
    public void openCourse() throws Exception {
        Backend.start();
        user = Backend.server.store.users.get("13800000001");
        // The token is stored under mtoken, the key Backend.call also reads, before the activity
        // is built.
        AppPrefer.getInstance(app).put("mtoken", Backend.server.store.login(user));
        detail = Robolectric.buildActivity(KechengDetailActivity.class,
                new Intent(app, KechengDetailActivity.class).putExtra("forumid", "1")).setup();
        pager = detail.get().findViewById(R.id.view_pager);
        // Every test starts only once the pager has an adapter, because tab() and rows() both go
        // through it.
        Backend.waitFor(() -> pager.getAdapter() != null);
    }

    @Test
    public void detailAndEveryTab() throws Exception {
        View screen = detail.get().getWindow().getDecorView();
        assertEquals("民法典婚姻家庭编精讲", text(screen, R.id.tv_title));
        assertEquals("免费", text(screen, R.id.tv_fee));
        int[] rows = {3, 0, 0, -1, 2, 1}; // videos, notes, reviews, (introduction), teachers, activity
        for (int i = 0; i < rows.length; i++) {
            pager.setCurrentItem(i, false);
            // A negative count marks the introduction tab, which shows text instead of a list, so
            // only its opening words are checked.
            if (rows[i] < 0) {
                assertTrue(text(tab(i).getView(), R.id.tv_content).startsWith("本课程逐条讲解"));
                continue;
            }
            int tab = i;
            // The note and review tabs show their empty text once an empty list has arrived.
            Backend.waitFor(() -> rows(tab).size() == rows[tab]
                    && (rows[tab] > 0 || tab(tab).getView().findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE));
            assertEquals(rows[i], rows(i).size());
        }
        // The first video is loaded into the player and counts as watched: that is the activity.
        assertTrue(shadowOf((VideoView) detail.get().findViewById(R.id.videoView)).getVideoPath().endsWith("course/lesson.mp4"));
        assertEquals("学习了《第一讲 结婚的条件与程序》", ((KcxqDongtaiModel) rows(5).get(0)).getStudystr());
        assertEquals("授课老师", pager.getAdapter().getPageTitle(4));
    }

    @Test
    public void startGoesOnFromWhereThePlayerWasPaused() throws Exception {
        VideoView video = detail.get().findViewById(R.id.videoView);
        View start = detail.get().findViewById(R.id.iv_start);
        Backend.waitFor(() -> shadowOf(video).getVideoPath() != null);
        start.performClick();
        video.seekTo(5000); // played for 5 s, then the screen goes to the background
        // Pausing and resuming the activity must keep the position, so the next start continues at
        // 5000.
        detail.pause().resume();
        start.performClick();
        assertEquals(5000, video.getCurrentPosition());
        video.seekTo(8000); // played on, then paused with the controller's button
        ((ViewGroup) ((ViewGroup) detail.get().findViewById(R.id.media_controller)).getChildAt(0)).getChildAt(0).performClick();
        // After a pause through the controller, the screen's own start button shows again.
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        assertEquals(8000, video.getCurrentPosition());
        assertTrue(video.isPlaying());
    }

    @Test
    public void noteWrittenAppearsWithCount() throws Exception {
        pager.setCurrentItem(1, false);
        tab(1).getView().findViewById(R.id.tv_biji2).performClick();
        // The screen is paused and stopped as when another activity covers it, and it is restarted
        // only after the note is saved.
        detail.pause().stop();
        FaqiBijiActivity write = Robolectric.buildActivity(FaqiBijiActivity.class,
                shadowOf(detail.get()).getNextStartedActivity()).setup().get();
        write.findViewById(R.id.btn_submit).performClick();
        // An empty note is refused with a toast.
        assertEquals("请填写笔记内容", ShadowToast.getTextOfLatestToast());
        ((EditText) write.findViewById(R.id.et_content)).setText("夫妻共同财产包括工资奖金");
        write.findViewById(R.id.btn_submit).performClick();
        Backend.waitFor(write::isFinishing);
        assertTrue(write.isFinishing());
        detail.restart().start().resume();
        Backend.waitFor(() -> rows(1).size() == 1 && "笔记(1)".equals(pager.getAdapter().getPageTitle(1)));
        assertEquals("夫妻共同财产包括工资奖金", ((KcxqBijiModel) rows(1).get(0)).getContent());
        assertEquals("笔记(1)", pager.getAdapter().getPageTitle(1));
    }

    @Test
    public void reviewWrittenAppearsOnceOnly() throws Exception {
        pager.setCurrentItem(2, false);
        View evaluate = tab(2).getView().findViewById(R.id.tv_pingjia);
        evaluate.performClick();
        detail.pause().stop();
        // The editor was started for a result, so the 201 it sets is fed back to the detail screen
        // by hand through receiveResult.
        ShadowActivity.IntentForResult started = shadowOf(detail.get()).getNextStartedActivityForResult();
        FaqiPingjiaActivity write = review(started.intent, 4);
        assertEquals(201, shadowOf(write).getResultCode());
        shadowOf(detail.get()).receiveResult(started.intent, 201, null);
        detail.restart().start().resume();
        Backend.waitFor(() -> rows(2).size() == 1 && "评价(1)".equals(pager.getAdapter().getPageTitle(2)));
        // Four stars come back as the string 4.0, and the reviewer's number comes back masked.
        assertEquals("4.0", ((KcxqPingjiaModel) rows(2).get(0)).getScore());
        assertEquals("138****0001", ((KcxqPingjiaModel) rows(2).get(0)).getMobile());
        assertEquals("评价(1)", pager.getAdapter().getPageTitle(2));
        // Once the user has reviewed, the review button is hidden.
        assertEquals(View.GONE, evaluate.getVisibility());
        // The server refuses a second review of the same course.
        FaqiPingjiaActivity again = review(started.intent, 2);
        // The refused second review leaves its editor open.
        assertFalse(again.isFinishing());
        assertEquals("您已评价过该课程", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void collectToggles() throws Exception {
        View collect = detail.get().findViewById(R.id.iv_cllect);
        collect.performClick();
        Backend.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // The collect is checked in the server's store, not on screen.
        assertEquals("4", Backend.server.store.list(user, "collects").get(0).getAsJsonObject().get("objtype").getAsString());
        collect.performClick();
        Backend.waitFor(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        // A second tap cancels the collect, so the user's collect list is empty again.
        assertEquals(0, Backend.server.store.list(user, "collects").size());
    }

    /**
     * Builds a review editor from the recorded intent, sets the stars and text, submits, and
     * returns once a new toast carries the server's answer.
     */
    private FaqiPingjiaActivity review(Intent intent, int stars) throws Exception {
        FaqiPingjiaActivity write = Robolectric.buildActivity(FaqiPingjiaActivity.class, intent).setup().get();
        ((RatingBar) write.findViewById(R.id.rb_1)).setRating(stars);
        ((EditText) write.findViewById(R.id.et_content)).setText("讲得清楚，案例实用");
        int toasts = ShadowToast.shownToastCount();
        write.findViewById(R.id.btn_submit).performClick();
        // Comparing the toast count rather than its text also catches a toast whose text repeats
        // the previous one.
        Backend.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        return write;
    }

    private Fragment tab(int index) {
        // This works only if getItem hands back the fragment the pager shows, because callers read
        // that fragment's view.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
    }

    private List<?> rows(int index) {
        RecyclerView list = tab(index).getView().findViewById(R.id.recyclerView);
        // Returns the rows the adapter holds, not what is drawn; each list tab uses the id
        // recyclerView and a BaseQuickAdapter.
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
