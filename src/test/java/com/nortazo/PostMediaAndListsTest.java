/*
 * Exercises the post screens and image handling: the full-screen viewer's fit and double-tap zoom,
 * the post view's header-and-comments list, answering a question post, a video tap with no player
 * app, publishing with a cropped image, and the university list's entry animation. post() starts a
 * backend on a free port serving post 301 with two comments. It points the app at that server
 * through the backend.url system property and stores the same post in the local database.
 * stopServer stops the server and clears the property after every test, so no test reaches another
 * test's server.
 */
package com.nortazo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.internal.FacebookInitProvider;
import com.nortazo.backend.BackendServer;
import com.nortazo.db.AppDatabase;
import com.nortazo.edudiscussion.FullScreenImage;
import com.nortazo.edudiscussion.PostViewActivity;
import com.nortazo.edudiscussion.PublishPost;
import com.nortazo.model.Post;
import com.nortazo.network.AppUtils;
import com.nortazo.newlifeclasses.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PostMediaAndListsTest {

    private BackendServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
        System.clearProperty("backend.url");
    }

    /**
     * Writes a blank RGB PNG of the given size into the app's cache directory. The sizes let the
     * loaded bitmap be recognised later, for example by its width of 41.
     */
    private static File png(String name, int width, int height) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /**
     * Index MSCALE_X of the image matrix holds the horizontal scale applied to the drawable.
     */
    private static float scale(ImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Two taps at the centre of the view, each with a 50 ms press and 100 ms between them. This is
     * short enough for a gesture detector to read as a double tap.
     */
    private static void doubleTap(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Stores a post and serves it, with two comments, from the backend stand-in. */
    private void post(String type, String video, String image) throws Exception {
        // Port 0 lets the server pick a free port, which port() then reports for the property
        // below.
        server = BackendServer.start(0, new StringReader("{\"posts\":[{\"post_id\":301,\"post_type\":\"" + type
                + "\",\"user_id\":\"9\",\"status\":\"publish\",\"correct_response\":\"B\"}],\"comments\":["
                + "{\"comment_id\":1,\"post_id\":\"301\",\"user_id\":\"9\",\"comment\":\"first\",\"comment_date\":\"2024-01-17 10:00:00\"},"
                + "{\"comment_id\":2,\"post_id\":\"301\",\"user_id\":\"9\",\"comment\":\"second\",\"comment_date\":\"2024-01-17 11:00:00\"}]}"));
        System.setProperty("backend.url", "http://localhost:" + server.port() + "/");
        Post post = new Post();
        post.setPostId(301);
        post.setTitle("Which book?");
        post.setDescription("Pick one");
        post.setPostType(type);
        post.setStatus("publish");
        post.setVideoUrl(video);
        post.setImageUrl(image);
        post.setTag("Chemistry");
        post.setUserId("9");
        post.setCreatedDate("2024-01-16 18:00:00");
        // The database is opened around the single insert and closed again before any screen reads
        // it.
        AppDatabase.getInstance().open();
        AppDatabase.getInstance().insertPost(post);
        AppDatabase.getInstance().close();
    }

    private PostViewActivity openPost(String type) {
        Intent intent = new Intent().putExtra("post_id", "301").putExtra("post_type", type).putExtra("src", "list");
        return Robolectric.buildActivity(PostViewActivity.class, intent).setup().get();
    }

    @Test
    public void fullScreenImageShowsImgExtraAndZoomsOnDoubleTap() throws Exception {
        Intent intent = new Intent().putExtra("img", Uri.fromFile(png("full.png", 41, 23)).toString());
        Activity activity = Robolectric.buildActivity(FullScreenImage.class, intent).setup().get();
        final ImageView image = (ImageView) activity.findViewById(R.id.ivFullScreenImage);
        Backend.idleUntil(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 41);
        // Fit scale is the smaller of the two axis ratios. A 410 by 460 view gives min(10, 20) =
        // 10.
        float fit = Math.min(image.getWidth() / 41f, image.getHeight() / 23f);
        assertEquals(fit, scale(image), 0.01f);
        doubleTap(image);
        // The first double tap zooms to three times the fit scale, and the second returns to fit.
        assertEquals(3 * fit, scale(image), 0.01f);
        doubleTap(image);
        assertEquals(fit, scale(image), 0.01f);
    }

    @Test
    public void postViewListsHeaderThenComments() throws Exception {
        post("post", "", "");
        PostViewActivity activity = openPost("post");
        final ListView list = (ListView) activity.findViewById(R.id.lvComment);
        // Three rows are the post header plus the two served comments.
        Backend.idleUntil(() -> list.getCount() == 3);
        ListAdapter adapter = list.getAdapter();
        assertNotNull(adapter.getView(0, null, list).findViewById(R.id.txtPostTitle));
        // Position 2 is the later comment, "second", which follows "first".
        assertEquals("second", ((TextView) adapter.getView(2, null, list).findViewById(R.id.tvComment)).getText().toString());
    }

    @Test
    public void questionPostShowsCommentsOnlyOnceAnswered() throws Exception {
        post("question", "", "");
        final PostViewActivity activity = openPost("question");
        final ListView list = (ListView) activity.findViewById(R.id.lvComment);
        // The comment count shows 2 while the list holds only the header, until an option is
        // picked.
        Backend.idleUntil(() -> ((TextView) activity.findViewById(R.id.txtComment)).getText().toString().equals("2"));
        assertEquals(1, list.getAdapter().getCount());
        // Picking an option makes both comments appear in the list.
        activity.findViewById(R.id.txtQuesOpt2).performClick();
        Backend.idleUntil(() -> list.getCount() == 3);
    }

    @Test
    public void videoTapWithNoPlayerAppShowsServiceMissingDialog() throws Exception {
        post("post", "https://www.youtube.com/watch?v=abc123", "");
        PostViewActivity activity = openPost("post");
        // With no player app installed, the tap shows the service-missing dialog and starts no
        // activity.
        activity.findViewById(R.id.imgItem).performClick();
        Dialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Get YouTube App", shadowOf((android.app.AlertDialog) dialog).getTitle().toString());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void publishPostCropsResizesSendsAndServesTheImage() throws Exception {
        post("post", "", Uri.fromFile(png("post.png", 60, 30)).toString());
        // Sets up the SDK's init provider so it has run before PublishPost is built.
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        PublishPost publish = Robolectric.buildActivity(PublishPost.class, new Intent().putExtra("post_id", "301")).setup().get();
        final ImageView image = (ImageView) publish.findViewById(R.id.ivPostImage);
        Backend.idleUntil(() -> image.getDrawable() != null);
        publish.findViewById(R.id.rlPostImage).performClick();
        Intent crop = shadowOf(publish).getNextStartedActivity();
        // The image is written to the file the crop intent points at before the crop screen opens.
        assertTrue(new File(crop.getData().getPath()).length() > 0);
        Activity cropScreen = Robolectric.buildActivity(Class.forName(crop.getComponent().getClassName())
                .asSubclass(Activity.class), crop).setup().get();
        // The crop screen's last child under its root layout is tapped as its confirm control, and
        // its result must return the same file URI.
        ViewGroup screen = (ViewGroup) ((ViewGroup) cropScreen.findViewById(android.R.id.content)).getChildAt(0);
        screen.getChildAt(screen.getChildCount() - 1).performClick();
        ShadowActivity cropShadow = shadowOf(cropScreen);
        assertEquals(crop.getData(), cropShadow.getResultIntent().getData());
        // Hands the crop result back to PublishPost, as the platform would when the crop screen
        // finishes.
        shadowOf(publish).receiveResult(crop, cropShadow.getResultCode(), cropShadow.getResultIntent());
        final Drawable cropped = image.getDrawable();
        // Waits until the image view holds a different drawable, the resized result.
        Backend.idleUntil(() -> image.getDrawable() != cropped);
        Bitmap resized = ((BitmapDrawable) image.getDrawable()).getBitmap();

        // What is sent is the resized image, and the server serves those bytes where it says.
        byte[] sent = Base64.decode(AppUtils.encodeToBase64(resized), Base64.DEFAULT);
        publish.findViewById(R.id.btnPublish).performClick();
        // Publishing is finished once PublishPost starts its next screen. The stored post's image
        // URL is read only after that.
        Backend.idleUntil(() -> shadowOf(publish).peekNextStartedActivity() != null);
        AppDatabase.getInstance().open();
        String url = AppDatabase.getInstance().getPost("301").getImageUrl();
        AppDatabase.getInstance().close();
        try (InputStream in = new URL(url).openStream()) {
            // The bytes served at the stored URL must equal exactly the bytes that were sent.
            assertArrayEquals(sent, in.readAllBytes());
        }
    }

    @Test
    public void animatedListShowsItsRows() throws Exception {
        Activity activity = Robolectric.buildActivity(UniversityActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // Advancing the looper by one second lets the entry animation end, so the first row's
        // alpha is back at 1.
        shadowOf(getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(20, list.getAdapter().getItemCount());
        View first = list.getLayoutManager().findViewByPosition(0);
        assertEquals(1f, first.getAlpha(), 0.01f);
        assertEquals("ITM University Raipur", ((TextView) first.findViewById(R.id.tvTitle1)).getText().toString());
    }
}
