package com.lanveno.lwgj.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanveno.lwgj.parent.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class NotifyDetailActivityTest {

    /** Started by the holiday notice with its title and HTML content. */
    @Test
    public void showsTitleAndHtmlContent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotifyDetailActivity.class);
        intent.putExtra(NotifyDetailActivity.title, "国庆放假通知");
        intent.putExtra(NotifyDetailActivity.content, "<p>10月1日至7日<b>放假</b></p>");
        NotifyDetailActivity activity = Robolectric.buildActivity(NotifyDetailActivity.class, intent).setup().get();

        assertEquals("国庆放假通知", ((TextView) activity.findViewById(R.id.txt_title_bar_main_title)).getText().toString());
        ShadowWebView.LoadDataWithBaseURL loaded = Shadows.shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadDataWithBaseURL();
        assertEquals("<p>10月1日至7日<b>放假</b></p>", loaded.data);
        assertEquals("text/html", loaded.mimeType);
        activity.findViewById(R.id.img_title_bar_main_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
