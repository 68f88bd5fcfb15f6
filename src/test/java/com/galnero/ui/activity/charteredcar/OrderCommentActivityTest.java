/*
 * Walks a ride evaluation from the order detail page to the evaluate request. Quick comments fill
 * the reason text, a star sets the in-car score, and one generated picture is attached after the
 * permission result and the picker's result come back. The evaluate request body is then checked
 * for the content, score, order number and a single image.
 */
package com.galnero.ui.activity.charteredcar;

import static com.galnero.testing.Ui.next;
import static com.galnero.testing.Ui.tap;
import static com.galnero.testing.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnero.R;
import com.galnero.testing.Backend;
import com.galnero.testing.Clean;
import com.galnero.testing.Ui;
import com.galnero.ui.activity.myorder.MyOrderDetailActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class OrderCommentActivityTest {

    @Rule
    public final Clean clean = new Clean();

    @Before
    public void setUp() {
        Ui.logIn();
    }

    @Test
    public void evaluatesARideWithWordsStarsAndAPhoto() throws Exception {
        // A plain activity serves only as the context that MyOrderDetailActivity is started from.
        Activity from = Robolectric.setupActivity(Activity.class);
        MyOrderDetailActivity.startThisActivity(from, "O1001");
        MyOrderDetailActivity detail = next(MyOrderDetailActivity.class);
        // The comment entry is tapped only once it is shown, after the order detail has loaded.
        Backend.await(() -> detail.findViewById(R.id.ll_can_comment).isShown());
        tap(detail.findViewById(R.id.ll_can_comment));
        OrderCommentActivity comment = next(OrderCommentActivity.class);

        tap(comment.findViewById(R.id.tv_quick_comment1));
        tap(comment.findViewById(R.id.tv_quick_comment3));
        // Quick comments 1 and 3 are joined with a full-width comma into 9 characters, which the
        // counter shows as "9/100".
        assertEquals("服务很好，车辆干净", text(comment, R.id.et_reason));
        assertEquals("9/100", text(comment, R.id.tv_num));
        // The fourth star is expected to send incarScore "4".
        tap(comment.findViewById(R.id.img_bottom4));

        // The add tile asks for the camera and storage, then opens the picture picker.
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        shadowOf(comment.getApplication()).grantPermissions(permissions);
        ViewGroup photos = comment.findViewById(R.id.group_img);
        tap(photos.getChildAt(0));
        // new int[3] holds three zeros, and PackageManager.PERMISSION_GRANTED is 0, so all three
        // permissions count as granted; request code 4 is passed as it stands.
        comment.onRequestPermissionsResult(4, permissions, new int[3]);
        Intent pick = shadowOf(comment).getNextStartedActivityForResult().intent;
        File photo = new File(comment.getCacheDir(), "ride.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 40 by 30 PNG is written to the cache so the picker result points to a file that
            // exists.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        // The chosen paths come back as a string list under "picker_result".
        shadowOf(comment).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("picker_result", picked));
        Backend.await(() -> photos.getChildCount() == 2);
        // With one photo added the grid has two children, and the add tile at index 1 shows
        // "还可上传2张" ("2 more can be uploaded").
        assertEquals("还可上传2张", ((TextView) photos.getChildAt(1).findViewById(R.id.tv_num)).getText().toString());

        tap(comment.findViewById(R.id.tv_submit));
        Backend.await(() -> Backend.requests().stream().anyMatch(r -> r.path.equals("/new/orders/evaluate")));
        String body = Backend.sent("POST", "/new/orders/evaluate").body;
        // The body is the failure message; the image list must hold exactly one address.
        assertTrue(body, body.contains("\"content\":\"服务很好，车辆干净\"") && body.contains("\"incarScore\":\"4\"")
                && body.contains("\"orderNumber\":\"O1001\"") && body.contains("\"imgAry\":[\"http://127.0.0.1/files/comment.png\"]"));
    }
}
