/*
 * Checks that the message list shows the newest system message from a canned old-style answer. The
 * answer is registered before the screen opens, since the screen asks for the list as it starts.
 * The test then waits until the adapter holds one data row between the list's headers and footers,
 * and reads that row's last-message text.
 */
package com.galnero.ui.activity;

import static com.galnero.testing.Backend.oldOk;
import static com.galnero.testing.Ui.open;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.galnero.GApp;
import com.galnero.R;
import com.galnero.network.HttpAddress;
import com.galnero.testing.Backend;
import com.galnero.testing.Clean;
import com.galnero.testing.Ui;
import com.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The My tab's message list, on the old interface's {ret,msg,data} answers.
 */
@RunWith(RobolectricTestRunner.class)
public class MyMessageListActivityTest {

    @Rule
    public final Clean clean = new Clean();

    @Before
    public void setUp() {
        Ui.logIn();
    }

    @Test
    public void messageListShowsTheNewestSystemMessage() {
        Backend.answer("GET", HttpAddress.URL_GET_MEMBER_MESSAGE_LIST, oldOk("{\"last_msg_id\":5,\"msg_list\":["
                + "{\"msg_id\":5,\"title\":\"通知\",\"content\":\"Line 1 runs late\",\"msg_time\":\"2024-03-22 08:00:00\"}]}"));
        MyMessageListActivity messages = open(MyMessageListActivity.class, new Intent(GApp.instance(), MyMessageListActivity.class));
        ListView rows = ((PullToRefreshListView) messages.findViewById(R.id.mPullToListView)).getRefreshableView();
        int top = rows.getHeaderViewsCount();
        // A ListView with headers or footers wraps its adapter, so getCount includes them; one
        // message means headers + 1 + footers. Waiting on that sum, not on a bare count, keeps the
        // wait from passing before the data arrives.
        Backend.await(() -> rows.getAdapter().getCount() == top + 1 + rows.getFooterViewsCount());

        // Position top is the first row after the headers, which is the single message.
        TextView last = rows.getAdapter().getView(top, null, rows).findViewById(R.id.tvLastMessage);
        assertEquals("Line 1 runs late", last.getText().toString());
    }
}
