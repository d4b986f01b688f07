/*
 * Provides UI and text helpers. Two custom toasts put an icon beside right-to-left text in a
 * bundled font. The other helpers open a plain-text share chooser, group the digits of integer
 * strings and check email format.
 */
package com.veltabex.GreenApple.Utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veltabex.GreenApple.R;

import java.text.DecimalFormat;

public class Utils {
    /**
     * Builds the toast view by hand: a background drawable holding an info icon followed by the
     * text, shown for the long duration near the bottom of the screen.
     */
    @SuppressLint("NewApi")
    public static void showToast(Context context, String text) {


        LinearLayout layout = new LinearLayout(context);
        layout.setBackgroundResource(R.drawable.toastback);
        TextView tv = new TextView(context);
        tv.setTextColor(Color.parseColor("#ffffff"));
        tv.setPadding(15, 15, 0, 15);
        tv.setTextSize(14);
        // The font is loaded from assets on every call, and createFromAsset throws if that asset
        // file is absent.
        tv.setTypeface(Typeface.createFromAsset(context.getAssets(), "IRANYekanRegularMobile(FaNum).ttf"));
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setText(text);

        ImageView imageview = new ImageView(context);
        imageview.setImageResource(R.drawable.ic_info_outline_black_24dp);
        imageview.setColorFilter(Color.parseColor("#ffffff"));
        layout.addView(imageview);
        layout.addView(tv);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // Right-to-left direction places the first child, the icon, on the right-hand side of the
        // text.
        layout.setLayoutDirection(LinearLayout.LAYOUT_DIRECTION_RTL);

        Toast toast = new Toast(context);
        toast.setView(layout);
        // Raises the toast 50 pixels above the bottom edge.
        toast.setGravity(Gravity.BOTTOM, 0, 50);
        toast.setDuration(Toast.LENGTH_LONG);

        toast.show();
    }

    public static void shareText(String subject, String body, Context context) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, body);
        // Wraps the send intent in a chooser titled "Share", so the user picks the target app each
        // time.
        context.startActivity(Intent.createChooser(sharingIntent, "Share"));

    }
    @SuppressLint("NewApi")
    public static void showToast_Sucssful(Context context, String text, int duration) {


        LinearLayout layout = new LinearLayout(context);
        layout.setBackgroundResource(R.drawable.toastback_sucsess);
        TextView tv = new TextView(context);
        tv.setTextColor(Color.parseColor("#ffffff"));
        tv.setPadding(15, 15, 15, 15);
        tv.setTextSize(14);
        tv.setTypeface(Typeface.createFromAsset(context.getAssets(), "IRANYekanRegularMobile(FaNum).ttf"));
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setText(text);

        ImageView imageview = new ImageView(context);
        imageview.setImageResource(R.drawable.ic_done_black_24dp);
        imageview.setColorFilter(Color.parseColor("#ffffff"));
        layout.addView(imageview);
        layout.addView(tv);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setLayoutDirection(LinearLayout.LAYOUT_DIRECTION_RTL);

        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setGravity(Gravity.BOTTOM, 0, 50);
        toast.setDuration(duration);

        toast.show();
    }


    public static String money_format(String cost_){
        String cost;
        try {
             // Parses the string as an int and groups the digits in threes. For example, "1234567"
             // becomes "1,234,567" in a locale whose grouping separator is a comma.
             cost = String.valueOf(new DecimalFormat("#,###,###").format(Integer.parseInt(cost_)));

        } catch (NumberFormatException e) {
            cost=cost_;
        }
        return cost;
    }

    /**
     * Returns false for null or empty input; otherwise the whole string must match Android's
     * EMAIL_ADDRESS pattern.
     */
    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }
}
