// Shared by the ad SDK stand-ins: the ads.nofill switch, main-looper delivery, placeholder views and the full-screen ad dialog.
package sdkstub;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class Ads {
    public static final String ICON = "https://blog.example/img/ad_icon.png";
    public static final String IMAGE = "https://blog.example/img/ad_image.png";
    public static final int COLOR = 0xFF37474F;

    private Ads() {
    }

    /** Posts ok on the main looper, or fail when the network is named in the system property ads.nofill. */
    public static void load(String network, Runnable ok, Runnable fail) {
        boolean fill = true;
        for (String name : System.getProperty("ads.nofill", "").split(",")) {
            if (name.trim().equalsIgnoreCase(network)) fill = false;
        }
        post(fill ? ok : fail);
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static int dp(Context c, int dp) {
        return (int) (dp * c.getResources().getDisplayMetrics().density);
    }

    /** A coloured box with white text, the placeholder for a banner or media view. */
    public static TextView box(Context c, String text, int heightDp, int color) {
        TextView t = new TextView(c);
        t.setText(text);
        t.setTextColor(0xFFFFFFFF);
        t.setBackgroundColor(color);
        t.setGravity(Gravity.CENTER);
        t.setMinHeight(dp(c, heightDp));
        return t;
    }

    /** Shows a full-screen dialog titled title with a close button; closed runs when it is dismissed. */
    public static void show(Context c, String title, int color, final Runnable closed) {
        final Dialog d = new Dialog(c, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        d.setTitle(title);
        LinearLayout l = new LinearLayout(c);
        l.setOrientation(LinearLayout.VERTICAL);
        l.setGravity(Gravity.CENTER);
        l.setBackgroundColor(color);
        l.addView(box(c, title, 200, color));
        Button close = new Button(c);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        l.addView(close);
        d.setContentView(l);
        d.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (closed != null) closed.run();
            }
        });
        d.show();
    }
}
