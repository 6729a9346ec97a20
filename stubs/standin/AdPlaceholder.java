package standin;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Shared by the ad-SDK stand-ins in stubs/ (Google Mobile Ads, Facebook Audience Network,
 * AppLovin): the plain view a banner shows, and the full-screen placeholder an interstitial
 * shows until the user closes it.
 */
public final class AdPlaceholder {

    private AdPlaceholder() {
    }

    public static View banner(Context context, String label) {
        TextView view = label(context, label);
        int height = (int) (50 * context.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return view;
    }

    public static void interstitial(Context context, String label, final Runnable onClosed) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView view = label(context, label);
        view.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override public void onDismiss(DialogInterface d) {
                onClosed.run();
            }
        });
        dialog.show();
    }

    private static TextView label(Context context, String label) {
        TextView view = new TextView(context);
        view.setText("Ad: " + label);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFF455A64);
        return view;
    }
}
