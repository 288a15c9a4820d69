/*
 * Drives the product-search screen under Robolectric against the stub server. A generated JPEG's
 * path and a picture URL go in as intent extras, and the test waits for the result grid to fill.
 * It then lays the grid out so that view holders exist, and checks titles, prices and the page a
 * tapped item opens. The third test calls ShoppingPresenter directly through a recording
 * IFoundView to check the order of callbacks when the picture URL is empty. waitFor polls while
 * idling the main looper, so that results from background work reach the UI.
 */
package com.solberia.wisecamera.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solberia.wisecamera.R;
import com.solberia.wisecamera.SweetApplication;
import com.solberia.wisecamera.common.presenter.ComplicatePresenter;
import com.solberia.wisecamera.shop.entity.ProductEntity;
import com.solberia.wisecamera.shop.entity.ShoppingEntity;
import com.solberia.wisecamera.shop.presenter.ShoppingPresenter;
import com.solberia.wisecamera.shop.view.ProductActivity;

import huawei.wisecamera.foundation.arch.protocol.IFoundView;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import stubserver.StubServer;

/** Conscrypt off: the stub server's TLS (JD's host) runs on the JDK's provider, which Conscrypt breaks. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ProductActivityTest {
    /** The server's picture URL of the photo, as the result screens pass it. */
    private static final String RED_URL = "http://shop-sdk.example/shop/v1/img?c=c01020";

    @BeforeClass
    public static void server() {
        // Runs once for the class, so the server is up before any activity or presenter sends its
        // first request.
        StubServer.start();
    }

    /** A photo of a red garment on a light ground, as a JPEG file. */
    private static File redPhoto() throws Exception {
        // Builds a 300x400 RGB image: first a light background over the whole frame, then a
        // 240x340 rectangle in the garment colour, inset 30 px on each side (30+240+30 = 300,
        // 30+340+30 = 400), so the garment covers most of the picture.
        BufferedImage img = new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.setColor(new Color(0xeeeeee));
        g.fillRect(0, 0, 300, 400);
        g.setColor(new Color(0xc01020));
        g.fillRect(30, 30, 240, 340);
        // Encodes the image to memory first and then writes it in one go, so the file holds a
        // complete JPEG. deleteOnExit removes it when the JVM ends, not after each test.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        File file = File.createTempFile("photo", ".jpg");
        file.deleteOnExit();
        Files.write(file.toPath(), out.toByteArray());
        return file;
    }

    /**
     * Polls done every 20 ms for at most 15 s and idles the main looper after each sleep, so
     * callbacks posted from background threads run. On timeout it returns quietly, which leaves
     * the caller's assertions to fail.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Puts the path and URL under the two extra keys the screen reads, then runs the activity
     * through setup() (create, start, resume) and waits until the grid holds at least one item.
     */
    private static ProductActivity start(String path, String url) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class);
        intent.putExtra("search_imgpath", path);
        intent.putExtra("search_imgpurl", url);
        ProductActivity activity = Robolectric.buildActivity(ProductActivity.class, intent).setup().get();
        RecyclerView grid = activity.findViewById(R.id.rv_product);
        waitFor(() -> grid.getAdapter().getItemCount() > 0);
        // Measuring and laying out the grid at an exact 1080x4000 lets the RecyclerView bind
        // holders for its first rows. findViewHolderForAdapterPosition returns null for a position
        // that is not laid out, and the callers would then throw a NullPointerException.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 4000);
        return activity;
    }

    /**
     * Reads the tv_detail text from the holder at position. That position must already have been
     * laid out by start().
     */
    private static String title(RecyclerView grid, int position) {
        return ((TextView) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_detail)).getText().toString();
    }

    /** As the result screen sends it: the photo's path and URL, and the cropped garment in SweetApplication's slot. */
    @Test
    public void aCroppedGarmentListsProductsOfBothSearchesAndATapOpensOne() throws Exception {
        File photo = redPhoto();
        // Puts the cropped bytes in the application-wide slot before the screen starts. The
        // assertNull further down checks that the slot is empty once the results are listed.
        SweetApplication.setPicShotByteArray(Files.readAllBytes(photo.toPath()));
        ProductActivity activity = start(photo.getPath(), RED_URL);
        RecyclerView grid = activity.findViewById(R.id.rv_product);

        // JD and Pailitao interleaved, each nearest the garment's colour first
        assertEquals(12, grid.getAdapter().getItemCount());
        assertEquals("纯棉圆领短袖T恤 正红", title(grid, 0));
        assertEquals("复古格纹衬衫 酒红", title(grid, 1));
        // The price is compared exactly as displayed, with the full-width yen sign and two
        // decimals.
        assertEquals("￥79.00", ((TextView) grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_price)).getText().toString());
        assertNull(SweetApplication.getmPicShotByteArray());

        // Taps the second item. getNextStartedActivity takes the queued ACTION_VIEW intent off the
        // shadow's queue, and its data is that item's page.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://shop-sdk.example/pailitao/v1/item?id=520001", page.getDataString());
    }

    /** The JD search cannot read the picture's URL: the merge still delivers the Pailitao half. */
    @Test
    public void whenOneSearchFailsTheOtherIsStillListed() throws Exception {
        File photo = redPhoto();
        // Uses a URL the stub server has no picture for, so only one search can succeed. The grid
        // then holds 6 items, half of the 12 above, and the item that was second in the first test
        // is now first.
        ProductActivity activity = start(photo.getPath(), "http://shop-sdk.example/no/such/picture.jpg");
        RecyclerView grid = activity.findViewById(R.id.rv_product);

        assertEquals(6, grid.getAdapter().getItemCount());
        assertEquals("复古格纹衬衫 酒红", title(grid, 0));
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("http://shop-sdk.example/pailitao/v1/item?id=520001", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /** Without a picture URL the JD half counts as empty, and the merged result still ends the loading. */
    @Test
    public void anEmptyPictureUrlStillEndsTheSearch() throws Exception {
        File photo = redPhoto();
        List<String> calls = new ArrayList<>();
        List<Object> results = new ArrayList<>();
        // A recording view: each callback appends "<event> <key>" to calls, onSuccess also keeps
        // the result, and onProgress is ignored.
        IFoundView view = new IFoundView() {
            public Context context() {
                return RuntimeEnvironment.getApplication();
            }

            public void start(String key, String dialogTxt, boolean cancelable) {
                calls.add("start " + key);
            }

            public void onProgress(String key, int total, int progress) {
            }

            public void onFail(String key, String reason) {
                calls.add("fail " + key);
            }

            public void onFinish(String key) {
                calls.add("finish " + key);
            }

            public void onSuccess(String key, Object result) {
                calls.add("success " + key);
                results.add(result);
            }
        };
        // Calls the presenter directly with an empty URL. Its result arrives later, so waitFor
        // polls until onSuccess has stored something.
        new ShoppingPresenter(view).complicateSearch(photo.getPath(), "");
        waitFor(() -> !results.isEmpty());

        String key = ComplicatePresenter.ACTION_COMPLICATE_REQUEST;
        // Expects start, then finish, then success, all under the complicate-request key. No fail
        // entry appears, even though one half had no URL.
        assertEquals(Arrays.asList("start " + key, "finish " + key, "success " + key), calls);
        List<ProductEntity> products = ((ShoppingEntity) results.get(0)).getProductList();
        assertEquals(6, products.size());
        // All six products carry the same type, 1, since only one search contributed.
        assertTrue(products.stream().allMatch(p -> p.getType() == 1));
    }
}
