/*
 * Shows the face ticket-check agreement in a WebView, loaded from the WeChat host's jump page for
 * face-agreement. The status bar is transparent and light, and a back button closes the screen.
 */
package com.selrivex.passenger.face.faceui;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.jaeger.library.StatusBarUtil;
import com.galnero.R;
import com.galnero.network.HttpAddress;

/**
 * 《人脸核票协议》
 */
public class FaceHomeAgreementActivity extends AppCompatActivity {

    /**
     * Built once when the class loads, from HttpAddress.WECHAT_HOST_URL.
     */
    private static final String URL_FACE_AGREEMENT = HttpAddress.WECHAT_HOST_URL + "/jump?page=face-agreement";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setLightMode(this);
        setContentView(R.layout.activity_face_agreement);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        WebView webView = findViewById(R.id.web_view);
        webView.loadUrl(URL_FACE_AGREEMENT);
    }
}
