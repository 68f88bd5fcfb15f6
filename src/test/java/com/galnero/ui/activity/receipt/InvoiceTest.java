package com.galnero.ui.activity.receipt;

import static com.galnero.ui.fragment.MyTab.ok;
import static com.galnero.ui.fragment.MyTab.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.galnero.R;
import com.galnero.network.HttpAddress;
import com.galnero.testing.Backend;
import com.galnero.ui.activity.MainActivity;
import com.galnero.ui.activity.fileload.FileOnlineLoadActivity;
import com.galnero.ui.fragment.MyTab;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Invoices from the My tab: the request form, the records and an issued invoice's file.
 */
@RunWith(RobolectricTestRunner.class)
public class InvoiceTest {

    @After
    public void tearDown() {
        MyTab.settle();
    }

    @Before
    public void setUp() {
        MyTab.reset();
        MyTab.logIn();
        HomeReceiptActivity.hasShowRulePop = true;
    }

    private static HomeReceiptActivity openForm() {
        MainActivity main = MyTab.openMyTab();
        tap(main, R.id.my_pay_sign);
        return MyTab.next(main, HomeReceiptActivity.class);
    }

    private static void type(HomeReceiptActivity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    @Test
    public void requestACompanyInvoice() {
        Backend.answer("POST", HttpAddress.SUBMIT_RECEIPT_INFO, ok("null"));
        HomeReceiptActivity form = openForm();

        tap(form, R.id.tv_submit);
        assertEquals("请输入抬头名称", MyTab.toast());
        tap(form, R.id.ll_title_enterprise);
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_enterprise_layout).getVisibility());
        type(form, R.id.et_enterprise, "顺达公司");
        tap(form, R.id.tv_submit);
        assertEquals("请输入公司税号", MyTab.toast());
        type(form, R.id.et_sale_code, "91440000MA0000000X");
        tap(form, R.id.tv_submit);
        MyTab.await(form::isFinishing);

        String body = MyTab.sent("POST", HttpAddress.SUBMIT_RECEIPT_INFO).body;
        assertTrue(body, body.contains("\"companyName\":\"顺达公司\"") && body.contains("\"companyTaxNumber\":\"91440000MA0000000X\"")
                && body.contains("\"titleType\":2") && body.contains("\"invoiceType\":1"));
    }

    @Test
    public void openAnIssuedInvoiceFromTheRecords() {
        Backend.answer("GET", HttpAddress.INVOICE_LIST, ok("{\"pageNum\":1,\"rows\":[{\"id\":\"R1\",\"applyDate\":\"2024-03-22\","
                + "\"invoiceStatus\":2,\"invoiceStatusText\":\"已开票\"}]}"));
        Backend.answer("GET", HttpAddress.INVOICE_DETAILS + "R1/detail", ok("{\"attachments\":[{\"name\":\"R1.pdf\","
                + "\"url\":\"http://127.0.0.1/files/R1.pdf\"}]}"));
        HomeReceiptActivity form = openForm();
        tap(form, R.id.tv_receipt_record);
        ReceiptRecordActivity records = MyTab.next(form, ReceiptRecordActivity.class);
        RecyclerView list = records.findViewById(R.id.rv_coupon);
        MyTab.await(() -> list.getAdapter().getItemCount() == 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_look_details));
        FileOnlineLoadActivity file = MyTab.next(records, FileOnlineLoadActivity.class);
        FrameLayout page = file.findViewById(R.id.layout);
        MyTab.await(() -> page.getChildCount() == 1);

        String shown = shadowOf((WebView) page.getChildAt(0)).getLastLoadedUrl();
        assertTrue(shown, shown.endsWith("/onlinePreview?url=" + Base64.encodeToString(
                "http://127.0.0.1/files/R1.pdf".getBytes(), Base64.URL_SAFE | Base64.NO_WRAP)));
        assertEquals(View.VISIBLE, file.findViewById(R.id.img_download_receipt).getVisibility());
    }
}
