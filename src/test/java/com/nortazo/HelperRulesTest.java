/*
 * Pins the rules of the AppUtils helpers and of the HTML helpers with fixed inputs and expected
 * outputs. The HTML cases run on views made inside a bare Robolectric activity and feed them
 * inline images built by image.
 */
package com.nortazo;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nortazo.network.AppUtils;
import com.nortazo.network.HtmlContentHelper;
import com.nortazo.network.HtmlImageGetter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The rules of AppUtils, HtmlContentHelper and HtmlImageGetter. */
@RunWith(RobolectricTestRunner.class)
public class HelperRulesTest {

    @Test
    public void abbreviateCountKeepsOneDecimalBelowTenUnits() {
        // Each case is "input expected". Below ten units one decimal stays, so 1500 is 1.5K. From
        // ten units on, the decimal is dropped without rounding, so 15300 is 15K and 999999 is
        // 999K. Negatives take a leading _, and even the smallest long, whose absolute value does
        // not fit in a long, gives _9.2E.
        String[] cases = {"999 999", "1000 1K", "1500 1.5K", "15300 15K", "999999 999K", "2000000 2M",
                "-1500 _1.5K", "-9223372036854775808 _9.2E"};
        for (String c : cases) {
            String[] p = c.split(" ");
            // The input is passed as the assertion message, so a failure names its case.
            assertEquals(p[0], p[1], AppUtils.abbreviateCount(Long.parseLong(p[0])));
        }
    }

    @Test
    public void formatDateByTypeAndRejectsOtherShapes() {
        // The post type gives the day and the month name, and the comment type gives
        // day-month-year. Input already in the target shape passes through, and any other shape
        // throws IllegalArgumentException.
        assertEquals("05 March", AppUtils.formatDate("2024-03-05 10:20:30", "post"));
        assertEquals("15 August", AppUtils.formatDate("15 August", "post"));
        assertEquals("05-03-2024", AppUtils.formatDate("2024-03-05 10:20:30", "comment"));
        assertEquals("07-01-2023", AppUtils.formatDate("07-01-2023", "comment"));
        try {
            AppUtils.formatDate("March 5", "post");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void appExpiresFromTheStartOfItsDay() {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        // A date equal to today already counts as expired, while an empty or unparseable date
        // never does.
        assertTrue(AppUtils.isAppExpired(today));
        assertTrue(AppUtils.isAppExpired("2000-01-01"));
        assertFalse(AppUtils.isAppExpired("2999-01-01"));
        assertFalse(AppUtils.isAppExpired(""));
        assertFalse(AppUtils.isAppExpired("soon"));
    }

    private static int sampleSize(int width, int height, int reqWidth, int reqHeight) {
        // Only the size fields are filled, so no image is decoded.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = width;
        options.outHeight = height;
        return AppUtils.calculateInSampleSize(options, reqWidth, reqHeight);
    }

    @Test
    public void sampleSizeShrinksToAtMostTwiceTheRequestedPixels() {
        // The expectations fit doubling the sample size while the pixel count divided by its
        // square exceeds twice the requested pixels. 4000×1000 is 4M, over 2M, so a size of 2
        // gives 1M. 2000×2000 needs 4 to fall to 250K against 500K. 1500×1500 is 2.25M, just over
        // 2M, so it gets 2.
        assertEquals(1, sampleSize(100, 100, 200, 200));
        assertEquals(2, sampleSize(4000, 1000, 1000, 1000));
        assertEquals(4, sampleSize(2000, 2000, 500, 500));
        assertEquals(2, sampleSize(1500, 1500, 1000, 1000));
    }

    @Test
    public void trailingNewlinesAloneAreTrimmed() {
        assertEquals("a", AppUtils.trimTrailingNewlines("a\n\n").toString());
        // Only \n is trimmed: a trailing \r stays once the \n after it is gone, and leading
        // newlines are kept.
        assertEquals("a\r", AppUtils.trimTrailingNewlines("a\r\n").toString());
        assertEquals("\na", AppUtils.trimTrailingNewlines("\na").toString());
        assertEquals("", AppUtils.trimTrailingNewlines("").toString());
    }

    @Test
    public void relativeTimeMeasuresFromNowOnceTheEndHasPassed() {
        long hour = 60 * 60 * 1000L, now = System.currentTimeMillis();
        // The end lies an hour back, so the span runs from start to now, which is 2 hours. In the
        // next case the end is still ahead, so the span is the full 72 hours, shown in days.
        assertEquals("2 hr. ago", AppUtils.getRelativeTime(new Date(now - 2 * hour), new Date(now - hour)));
        assertEquals("3 days ago", AppUtils.getRelativeTime(new Date(now), new Date(now + 72 * hour)));
    }

    /** A 4x2 image in this format ("png", "jpeg") as base64. */
    private static String image(String format) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The 4×2 size is what the drawables below are measured against.
        ImageIO.write(new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB), format, out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    @Test
    public void buttonShowsAnInlineImageTripledBesideItsText() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RadioButton button = new RadioButton(activity);
        HtmlContentHelper.applyHtmlToButton("<p>x = <img src=\"data:image/png;base64," + image("png") + "\"/> cm</p>", button);
        Drawable left = button.getCompoundDrawables()[0];
        // The 4×2 image becomes a 12×6 left compound drawable and is taken out of the button's
        // text.
        assertEquals(12, left.getIntrinsicWidth());
        assertEquals(6, left.getIntrinsicHeight());
        assertEquals("x = cm", button.getText().toString());

        RadioButton jpeg = new RadioButton(activity);
        HtmlContentHelper.applyHtmlToButton("<p><img src=\"data:image/jpeg;base64," + image("jpeg") + "\"/> m</p>", jpeg);
        assertEquals(12, jpeg.getCompoundDrawables()[0].getIntrinsicWidth());

        RadioButton plain = new RadioButton(activity);
        HtmlContentHelper.applyHtmlToButton("<p>Only <b>text</b></p>", plain);
        // Without an image no left drawable is set, and the markup is stripped from the text.
        assertNull(plain.getCompoundDrawables()[0]);
        assertEquals("Only text", plain.getText().toString());
    }

    @Test
    public void viewShowsInlineImagesInTheWebViewAndTextInTheTextView() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView text = new TextView(activity);
        WebView web = new WebView(activity);
        HtmlContentHelper.applyHtmlToView("<p><img src=\"data:image/png;base64," + image("png") + "\"/></p>", text, web);
        // An image sends the HTML to the WebView and hides the TextView.
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, text.getVisibility());

        HtmlContentHelper.applyHtmlToView("  <p>Hello</p>  ", text, web);
        // Plain HTML goes to the TextView, trimmed of its surrounding spaces, and the WebView is
        // hidden.
        assertEquals("Hello", text.getText().toString());
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.VISIBLE, text.getVisibility());
    }

    @Test
    public void imageGetterDecodesAnInlineImageAtItsOwnSize() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Drawable image = new HtmlImageGetter(new TextView(activity), activity).getDrawable("data:image/png;base64," + image("png"));
        // Unlike the button, the image getter keeps the image at its own 4×2 size.
        assertEquals(4, image.getBounds().width());
        assertEquals(2, image.getBounds().height());
    }
}
