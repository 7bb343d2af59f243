// Stand-in for the ad network SDK (not served): banners are plain views; video and dialog ads report themselves closed.
package adnet;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public final class AdNetwork {
    public static boolean personal = true;

    public static View banner(Context context) {
        TextView v = new TextView(context);
        v.setText(personal ? "广告 AD · 个性化" : "广告 AD");
        v.setGravity(Gravity.CENTER);
        v.setTextColor(Color.WHITE);
        v.setBackgroundColor(0xFF607D8B);
        v.setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
        return v;
    }

    /** Video and dialog ads close at once, reported on the main thread. */
    public static void play(Runnable onClose) {
        new Handler(Looper.getMainLooper()).post(onClose);
    }
}
