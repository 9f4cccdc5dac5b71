/*
 * Opens ShowPhotoActivity and ShowImageListActivity directly with intent extras, idles the main
 * looper, and checks the shown drawable, the page counter text and the result of a delete. A
 * single photo is given as a data URL in "url" or as a file path in "name"; the pager takes
 * parallel "url" and "name" arrays plus a start "index". Deleting needs "editable" set to true,
 * goes through a confirmation dialog and ends with RESULT_OK, and the pager returns the deleted
 * names as a list under "name". Local files are written under the cache directory.
 */
package com.dianping.photo.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.view.View;

import com.dianping.base.widget.DPViewPager;
import com.dianping.imagemanager.DPZoomImageView;
import com.dianping.kmm.TestSupport;
import com.dianping.photo.PhotoFiles;
import com.jla.photo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** The image viewers: one photo (base64 or an address) and the pager of several, with delete. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoViewersTest {

    private File dir;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "viewer");
    }

    /**
     * Runs create, start and resume, then idles the main looper so work posted during setup has
     * finished before the caller reads views.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Both viewers use this same confirmation message. Pressing the positive button and then
     * idling lets the delete run before the caller checks the outcome.
     */
    private static void confirmDelete() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("确定删除图片吗?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void showsABase64PhotoAndDeletesIt() {
        // The 120×80 bitmap is compressed as lossless PNG and base64-encoded without line breaks,
        // so the decoded drawable has to come back at exactly 120×80.
        Bitmap picture = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        String url = "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
        ShowPhotoActivity activity = open(ShowPhotoActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShowPhotoActivity.class)
                .putExtra("url", url).putExtra("editable", true));

        Bitmap shown = ((BitmapDrawable) ((DPZoomImageView) activity.findViewById(R.id.iv_photo)).getDrawable()).getBitmap();
        assertEquals(120, shown.getWidth());
        assertEquals(80, shown.getHeight());

        // The delete button is found by its text, and it is there only because editable is true.
        PhotoFiles.tap(activity.getWindow().getDecorView(), "删除");
        confirmDelete();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void loadsALocalPhotoByName() throws Exception {
        File photo = PhotoFiles.jpeg(new File(dir, "shop.jpg"), 160, 90, 0);
        ShowPhotoActivity activity = open(ShowPhotoActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShowPhotoActivity.class)
                .putExtra("name", photo.getAbsolutePath()));
        final DPZoomImageView image = (DPZoomImageView) activity.findViewById(R.id.iv_photo);
        // A file-backed photo shows up later than setup, so the test waits for a bitmap drawable
        // before checking its width.
        TestSupport.until(() -> image.getDrawable() instanceof BitmapDrawable);
        assertEquals(160, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        // Without the editable extra, no delete button is shown.
        assertNull("not editable: no delete button", PhotoFiles.find(activity.getWindow().getDecorView(), "删除"));
    }

    @Test
    public void pagerDeletesTheShownPhotoAndReturnsItsName() throws Exception {
        String[] names = new String[3];
        String[] urls = new String[3];
        for (int i = 0; i < 3; i++) {
            names[i] = PhotoFiles.jpeg(new File(dir, "p" + i + ".jpg"), 100 + i, 100, 0).getAbsolutePath();
            urls[i] = "file://" + names[i];
        }
        ShowImageListActivity activity = open(ShowImageListActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShowImageListActivity.class)
                .putExtra("url", urls).putExtra("name", names).putExtra("index", 1).putExtra("editable", true));
        View decor = activity.getWindow().getDecorView();
        // Starting at index 1 of three shows the counter "2/3" and pager item 1.
        assertNotNull(PhotoFiles.find(decor, "2/3"));
        DPViewPager pager = (DPViewPager) activity.findViewById(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem());

        activity.findViewById(R.id.btn_delete).performClick();
        confirmDelete();
        // A second idle lets any work posted by the delete itself finish before the counter is
        // read.
        ShadowLooper.idleMainLooper();
        // After the middle photo is deleted, two remain. The current page is still number 2, now
        // p2, whose page is found by its url tag.
        assertNotNull(PhotoFiles.find(decor, "2/2"));
        assertEquals(urls[2], pager.findViewWithTag(urls[2]).getTag());

        // The result is read only after finish, and it lists just the deleted name, names[1].
        activity.finish();
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(new ArrayList<>(Arrays.asList(names[1])), result.getSerializableExtra("name"));
    }

    @Test
    public void aBase64AddressWithoutPictureShowsNothing() {
        // A data URL with nothing after the comma gives no picture: no drawable, and no delete
        // button even with editable true.
        ShowPhotoActivity activity = open(ShowPhotoActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShowPhotoActivity.class)
                .putExtra("url", "data:image/png;base64,").putExtra("editable", true));
        assertNull(((DPZoomImageView) activity.findViewById(R.id.iv_photo)).getDrawable());
        assertNull(PhotoFiles.find(activity.getWindow().getDecorView(), "删除"));

        String[] urls = {"data:image/png;base64,", "data:image/png;base64,"};
        // The pager still opens with two empty pages and counts them, starting at 1/2 because no
        // index is given.
        ShowImageListActivity list = open(ShowImageListActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShowImageListActivity.class)
                .putExtra("url", urls).putExtra("name", new String[]{"a", "b"}));
        assertNotNull(PhotoFiles.find(list.getWindow().getDecorView(), "1/2"));
    }
}
