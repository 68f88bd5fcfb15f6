package com.galnero.ui.activity.other.luckpan;

import static com.galnero.testing.Ui.idle;
import static com.galnero.testing.Ui.showsText;
import static com.galnero.testing.Ui.started;
import static com.galnero.testing.Ui.tap;
import static com.galnero.testing.Ui.toast;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.galnero.R;
import com.galnero.entity.LuckPanItemBean;
import com.galnero.network.HttpAddress;
import com.galnero.testing.Backend;
import com.galnero.testing.Clean;
import com.galnero.testing.Ui;
import com.galnero.ui.activity.MainActivity;
import com.galnero.widget.luckpan.RotateTopTextPan;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The lucky wheel and its records. */
@RunWith(RobolectricTestRunner.class)
public class LuckPanTest {

    @Rule
    public final Clean clean = new Clean();

    private static final String PRIZES = "{\"code\":\"0\",\"data\":["
            + "{\"code\":\"0\",\"name\":\"谢谢参与\",\"description\":\"\"},{\"code\":\"1\",\"name\":\"2元\",\"description\":\"乘车抵扣券\"},"
            + "{\"code\":\"2\",\"name\":\"5元\",\"description\":\"乘车抵扣券\"},{\"code\":\"3\",\"name\":\"10元\",\"description\":\"乘车抵扣券\"}]}";

    @Before
    public void setUp() {
        Backend.answer("GET", HttpAddress.HOST_BASE_CHARTERED_BUS + "/lucky-wheel/prizes", PRIZES);
        // the user accepted the terms on the splash and logged in
        Ui.logIn();
        // the host's media player knows the wheel's music
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Backend.url() + "/files/assets/activity/luckywheel/luckywheel-bg.MP3"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    // After a ticket check the main screen invites to the wheel; the wheel shows the draws left,
    // draws from the server and spins to the prize, counts down, and lists the draws won.
    @Test
    public void wheelDrawsFromTheInvitation() {
        MainActivity.needShowLuckPan = true;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.await(() -> MainActivity.listLuckPanData != null);
        idle(2000);
        View invitation = Ui.popup();
        assertTrue(invitation.findViewById(R.id.img_know).isShown());
        tap(invitation.findViewById(R.id.img_know));
        started(LuckPanActivity.class);

        LuckPanActivity wheel = Robolectric.buildActivity(LuckPanActivity.class).setup().get();
        View root = wheel.getWindow().getDecorView();
        Backend.await(() -> showsText(root, "当前剩余抽奖次数：1 次"));
        Backend.answer("GET", HttpAddress.HOST_BASE_CHARTERED_BUS + "/lucky-wheel/lottery-limit", "{\"code\":\"0\",\"data\":0}");
        tap(wheel.findViewById(R.id.tv_start_luck));
        Backend.await(() -> showsText(root, "当前剩余抽奖次数：0 次"));
        assertTrue(Backend.requests().stream().anyMatch(r -> r.path.endsWith("/lucky-wheel/lottery") && r.query.contains("userId=7")));
        assertTrue(wheel.luckPanLayout.isAnimMoving());
        assertEquals(View.GONE, wheel.findViewById(R.id.img_luck_hands).getVisibility());

        tap(wheel.findViewById(R.id.img_record));
        started(LuckPanRecordActivity.class);
        LuckPanRecordActivity records = Robolectric.buildActivity(LuckPanRecordActivity.class).setup().get();
        Backend.await(() -> showsText(records.getWindow().getDecorView(), "乘车抵扣券"));
    }

    // Without prizes the wheel closes; a refused draw shows the server's message and doesn't spin.
    @Test
    public void wheelWithoutPrizesClosesAndRefusedDrawsSaySo() {
        MainActivity.listLuckPanData = null;
        LuckPanActivity closed = Robolectric.buildActivity(LuckPanActivity.class).setup().get();
        assertTrue(closed.isFinishing());
        assertEquals("网络异常，暂未获取到活动数据", toast());

        Robolectric.buildActivity(MainActivity.class).setup();
        Backend.await(() -> MainActivity.listLuckPanData != null);
        Backend.answer("GET", HttpAddress.HOST_BASE_CHARTERED_BUS + "/lucky-wheel/lottery", "{\"code\":\"1\",\"message\":\"今日次数已用完\"}");
        LuckPanActivity wheel = Robolectric.buildActivity(LuckPanActivity.class).setup().get();
        Backend.await(() -> showsText(wheel.getWindow().getDecorView(), "当前剩余抽奖次数：1 次"));
        tap(wheel.findViewById(R.id.tv_start_luck));
        Backend.await(() -> "今日次数已用完".equals(toast()));
        assertTrue(!wheel.luckPanLayout.isAnimMoving());
    }

    // Prizes that come in after the wheel is laid out still reach it: a draw spins it.
    @Test
    public void prizesArrivingLateStillSpin() {
        MainActivity.listLuckPanData = new ArrayList<>();
        LuckPanActivity wheel = Robolectric.buildActivity(LuckPanActivity.class).setup().get();
        Backend.await(() -> showsText(wheel.getWindow().getDecorView(), "当前剩余抽奖次数：1 次"));
        MainActivity.listLuckPanData.add(new LuckPanItemBean("谢谢参与", "", "0"));
        MainActivity.listLuckPanData.add(new LuckPanItemBean("5元", "乘车抵扣券", "2"));
        wheel.luckPanLayout.setInitData(MainActivity.listLuckPanData);
        Backend.answer("GET", HttpAddress.HOST_BASE_CHARTERED_BUS + "/lucky-wheel/lottery-limit", "{\"code\":\"0\",\"data\":0}");
        tap(wheel.findViewById(R.id.tv_start_luck));
        Backend.await(() -> showsText(wheel.getWindow().getDecorView(), "当前剩余抽奖次数：0 次"));
        assertTrue(wheel.luckPanLayout.isAnimMoving());
    }

    // After the spin the won sector blinks on a timer, redrawn on the main thread, and then the
    // wheel takes draws again; started again while it runs, the blink ends once and nothing throws
    // on the timer's thread.
    @Test
    public void blinkAfterTheSpinEnds() throws InterruptedException {
        List<Throwable> thrown = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            Backend.await(() -> MainActivity.listLuckPanData != null);
            LuckPanActivity wheel = Robolectric.buildActivity(LuckPanActivity.class).setup().get();
            Backend.await(() -> showsText(wheel.getWindow().getDecorView(), "当前剩余抽奖次数：1 次"));
            tap(wheel.findViewById(R.id.tv_start_luck));
            idle(4500);
            RotateTopTextPan blink = (RotateTopTextPan) wheel.luckPanLayout.getChildAt(1);
            assertTrue(blink.isAnimMoving());
            // the ticks come on the timer's thread; the view redraws on the main one
            shadowOf(blink).clearWasInvalidated();
            Thread.sleep(600);
            assertFalse(shadowOf(blink).wasInvalidated());
            Backend.await(() -> !wheel.luckPanLayout.isAnimMoving());
            assertTrue(shadowOf(blink).wasInvalidated());

            blink.startDrawEndAnim(2, 0f, new ArrayList<>());
            blink.startDrawEndAnim(2, 0f, new ArrayList<>());
            Backend.await(() -> !blink.isAnimMoving());
            Thread.sleep(1000);
            assertEquals(new ArrayList<>(), thrown);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }
}
