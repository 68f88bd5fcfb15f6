/*
 * Covers FeedbackActivity's step-by-step validation and submit, a feedback type with no details,
 * and the rows of FeedListActivity. setUp answers the company dropdown with one company and the
 * feedback types with two entries, the first of which has two detail tags. Tests may override the
 * types answer before the screen opens. Submitting checks the type, then the detail tag, then the
 * text, and each missing step shows its own toast. The history tests check how a row combines the
 * detail type with the content.
 */
package com.selrivex.passenger.activity;

import static com.galnero.testing.Backend.ok;
import static com.galnero.testing.Ui.row;
import static com.galnero.testing.Ui.tap;
import static com.galnero.testing.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnero.R;
import com.galnero.network.HttpAddress;
import com.galnero.testing.Backend;
import com.galnero.testing.Clean;
import com.galnero.testing.Ui;
import com.galnero.ui.activity.MainActivity;
import com.galnero.ui.fragment.MyTab;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Feedback from the My tab: company, type, detail tag and text; and the feedback history.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Rule
    public final Clean clean = new Clean();

    @Before
    public void setUp() {
        MyTab.reset();
        Ui.logIn();
        Backend.answer("GET", HttpAddress.COMPANY_DROP_DATA, ok("[{\"id\":\"100\",\"name\":\"Demo Coach\"}]"));
        Backend.answer("GET", HttpAddress.FEEDBACK_TYPE, ok("{\"feedbackTypes\":[{\"desc\":\"司机服务\",\"details\":"
                + "[{\"text\":\"迟到\"},{\"text\":\"态度\"}]},{\"desc\":\"其他\",\"details\":[]}]}"));
    }

    @Test
    public void sendFeedbackWithItsTypeAndDetail() {
        Backend.answer("POST", HttpAddress.FEEDBACK_INDEX, ok("null"));
        MainActivity main = MyTab.openMyTab();
        tap(main, R.id.my_feedback);
        FeedbackActivity feedback = Ui.next(FeedbackActivity.class);
        RecyclerView types = feedback.findViewById(R.id.feed_type_rv);
        // The type list and the company label both load asynchronously; waiting for both keeps the
        // test from tapping before the first type row exists.
        Backend.await(() -> types.getAdapter().getItemCount() == 2 && "Demo Coach".equals(text(feedback, R.id.tv_company)));

        tap(feedback, R.id.feedback_submit);
        assertEquals("请选择反馈类型", Ui.toast());
        // Choosing 司机服务 fills group_type with one tag per entry in its details array, here 迟到 and
        // 态度.
        tap(row(types, 0));
        ViewGroup tags = feedback.findViewById(R.id.group_type);
        assertEquals(2, tags.getChildCount());
        tap(feedback, R.id.feedback_submit);
        assertEquals("请选择问题描述类型", Ui.toast());
        // Index 1 is 态度, which the request body later carries as detailTypeDesc.
        tap(tags.getChildAt(1));
        tap(feedback, R.id.feedback_submit);
        assertEquals("请写下您的乘车评价", Ui.toast());
        ((EditText) feedback.findViewById(R.id.et_reason)).setText("司机开车很稳");
        // The counter shows the characters typed out of a 100-character limit: 司机开车很稳 is 6
        // characters, giving 6/100.
        assertEquals("6/100", text(feedback, R.id.tv_num));
        tap(feedback, R.id.feedback_submit);
        // The thank-you pop closes itself after three seconds, and the page with it.
        Backend.await(feedback::isFinishing);

        String body = Backend.sent("POST", HttpAddress.FEEDBACK_INDEX).body;
        // ownerEnterpriseId 100 comes from the single company in the dropdown answer.
        assertTrue(body, body.contains("\"typeDesc\":\"司机服务\"") && body.contains("\"detailTypeDesc\":\"态度\"")
                && body.contains("\"ownerEnterpriseId\":\"100\"") && body.contains("\"content\":\"司机开车很稳\""));
    }

    @Test
    public void aTypeWithoutDetailsAsksForNoDetailTag() {
        // Replaces setUp's types answer with one type that has no details field.
        Backend.answer("GET", HttpAddress.FEEDBACK_TYPE, ok("{\"feedbackTypes\":[{\"desc\":\"其他\"}]}"));
        FeedbackActivity feedback = org.robolectric.Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        RecyclerView types = feedback.findViewById(R.id.feed_type_rv);
        Backend.await(() -> types.getAdapter().getItemCount() == 1 && "Demo Coach".equals(text(feedback, R.id.tv_company)));

        tap(row(types, 0));
        // With no detail tags to choose, the submit skips the detail prompt and asks for the text
        // directly.
        tap(feedback, R.id.feedback_submit);
        assertEquals("请写下您的乘车评价", Ui.toast());
    }

    @Test
    public void feedbackHistoryListsTheSentFeedback() {
        Backend.answer("GET", HttpAddress.FEEDBACK_INDEX, ok("{\"pageNum\":1,\"rows\":[{\"id\":1,\"content\":\"司机开车很稳\","
                + "\"typeDesc\":\"司机服务\",\"detailTypeDesc\":\"态度\",\"ownerEnterpriseName\":\"Demo Coach\","
                + "\"createTime\":\"2024-03-22 08:00:00\",\"replyStatus\":true,\"replyContent\":{\"replyContent\":\"感谢\","
                + "\"createTime\":\"2024-03-22 09:00:00\"}}]}"));
        FeedbackActivity feedback = org.robolectric.Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        tap(feedback, R.id.tv_feed_list);
        FeedListActivity history = Ui.next(FeedListActivity.class);
        RecyclerView list = history.findViewById(R.id.rv_feed_list);
        Backend.await(() -> list.getAdapter().getItemCount() == 1);

        // A row with a detailTypeDesc shows it as a hashtag before the content, so 态度 gives #态度
        // 司机开车很稳.
        assertEquals("#态度 司机开车很稳", ((TextView) row(list, 0).findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.GONE, history.findViewById(R.id.noDataLayout).getVisibility());
    }

    @Test
    public void feedbackHistoryShowsARowWithoutDetailType() {
        Backend.answer("GET", HttpAddress.FEEDBACK_INDEX, ok("{\"pageNum\":1,\"rows\":[{\"id\":1,\"content\":\"车内很干净\","
                + "\"typeDesc\":\"其他\",\"ownerEnterpriseName\":\"Demo Coach\",\"createTime\":\"2024-03-22 08:00:00\",\"replyStatus\":false}]}"));
        // The row is asserted right after setup, with no await, so the list must already hold it
        // at that point.
        FeedListActivity history = org.robolectric.Robolectric.buildActivity(FeedListActivity.class).setup().get();
        RecyclerView list = history.findViewById(R.id.rv_feed_list);

        // Without detailTypeDesc there is no tag, and the text is trimmed so that spacing left
        // before the content does not matter.
        assertEquals("车内很干净", ((TextView) row(list, 0).findViewById(R.id.tv_content)).getText().toString().trim());
    }
}
