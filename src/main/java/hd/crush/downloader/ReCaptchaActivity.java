/*
 * Loads the captcha page in a WebView and checks each finished page load; reaching a URL that ends
 * in /captcha/passed sets RESULT_OK and closes the screen.
 */
package hd.crush.downloader;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the video site's captcha page; once it has been passed the result is RESULT_OK.
 */
public class ReCaptchaActivity extends AppCompatActivity {
    public static final String RECAPTCHA_URL = "https://video.example/captcha";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so that leaving in any other way, such as pressing Back, reports
        // RESULT_CANCELED to the caller.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.activity_recaptcha);

        WebView webView = (WebView) findViewById(R.id.reCaptchaWebView);
        // JavaScript is turned on so the page's scripts can run in the WebView.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (url.endsWith("/captcha/passed")) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
        webView.loadUrl(RECAPTCHA_URL);
    }
}
