/*
 * Exercises the retailer home pages and commission withdrawal with stubbed distributor endpoints.
 * `setUp` answers the card, the performance totals and one month of records for every test. `page`
 * switches the home's `ViewPager` and waits, through `shown`, until the fragment of the wanted
 * type has a view. Amounts arrive as strings and are shown divided by 100 with two decimals, for
 * example 12345 as 123.45 and 700 as 7.00. The withdrawal test swaps stubs mid-test to move from
 * an unlinked WeChat account to a linked one.
 */
package com.galnero.ui.activity.toberetailer;

import static com.galnero.testing.Backend.ok;
import static com.galnero.testing.Ui.tap;
import static com.galnero.testing.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.contrarywind.view.WheelView;
import com.galnero.R;
import com.galnero.network.HttpAddress;
import com.galnero.testing.Backend;
import com.galnero.testing.Clean;
import com.galnero.testing.Ui;
import com.galnero.ui.activity.MainActivity;
import com.galnero.ui.activity.toberetailer.analyse.MonthAnalyseActivity;
import com.galnero.ui.activity.toberetailer.withdraw.WithDrawActivity;
import com.galnero.ui.activity.toberetailer.withdraw.WithDrawDetailsActivity;
import com.galnero.ui.fragment.MyTab;
import com.galnero.ui.fragment.toberetailer.RetailerCardFragment;
import com.galnero.ui.fragment.toberetailer.RetailerPerformanceFragment;
import com.galnero.ui.fragment.toberetailer.RetailerRecordFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * The retailer's home (card, records, performance) and withdrawing the commission.
 */
@RunWith(RobolectricTestRunner.class)
public class RetailerHomeTest {

    @Rule
    public final Clean clean = new Clean();

    @Before
    public void setUp() {
        MyTab.reset();
        Ui.logIn();
        Backend.answer("GET", HttpAddress.DISTRIBUTOR_CARD, ok("{\"id\":\"D1\",\"name\":\"Tester\",\"status\":\"0\",\"version\":\"1\"}"));
        Backend.answer("GET", HttpAddress.DISTRIBUTOR_PERFSTATISTIC, ok("{\"balanceAmount\":\"12345\",\"lastMonthIncomeAmount\":\"500\","
                + "\"currentMonthIncomeAmount\":\"700\",\"waitForIssueAmount\":\"0\"}"));
        // A single record row, which the records page must show as an adapter count of 1.
        Backend.answer("GET", HttpAddress.DISTRIBUTOR_LOGMONTHPAGE, ok("{\"pageNum\":1,\"rows\":[{\"startDate\":\"2024-03-22 08:00:00\","
                + "\"startPlace\":\"Stop A\",\"initiator\":\"Li\",\"status\":\"已完成\",\"issueStatus\":\"1\",\"commissionAmount\":500,"
                + "\"busFare\":\"10000\",\"intraCity\":true,\"orderItems\":[]}]}"));
    }

    private static HomeRetailerActivity openHome() {
        MainActivity main = MyTab.openMyTab();
        tap(main, R.id.tv_tobe_retailer);
        return Ui.next(HomeRetailerActivity.class);
    }

    /**
     * Setting the pager item does not give a view at once. The wait polls `shown` until the typed
     * fragment has one, and the second `shown` call returns it.
     */
    private static View page(HomeRetailerActivity home, int index, Class<? extends Fragment> type) {
        ((ViewPager) home.findViewById(R.id.vp_retailer)).setCurrentItem(index);
        Backend.await(() -> shown(home, type) != null);
        return shown(home, type).getView();
    }

    /**
     * Returns the first fragment of the type that has a view, or null. A fragment without a view
     * is skipped, so it is not returned before it can be read.
     */
    private static Fragment shown(HomeRetailerActivity home, Class<? extends Fragment> type) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return fragment;
            }
        }
        return null;
    }

    @Test
    public void homeShowsTheCardTheRecordsTheAnalysisAndThePerformance() {
        // Three legend entries, a total and two kinds, should give three children in the analysis
        // legend group.
        Backend.answer("GET", HttpAddress.DISTRIBUTOR_LOGMONTHSTATISTIC, ok("[{\"name\":\"总计\",\"amount\":\"150\",\"color\":\"#25B94A\"},"
                + "{\"name\":\"包车\",\"amount\":\"120\",\"color\":\"#FF3939\",\"count\":\"1\"},{\"name\":\"班车\",\"amount\":\"30\",\"color\":\"#0099FF\",\"count\":\"1\"}]"));
        HomeRetailerActivity home = openHome();

        View card = page(home, 0, RetailerCardFragment.class);
        // The card page's state image is only set once its answer arrives.
        Backend.await(() -> ((ImageView) card.findViewById(R.id.img_state_sh_ok)).getDrawable() != null);
        assertEquals("包车时扫二维码，即可获得分销商福利", ((android.widget.TextView) card.findViewById(R.id.tv_sh_content)).getText().toString());

        View records = page(home, 1, RetailerRecordFragment.class);
        RecyclerView list = records.findViewById(R.id.rv_record);
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        tap(records.findViewById(R.id.ll_month_analyse));
        MonthAnalyseActivity analysis = Ui.next(MonthAnalyseActivity.class);
        ViewGroup legend = analysis.findViewById(R.id.group);
        Backend.await(() -> legend.getChildCount() == 3);

        View performance = page(home, 2, RetailerPerformanceFragment.class);
        // `balanceAmount` 12345 shows as 123.45, and `currentMonthIncomeAmount` 700 as 7.00.
        Backend.await(() -> "123.45".equals(((android.widget.TextView) performance.findViewById(R.id.tv_canuse_money)).getText().toString()));
        assertEquals("7.00", ((android.widget.TextView) performance.findViewById(R.id.tv_current_month_money)).getText().toString());
    }

    // Choosing last month in the analysis asks for that month's figures.
    @Test
    public void aChosenMonthLoadsThatMonth() {
        // The analysis opens with an empty intent, and settling lets its first month load go out.
        MonthAnalyseActivity analysis = Ui.open(MonthAnalyseActivity.class, new Intent());
        Backend.settle();
        tap(analysis, R.id.rl_select_month);
        // Last month is taken from the current date, so in January it falls in December of the
        // year before. The year wheel is set to the year less 1900, and the month wheel to
        // `Calendar`'s zero-based month, so March 2024 sets 124 and 2.
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        // the picker's year and month wheels, below its buttons
        ViewGroup wheels = (ViewGroup) ((ViewGroup) analysis.findViewById(R.id.tv_finish).getParent().getParent()).getChildAt(1);
        ((WheelView) wheels.getChildAt(0)).setCurrentItem(last.get(Calendar.YEAR) - 1900);
        ((WheelView) wheels.getChildAt(1)).setCurrentItem(last.get(Calendar.MONTH));
        tap(analysis, R.id.tv_finish);
        // Finishing asks for the chosen month as `yyyyMM`; February 2024, for example, is 202402.
        String yearMonth = new SimpleDateFormat("yyyyMM").format(last.getTime());
        assertTrue(Backend.sent("GET", HttpAddress.DISTRIBUTOR_LOGMONTHSTATISTIC).query.contains("yearMonth=" + yearMonth));
    }

    @Test
    public void withdrawNeedsTheTermsAndALinkedWeChatAccount() {
        // With `hasAuth` false, a withdraw tap goes to WeChat authorisation first.
        Backend.answer("GET", HttpAddress.HAS_WX_ANTU_RELATE, ok("{\"hasAuth\":false}"));
        HomeRetailerActivity home = openHome();
        View performance = page(home, 2, RetailerPerformanceFragment.class);
        Backend.await(() -> "123.45".equals(((android.widget.TextView) performance.findViewById(R.id.tv_canuse_money)).getText().toString()));

        tap(performance.findViewById(R.id.tv_get_money));
        // The first tap comes before the terms box is ticked, so it is refused with a toast.
        assertEquals("请先阅读并同意云途《提现须知》", Ui.toast());
        tap(performance.findViewById(R.id.img_select_xy));
        tap(performance.findViewById(R.id.tv_get_money));
        // Not linked yet: WeChat authorisation comes next, and the WeChat SDK finds no WeChat app here.
        Backend.await(() -> home.getString(R.string.install_wx_first).equals(Ui.toast()));

        // With the link in place, a WeChat entry in the real-name list and the apply answered, the
        // next tap opens the withdraw screen.
        Backend.answer("GET", HttpAddress.HAS_WX_ANTU_RELATE, ok("{\"hasAuth\":true}"));
        Backend.answer("GET", HttpAddress.DISTRIBUTOR_REALNAMELIST, ok("{\"realNameAry\":[{\"channel\":0,\"accountNo\":\"wx-openid-1\"}]}"));
        Backend.answer("POST", HttpAddress.WITHDRAWAL_APPLY, ok("null"));
        tap(performance.findViewById(R.id.tv_get_money));
        WithDrawActivity withdraw = Ui.next(WithDrawActivity.class);
        Backend.await(() -> "123.45".equals(text(withdraw, R.id.tv_left_money)) && withdraw.findViewById(R.id.ll_wx).getVisibility() == View.VISIBLE);

        EditText amount = withdraw.findViewById(R.id.et_can_withdraw_money);
        // 200 is more than the 123.45 available, so the over-limit hint shows and submit is
        // refused.
        amount.setText("200");
        assertEquals(View.VISIBLE, withdraw.findViewById(R.id.tv_money_out).getVisibility());
        tap(withdraw, R.id.tv_submit);
        assertEquals("请输入正确的提现金额", Ui.toast());
        amount.setText("100.5");
        // The latest pop is kept so the wait can tell the success pop apart from it.
        PopupWindow before = shadowOf(withdraw.getApplication()).getLatestPopupWindow();
        tap(withdraw, R.id.tv_submit);
        // the answer to the application brings up its success pop
        Backend.await(() -> shadowOf(withdraw.getApplication()).getLatestPopupWindow() != before);
        assertTrue(shadowOf(withdraw.getApplication()).getLatestPopupWindow().isShowing());
        String body = Backend.sent("POST", HttpAddress.WITHDRAWAL_APPLY).body;
        // Channel "1" is sent for the WeChat account, and the amount is sent as typed.
        assertTrue(body, body.contains("\"channel\":\"1\"") && body.contains("\"amount\":\"100.5\""));
    }

    @Test
    public void withdrawalRecordsListTheirRows() {
        // A row with status 4 must read 发放成功.
        Backend.answer("GET", HttpAddress.DISTRIBUTOR_WITHDRAWMONTHPAGE, ok("{\"pageNum\":1,\"rows\":[{\"applyWithdrawTime\":1711065600000,"
                + "\"status\":4,\"channel\":1,\"withdrawAmount\":\"10050\",\"balanceAmount\":\"2295\"}]}"));
        View performance = page(openHome(), 2, RetailerPerformanceFragment.class);
        tap(performance.findViewById(R.id.rl_rela));
        WithDrawDetailsActivity records = Ui.next(WithDrawDetailsActivity.class);
        View row = Ui.row(records.findViewById(R.id.rv_tx_data), 0);
        assertEquals("发放成功", Ui.text(row, R.id.tv_state));
    }
}
