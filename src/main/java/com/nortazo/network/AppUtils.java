/*
 * Static helpers for an Android app. They format counts, dates and HTML text, read package, device
 * and network state, size and encode bitmaps, style views and list cards, queue downloads and
 * build cache file paths. The methods keep no mutable state. The only shared data is the suffix
 * table that abbreviateCount reads, which the static block fills once when the class is
 * initialized. Some helpers build on others: getClientInfo calls getVersionCode, both HTML
 * converters branch through isSdkAtLeast, and applyCardColorAndPadding places views through
 * setViewMargins.
 */
package com.nortazo.network;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.nortazo.constants.ThemeConstant;
import com.nortazo.model.Country;
import com.nortazo.newlifeclasses.R;
import com.nortazo.util.CardViewHolder;
import com.facebook.FacebookSdk;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

public class AppUtils {
    private static final String TAG = AppUtils.class.getSimpleName();

    /**
     * Shortens a count to a few digits plus a magnitude letter, keeping one decimal only below ten
     * units of a magnitude. For 1500 the floor entry is 1000 "K", the divisor is 100 and truncated
     * is 15; because 1.5 differs from 1, the result is "1.5K". For 2000, truncated is 20 and the
     * result is "2K". For 999999, truncated is 9999 and the result is "999K", so extra digits are
     * cut off, not rounded.
     */
    public static String abbreviateCount(long value) {
        // Negating Long.MIN_VALUE overflows back to itself, so the value is moved up by one before
        // the sign is removed.
        if (value == Long.MIN_VALUE) return abbreviateCount(Long.MIN_VALUE + 1);
        // A negative value is marked with a leading underscore, not a minus sign, and its
        // magnitude is then formatted.
        if (value < 0) return "_" + abbreviateCount(-value);
        if (value < 1000) return Long.toString(value); //deal with easy case

        // Any value of 1000 or more finds a floor entry, because the smallest key is 1000 and the
        // "E" key covers everything up to Long.MAX_VALUE.
        Map.Entry<Long, String> e = MAGNITUDE_SUFFIXES.floorEntry(value);
        Long divideBy = e.getKey();
        String suffix = e.getValue();

        // Dividing by a tenth of the magnitude keeps one extra digit, which decides whether a
        // decimal is shown.
        long truncated = value / (divideBy / 10); //the number part of the output times 10
        // A decimal appears only when the leading number is a single digit and its tenths digit is
        // nonzero. The code detects a nonzero tenths digit by comparing double division with
        // integer division.
        boolean hasDecimal = truncated < 100 && (truncated / 10d) != (truncated / 10);
        return hasDecimal ? (truncated / 10d) + suffix : (truncated / 10) + suffix;
    }

    /**
     * Maps the lower bound of each magnitude to its suffix. Because the map is sorted, floorEntry
     * can pick the largest bound not above the value. The static block below fills it during class
     * initialization, before any method of the class runs.
     */
    private static final NavigableMap<Long, String> MAGNITUDE_SUFFIXES = new TreeMap<>();

    static {
        MAGNITUDE_SUFFIXES.put(1_000L, "K");
        MAGNITUDE_SUFFIXES.put(1_000_000L, "M");
        MAGNITUDE_SUFFIXES.put(1_000_000_000L, "G");
        MAGNITUDE_SUFFIXES.put(1_000_000_000_000L, "T");
        MAGNITUDE_SUFFIXES.put(1_000_000_000_000_000L, "P");
        MAGNITUDE_SUFFIXES.put(1_000_000_000_000_000_000L, "E");
    }

    /**
     * Describes startTime relative to endTime, or relative to now once endTime has passed. A
     * minimum resolution of 0 allows the smallest unit, and FORMAT_ABBREV_ALL asks for abbreviated
     * unit names. Both dates must be non-null.
     */
    public static String getRelativeTime(Date startTime, Date endTime) {
        return String.valueOf(DateUtils.getRelativeTimeSpanString(startTime.getTime(),
                endTime.before(new Date()) ? System.currentTimeMillis() : endTime.getTime(),
                0L,
                DateUtils.FORMAT_ABBREV_ALL));
    }

    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" timestamp, or text already in the output form. It rewrites
     * the date as "dd MMMM" when type is "post" and as "dd-MM-yyyy" for any other type, using
     * English month names.
     */
    public static String formatDate(String dateString, String type) {
        // The first pattern matches the full timestamp form. The second equals the output form, so
        // input that is already formatted is also accepted.
        List<String> strings = type.equals("post") ? Arrays.asList("yyyy-MM-dd HH:mm:ss", "dd MMMM") : Arrays.asList("yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy");

        // The patterns are tried in order and the first one that parses wins.
        // SimpleDateFormat.parse may stop before the end of the text, so trailing characters such
        // as milliseconds do not cause a failure.
        for (String str : strings) {
            SimpleDateFormat sdfInput = new SimpleDateFormat(str, Locale.ENGLISH);

            try {
                return type.equals("post") ? new SimpleDateFormat("dd MMMM", Locale.ENGLISH).format(sdfInput.parse(dateString)) : new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(sdfInput.parse(dateString));
            } catch (ParseException pe) {
            }
        }
        // This is reached only when no pattern parsed, so callers get an exception rather than
        // null or the raw input.
        throw new IllegalArgumentException("Invalid input for date. Given '" + dateString + "', expecting format " + "yyyy-MM-dd HH:mm:ss.SSS or dd MMMM or dd-MM-yyyy");
    }

    /**
     * Removes every trailing '\n' and returns the shorter sequence. Other trailing whitespace,
     * including '\r', is kept. An empty sequence comes back unchanged, and a null argument throws.
     */
    public static CharSequence trimTrailingNewlines(CharSequence charSequence) {
        if (charSequence.length() > 0) {
            while (charSequence.length() > 0 && (charSequence.charAt(charSequence.length() - 1) == '\n')) {
                // Each pass drops one character, so "a\n\n" needs two passes to become "a".
                charSequence = charSequence.subSequence(0, charSequence.length() - 1);
            }
        }
        return charSequence;
    }

    public static boolean isValidEmail(String email) {
        // The whole string must match the platform email pattern; a match on only part of it is
        // not enough.
        return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Reads this app's own versionCode from the package manager. It returns 0 when the lookup
     * fails, so 0 means unknown, not a real version.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * The client details sent with the app configuration request: app version code, Android
     * version and device model.
     */
    public static String getClientInfo(Context context) {
        // Builds semicolon-separated key=value pairs, such as
        // "version=12;android=<release>;model=<model>". The version is 0 when it could not be
        // read.
        return "version=" + getVersionCode(context) + ";android=" + Build.VERSION.RELEASE + ";model=" + Build.MODEL;
    }

    /**
     * Compresses at JPEG quality 100, so any transparency is lost. Base64.DEFAULT breaks the
     * output into lines with newline characters, and the receiving side must accept them.
     */
    public static String encodeToBase64(Bitmap image) {
        Log.d(TAG, "encodeToBase64: ");
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    /**
     * Reads the bundled countries.csv asset through CountryCsvReader. When the asset cannot be
     * opened or read, it returns null rather than an empty list, so callers must check for null.
     */
    public static List<Country> loadCountries(Context context) {
        List<Country> countryList = null;
        try {
            InputStream is = context.getAssets().open("countries.csv");

            com.nortazo.util.CountryCsvReader csvFile = new com.nortazo.util.CountryCsvReader(is);
            countryList = csvFile.read();
        } catch (IOException e) {
            Log.e(TAG, "getStateCountryFromAsset: Exception : " + e.getMessage());
            e.printStackTrace();
        }
        return countryList;
    }

    /**
     * The dialog cannot be dismissed with the back button or by touching outside it, so the Ok
     * button is the only way out. When finishActivity is true, pressing Ok also finishes the
     * activity that showed the dialog. Call this on the UI thread while the activity is still
     * alive.
     */
    public static void showAlert(final Activity activity, String title, String msg, final boolean finishActivity) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setTitle(title);
        alertDialog.setMessage(msg).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (finishActivity) {
                    activity.finish();
                }
            }
        });

        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    /**
     * Returns false when there is no active network. A network that is still connecting counts as
     * connected.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    /**
     * Reports expiry once the current time passes the start of the given "yyyy-MM-dd" day in the
     * device time zone, so the expiry day itself already counts as expired. An empty string, or
     * one that fails to parse, yields false. A null argument throws.
     */
    public static boolean isAppExpired(String expiryDate) {
        Log.d(TAG, "checkAppExpiry: " + expiryDate);
        boolean isExpired = false;

        if (!expiryDate.isEmpty()) {
            try {
                Date cDate = new Date();
                SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                Date formattedTime = sd.parse(expiryDate);

                if (formattedTime.before(cDate)) {
                    isExpired = true;
                }
            } catch (ParseException e) {
                Log.e(TAG, "isAppExpired: " + e.getMessage());
                isExpired = false;
            }
        }

        return isExpired;
    }

    /**
     * Converts HTML to styled text. On Android N and later it passes FROM_HTML_MODE_LEGACY, so
     * both branches render with the legacy rules of the older single-argument form.
     */
    public static Spanned fromHtml(String html) {

        if (isSdkAtLeast(Build.VERSION_CODES.N)) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
        }
    }

    /**
     * Uses the same version split as fromHtml, and also passes the image getter for img tags and
     * the tag handler for tags the parser does not know.
     */
    public static Spanned fromHtmlWithHandlers(String source, Html.ImageGetter imageGetter, Html.TagHandler tagHandler) {
        if (isSdkAtLeast(Build.VERSION_CODES.N)) {
            return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY, imageGetter, tagHandler);
        } else {
            return Html.fromHtml(source, imageGetter, tagHandler);
        }
    }

    public static boolean isSdkAtLeast(int sdkVersion) {
        return Build.VERSION.SDK_INT >= sdkVersion;
    }

    /**
     * The color argument is a color resource id, not a color value. Only versions strictly above
     * Marshmallow use the theme-aware getColor; Marshmallow itself and older versions use the
     * one-argument overload.
     */
    public static void setViewBackgroundColor(Context context, View view, int color) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            view.setBackgroundColor(context.getResources().getColor(color, context.getTheme()));
        } else {
            view.setBackgroundColor(context.getResources().getColor(color));
        }
    }

    /**
     * Above Jelly Bean this sets the ic_play drawable and ignores the color argument. Only on
     * Jelly Bean and older is the color resource applied.
     */
    public static void setViewBackground(Context context, View view, int color) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_play));
        } else {
            view.setBackgroundColor(context.getResources().getColor(color));
        }
    }

    /**
     * helper to retrieve the path of an image URI
     */
    public static String getRealPathFromUri(Context context, String uriStr) {
        Uri uri = Uri.parse(uriStr);
        Cursor cursor = context.getContentResolver().query(uri,
                null, null, null, null);

        // When the resolver returns no cursor, the method falls back to the path part of the URI.
        if (cursor == null) {
            return uri.getPath();
        } else {
            try {
                // Reads the DATA column of the first row. The finally block closes the cursor even
                // when reading throws.
                cursor.moveToFirst();
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                return cursor.getString(idx);
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Chooses a decode subsample factor, which may be any integer and not only a power of two. The
     * options must already hold the source bounds, for example from a decode with
     * inJustDecodeBounds set. Both requested sizes must be positive.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // For a 4000x3000 image and an 800x600 request, both ratios round to 5, so the factor
            // starts at 5.
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Use the smaller of the height and width ratios
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        final float totalPixels = width * height;

        // Anything more than 2x the requested pixels we'll sample down further
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;

        // The factor keeps growing until the sampled pixel count is at most twice the requested
        // area. A 1000x100 image with a 100x100 request starts at 1, its height ratio. 100000/4 =
        // 25000 still exceeds the 20000 cap, while 100000/9 is about 11111, so the result is 3.
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }

        return inSampleSize;
    }

    /**
     * Changes margins only when the view's layout params support them; otherwise nothing happens.
     * The values are pixels, and requestLayout makes the new margins take effect.
     */
    public static void setViewMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    /**
     * Hands the download to the system DownloadManager. It saves the file under the public
     * Downloads folder with the given name and shows a notification while running and after
     * completion. The toast appears as soon as the request is queued, not when the file arrives.
     */
    public static void downloadFile(Context mContext, Uri pUri, String fileName) {

        DownloadManager.Request request = new DownloadManager.Request(pUri);
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        DownloadManager manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);
        Toast.makeText(mContext, "Downloading File", Toast.LENGTH_LONG).show();
    }

    /**
     * Colors a list card by the parity of its position, then sets margins and corner radius from
     * the screen density.
     */
    public static void applyCardColorAndPadding(CardViewHolder holder, int position, Context context) {
        // the theme is fixed at build time
        switch ("DO_DP") {
            case "DO_DP":
                // Even positions take the theme's even color and odd positions its odd color, so
                // rows alternate. Each color string must be in a form Color.parseColor accepts, or
                // the call throws.
                if (position % 2 == 0)
                    holder.cardView.setCardBackgroundColor(Color.parseColor(ThemeConstant.DO_DP.getEvenColor()));
                else
                    holder.cardView.setCardBackgroundColor(Color.parseColor(ThemeConstant.DO_DP.getOddColor()));
                break;
            case "DP_DO":
                if (position % 2 == 0)
                    holder.cardView.setCardBackgroundColor(Color.parseColor(ThemeConstant.DP_DO.getEvenColor()));
                else
                    holder.cardView.setCardBackgroundColor(Color.parseColor(ThemeConstant.DP_DO.getOddColor()));
                break;
            case "CG":
                if (position % 2 == 0)
                    holder.cardView.setCardBackgroundColor(Color.parseColor(ThemeConstant.CG.getEvenColor()));
                else
                    holder.cardView.setCardBackgroundColor(Color.parseColor(ThemeConstant.CG.getOddColor()));
                break;
            case "CT":
                if (position % 2 == 0)
                    holder.cardView.setCardBackgroundColor(Color.parseColor(ThemeConstant.CT.getEvenColor()));
                else
                    holder.cardView.setCardBackgroundColor(Color.parseColor(ThemeConstant.CT.getOddColor()));
                break;
            case "PG":
                if (position % 2 == 0)
                    holder.cardView.setCardBackgroundColor(Color.parseColor(ThemeConstant.PG.getEvenColor()));
                else
                    holder.cardView.setCardBackgroundColor(Color.parseColor(ThemeConstant.PG.getOddColor()));
                break;
            case "LA":
                if (position % 2 == 0)
                    holder.cardView.setCardBackgroundColor(Color.parseColor(ThemeConstant.LA.getEvenColor()));
                else
                    holder.cardView.setCardBackgroundColor(Color.parseColor(ThemeConstant.LA.getOddColor()));
                break;
            case "B_BG":
                if (position % 2 == 0)
                    holder.cardView.setCardBackgroundColor(Color.parseColor(ThemeConstant.B_BG.getEvenColor()));
                else
                    holder.cardView.setCardBackgroundColor(Color.parseColor(ThemeConstant.B_BG.getOddColor()));
                break;
            case "QC":
                if (position % 2 == 0)
                    holder.cardView.setCardBackgroundColor(Color.parseColor(ThemeConstant.QC.getEvenColor()));
                else
                    holder.cardView.setCardBackgroundColor(Color.parseColor(ThemeConstant.QC.getOddColor()));
                break;
            case "GR_BL":
                if (position % 2 == 0)
                    holder.cardView.setCardBackgroundColor(Color.parseColor(ThemeConstant.GR_BL.getEvenColor()));
                else
                    holder.cardView.setCardBackgroundColor(Color.parseColor(ThemeConstant.GR_BL.getOddColor()));
                break;
            case "BG_DO":
                if (position % 2 == 0)
                    holder.cardView.setCardBackgroundColor(Color.parseColor(ThemeConstant.BG_DO.getEvenColor()));
                else
                    holder.cardView.setCardBackgroundColor(Color.parseColor(ThemeConstant.BG_DO.getOddColor()));
                break;
            case "DP_DY":
                if (position % 2 == 0)
                    holder.cardView.setCardBackgroundColor(Color.parseColor(ThemeConstant.DP_DY.getEvenColor()));
                else
                    holder.cardView.setCardBackgroundColor(Color.parseColor(ThemeConstant.DP_DY.getOddColor()));
                break;
            case "Y_GREY":
                if (position % 2 == 0)
                    holder.cardView.setCardBackgroundColor(Color.parseColor(ThemeConstant.Y_GREY.getEvenColor()));
                else
                    holder.cardView.setCardBackgroundColor(Color.parseColor(ThemeConstant.Y_GREY.getOddColor()));
                break;
            case "GREY_RED":
                if (position % 2 == 0)
                    holder.cardView.setCardBackgroundColor(Color.parseColor(ThemeConstant.GREY_RED.getEvenColor()));
                else
                    holder.cardView.setCardBackgroundColor(Color.parseColor(ThemeConstant.GREY_RED.getOddColor()));
                break;
            case "DB_DR":
                if (position % 2 == 0)
                    holder.cardView.setCardBackgroundColor(Color.parseColor(ThemeConstant.DB_DR.getEvenColor()));
                else
                    holder.cardView.setCardBackgroundColor(Color.parseColor(ThemeConstant.DB_DR.getOddColor()));
                break;
            default:
                if (position % 2 == 0)
                    holder.cardView.setCardBackgroundColor(Color.parseColor(ThemeConstant.CG.getEvenColor()));
                else
                    holder.cardView.setCardBackgroundColor(Color.parseColor(ThemeConstant.CG.getOddColor()));
                break;

        }
        // The margins below are raw pixel values, not dp. The corner margin steps down by density:
        // above 480 dpi it is 100, above 360 it is 80, above 320 it is 60, above 280 it is 50,
        // above 240 it is 30, and otherwise 10. A 420 dpi screen gets 80.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        setViewMargins(holder.contentView, 30, 0, 30, 0);
        if (metrics.densityDpi > DisplayMetrics.DENSITY_XXHIGH) {
            setViewMargins(holder.cornerView, 0, 100, 100, 0);
        } else if (metrics.densityDpi > DisplayMetrics.DENSITY_360) {
            setViewMargins(holder.cornerView, 0, 80, 80, 0);
        } else if (metrics.densityDpi > DisplayMetrics.DENSITY_XHIGH) {
            setViewMargins(holder.cornerView, 0, 60, 60, 0);
        } else if (metrics.densityDpi > DisplayMetrics.DENSITY_280) {
            setViewMargins(holder.cornerView, 0, 50, 50, 0);
        } else if (metrics.densityDpi > DisplayMetrics.DENSITY_HIGH) {
            setViewMargins(holder.cornerView, 0, 30, 30, 0);
        } else {
            setViewMargins(holder.cornerView, 0, 10, 10, 0);
        }
        // Uses integer division. At 420 dpi the radius is (105 - 5) * 2 = 200 pixels; at 160 dpi
        // it is (40 - 5) * 2 = 70.
        holder.cardView.setRadius((metrics.densityDpi / 4 - 5) * 2);
        // The corner view ends hidden with GONE, so it takes no layout space despite the margins
        // set above.
        holder.cornerView.setVisibility(View.GONE);

    }

    /**
     * Resolves a theme attribute, following references, and returns its resource id rather than
     * its data. When the theme does not resolve the attribute, the fallback is returned in place
     * of the id.
     */
    public static int resolveThemeAttribute(Context context, int attrId, int fallbackColor) {
        // getTheme resolve attribute
        TypedValue colorAttr = new TypedValue();
        boolean wasResolved = context.getTheme().resolveAttribute(attrId, colorAttr, true);
        Log.w(TAG, "getThemeColor: wasResolved : " + wasResolved);
        if (wasResolved) {
            Log.w(TAG, "getThemeColor: resource id : " + colorAttr.resourceId);
            Log.w(TAG, "getThemeColor: resource data : " + colorAttr.data);
        } else {
            Log.w(TAG, "getThemeColor: fallback color ");
            colorAttr.resourceId = fallbackColor;
        }
        return colorAttr.resourceId;
    }

    /**
     * Builds a JPEG path named after the current millisecond inside a "NortaZo" folder of the app
     * cache directory, creating the folder if needed. No file is created, and two calls in the
     * same millisecond return the same path. The context comes from the Facebook SDK, which must
     * be initialized before this is called.
     */
    public static String getCacheImagePath() {
        File dir = new File(FacebookSdk.getApplicationContext().getCacheDir(), "NortaZo");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg";
    }
}
