/*
 * Static helpers shared across the app, with their state held in static fields: status code
 * constants, the cached device token, a shared dialog and a vibrator. The date helpers parse a
 * server string as UTC using a pattern the caller gives, then reformat it in the device's default
 * time zone. When parsing fails they return the input unchanged. The small date-part and month
 * parsers swallow every exception and return an empty string instead.
 */
package com.melnotix.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Vibrator;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Utils {

    /**
     * Codes compared against response codes from the API calls; 999 is not a standard HTTP status.
     */
    public static int success = 200;
    public static int bad_request = 400;
    public static int forbidden = 403;
    public static int not_found = 404;
    public static int internal_server_error = 500;
    public static int unauthorized = 999;

    public static String device_type = "android";
    /**
     * Last device token seen, written by getDeviceToken and its listener; it stays null until a
     * fetch succeeds or fails.
     */
    public static String token;

    private static Vibrator myVib;

    /**
     * Dialog closed by DismissDialog; no method in this class assigns it.
     */
    public static Dialog dialog;


    /**
     * Draws a drawable resource, vector or bitmap, at its intrinsic size into a new ARGB_8888
     * bitmap. Below API 21 it is wrapped and mutated first so that drawing does not change the
     * shared resource state. A drawable without an intrinsic size reports -1, and createBitmap
     * then throws.
     */
    public static Bitmap getBitmapFromVectorDrawable(Context context, int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            drawable = (DrawableCompat.wrap(drawable)).mutate();
        }

        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // Drawables start with empty bounds and would draw nothing, so the bounds are set to the
        // full canvas.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * Any active network counts as connected, even one still connecting; getActiveNetworkInfo
     * returns null only when there is none.
     */
    public static boolean isNetworkConnected(Activity ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm.getActiveNetworkInfo() != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the value in Utils.token. A fetch that already succeeded is copied in first;
     * otherwise the first call can return null, and the listener fills the field for later calls.
     */
    public static String getDeviceToken() {

        // A fetch that has already finished is read at once; otherwise the listener keeps the
        // token for the next call.
        Task<InstanceIdResult> instanceId = FirebaseInstanceId.getInstance().getInstanceId();
        if (instanceId.isSuccessful()) {
            token = instanceId.getResult().getToken();
        }
        instanceId.addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(@NonNull Task<InstanceIdResult> task) {
                // After a failed fetch the token becomes a fixed string, so later calls get that
                // string instead of null.
                if (!task.isSuccessful()) {
                    Utils.token = "12345";
                    return;
                }
                // Get new Instance ID token
                Utils.token = task.getResult().getToken();

            }
        });
        return token;
    }

    /**
     * Shows a warning dialog whose single button closes it, then vibrates for 50 ms. ctx must be
     * able to host a dialog, such as an Activity, and the vibration needs the VIBRATE permission.
     */
    public static void showNetworkDialog(Context ctx) {
        myVib = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
        new SweetAlertDialog(ctx, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Oops...")
                .setContentText("It seems that you are offline, Please check your internet connection.")
                .setConfirmText("Sure!")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                    }
                })
                .show();

        myVib.vibrate(50);
    }

    public static void showSnackBar(ViewGroup layout, String text) {
        Snackbar snackbar = Snackbar.make(layout, text, Snackbar.LENGTH_SHORT);
        // A duration in milliseconds replaces LENGTH_SHORT, so the snackbar shows for half a
        // second.
        snackbar.setDuration(500);
        snackbar.show();
    }

    /**
     * Closes the shared dialog if it is set but leaves the field pointing at it.
     */
    public static void DismissDialog()
    {
        if(dialog!=null) {
            dialog.dismiss();
        }
    }


    /**
     * Scales by densityDpi/160, because 160 dpi is Android's baseline density. For example, 16 dp
     * at 480 dpi gives round(16 × 3.0) = 48 px. Float division keeps fractional factors, such as
     * 1.5 at 240 dpi.
     */
    public static int dpToPx(int dp, Context ctx) {
        float screenDensity = ctx.getResources().getDisplayMetrics().densityDpi;
        return Math.round(dp * (screenDensity / 160));
    }

    /**
     * Returns the last dash-separated part as a plain number, so "YYYY-MM-07" gives "7". Input
     * that does not split into exactly three parts, a non-numeric day or null input all give "".
     */
    public static String findDateFromString(String date) {
        String dayString = "";
        try {
            String[] dateParts = date.split("-");
            if (dateParts.length == 3) {
                int day = Integer.parseInt(dateParts[dateParts.length - 1]);
                dayString = day + "";
            }

        } catch (Exception e) {

        }

        return dayString;
    }

    /**
     * Returns the middle dash-separated part as a number, so "YYYY-03-DD" gives "3", with the same
     * empty-string fallbacks.
     */
    public static String findMonthFromString(String date) {
        String monthString = "";
        try {
            String[] dateParts = date.split("-");
            if (dateParts.length == 3) {
                int month = Integer.parseInt(dateParts[dateParts.length - 2]);
                monthString = month + "";
            }

        } catch (Exception e) {

        }

        return monthString;
    }

    /**
     * Maps "1" to "12" to English month names; leading zeros parse, so "03" gives "March". Other
     * numbers and unparseable input give "".
     */
    public static String convertMonthIntToFullName(String month) {
        String monthName = "";
        try {
            int intMonth = Integer.parseInt(month);

            switch (intMonth) {
                case 1:
                    monthName = "January";
                    break;
                case 2:
                    monthName = "February";
                    break;
                case 3:
                    monthName = "March";
                    break;
                case 4:
                    monthName = "April";
                    break;
                case 5:
                    monthName = "May";
                    break;
                case 6:
                    monthName = "June";
                    break;
                case 7:
                    monthName = "July";
                    break;
                case 8:
                    monthName = "August";
                    break;
                case 9:
                    monthName = "September";
                    break;
                case 10:
                    monthName = "October";
                    break;
                case 11:
                    monthName = "November";
                    break;
                case 12:
                    monthName = "December";
                    break;
                default:
                    break;

            }

        } catch (Exception e) {

        }

        return monthName;
    }

    /**
     * Three-letter form of convertMonthIntToFullName, with the same fallbacks.
     */
    public static String convertMonthIntToShortName(String month) {
        String monthName = "";
        try {
            int intMonth = Integer.parseInt(month);

            switch (intMonth) {
                case 1:
                    monthName = "Jan";
                    break;
                case 2:
                    monthName = "Feb";
                    break;
                case 3:
                    monthName = "Mar";
                    break;
                case 4:
                    monthName = "Apr";
                    break;
                case 5:
                    monthName = "May";
                    break;
                case 6:
                    monthName = "Jun";
                    break;
                case 7:
                    monthName = "Jul";
                    break;
                case 8:
                    monthName = "Aug";
                    break;
                case 9:
                    monthName = "Sep";
                    break;
                case 10:
                    monthName = "Oct";
                    break;
                case 11:
                    monthName = "Nov";
                    break;
                case 12:
                    monthName = "Dec";
                    break;
                default:
                    break;

            }

        } catch (Exception e) {

        }

        return monthName;
    }


    /**
     * Converts "H:MM" to hours with one decimal place. For example, "7:30" gives 7 + 30/60 = 7.5,
     * so "7.5", and "1:20" gives 1.333…, so "1.3". An unparseable part counts as 0 and parts after
     * the second are ignored. A null value throws, and the decimal separator follows the default
     * locale.
     */
    public static String convertTimeIntoDecimals(String value) {
        float decimal = 0.0f;

        String[] time = value.split(":");
        if (time.length > 0) {
            try {
                decimal += Float.parseFloat(time[0]);
            } catch (Exception e) {

            }
        }

        if (time.length > 1) {
            try {
                decimal += (Float.parseFloat(time[1]) / 60.0f);
            } catch (Exception e) {

            }
        }

        return String.format("%#.1f", decimal);


    }

    /**
     * Returns the English ordinal suffix: 11, 12 and 13 take "th", and other numbers go by their
     * last digit. For example, "1" gives "st", "22" gives "nd", "23" gives "rd" and "12" gives
     * "th"; non-numeric input gives "".
     */
    public static String getDayOfMonthSuffix(String number) {
        String suffix = "";

        try {
            int n = Integer.parseInt(number);

            if (n >= 11 && n <= 13) {
                suffix = "th";
            } else {
                switch (n % 10) {

                    case 1: suffix = "st";
                        break;
                    case 2:  suffix = "nd";
                        break;
                    case 3:  suffix = "rd";
                        break;
                    default:
                        suffix = "th";
                        break;
                }
            }

        } catch (Exception ex) {

        }
        return suffix;
    }

    /**
     * Reformats a UTC time with the same pattern in the device's zone; with "HH:mm", "12:00"
     * becomes "14:00" on a device two hours ahead of UTC. An invalid pattern throws
     * IllegalArgumentException, which is not caught.
     */
    public static String convertUTCToLocalTime(String utcDate, String format) {
        SimpleDateFormat formatter;
        Date value = null;
        try {
            formatter = new SimpleDateFormat(format, Locale.ENGLISH);
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

            // parse reads from the start of the string and ignores any trailing text; each call
            // builds its own formatters, so concurrent calls never share a SimpleDateFormat, which
            // is not thread-safe.
            value = formatter.parse(utcDate);
            SimpleDateFormat dateFormatter = new SimpleDateFormat(format, Locale.ENGLISH);
            dateFormatter.setTimeZone(TimeZone.getDefault());
            utcDate = dateFormatter.format(value);
            return utcDate;

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return utcDate;
    }

    /**
     * Gives the full English weekday name in local time, so near midnight it can differ from the
     * weekday of the UTC date.
     */
    public static String findDayFromDate(String date, String format) {
        SimpleDateFormat formatter;
        Date value = null;
        try {
            formatter = new SimpleDateFormat(format, Locale.ENGLISH);
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

            value = formatter.parse(date);
            SimpleDateFormat dateFormatter = new SimpleDateFormat("EEEE", Locale.ENGLISH);
            dateFormatter.setTimeZone(TimeZone.getDefault());
            date = dateFormatter.format(value);
            return date;

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Gives a local date such as "Mar 07, " followed by the four-digit year; unparseable input
     * comes back unchanged.
     */
    public static String formatDate(String date, String format) {
        SimpleDateFormat formatter;
        Date value = null;
        try {
            formatter = new SimpleDateFormat(format, Locale.ENGLISH);
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

            value = formatter.parse(date);
            SimpleDateFormat dateFormatter = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
            dateFormatter.setTimeZone(TimeZone.getDefault());
            date = dateFormatter.format(value);
            return date;

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Gives a local date with a 12-hour clock and an AM/PM marker ("dd/MM/yyyy hh:mm a");
     * unparseable input comes back unchanged.
     */
    public static String formatDateWithTime(String date, String format) {
        SimpleDateFormat formatter;
        Date value = null;
        try {
            formatter = new SimpleDateFormat(format, Locale.ENGLISH);
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

            value = formatter.parse(date);
            SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.ENGLISH);
            dateFormatter.setTimeZone(TimeZone.getDefault());
            date = dateFormatter.format(value);
            return date;

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }



}
