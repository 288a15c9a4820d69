/*
 * Drives the photo album through Robolectric against an in-memory media store. Each test seeds
 * three pictures with different add times, then checks the camera screen's album strip, the full
 * album screen and its folder picker. The nested provider answers the content resolver's image
 * queries, and picture() writes a real JPEG and registers its row there, so setUp must register
 * the provider before any picture is inserted. The first test follows a pick from the album screen
 * back to the camera screen and on to the AI screen. The last checks that a permission answer
 * arriving after the album fragment was removed raises no RxJava error.
 */
package com.solberia.wisecamera.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.solberia.wisecamera.CameraActivity;
import com.solberia.wisecamera.R;
import com.solberia.wisecamera.SweetApplication;
import com.solberia.wisecamera.ai.view.AiActivity;
import com.solberia.wisecamera.album.ui.AlbumActivity;
import com.solberia.wisecamera.album.ui.AlbumFragment;
import com.solberia.wisecamera.camera.CameraHome;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;


@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumTest {
    /**
     * Paths the assertions compare with: the oldest picture (added at 1000 s) and the one added at
     * 2000 s, which the strip treats as its newest.
     */
    private File older;
    private File newest;

    /** The device's media store: one table of pictures, as MediaStore.Images.Media serves it. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Created with a null path, so the database lives in memory; each provider instance starts
         * with an empty table and nothing outlives the test.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // Holds only the columns picture() fills, plus the row id; a projection or sort naming
            // any other column makes SQLite fail.
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, date_added INTEGER, mime_type TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The URI is ignored and grouping is off, so every image query, whatever its path,
            // reads the one table with the caller's projection, filter and order.
            return db.query("images", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Appends the new row id to the caller's URI; a failed insert returns -1, which is
            // appended unchanged.
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        @Override
        public String getType(Uri uri) {
            return "vnd.android.cursor.dir/image";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete("images", selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update("images", values, selection, args);
        }
    }

    /**
     * Writes a 40x30 green JPEG into the cache subfolder named by folder and registers it with
     * DATE_ADDED in seconds. That folder becomes the picture's parent directory, and the add time
     * sets its place in newest-first order.
     */
    private static File picture(String folder, String name, long addedSeconds) throws Exception {
        File dir = new File(SweetApplication.CONTEXT.getCacheDir(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(CameraHome.jpeg(40, 30, Color.GREEN));
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.DATE_ADDED, addedSeconds);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        SweetApplication.CONTEXT.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    @Before
    public void setUp() throws Exception {
        CameraHome.grantedDevice();
        // Must come before the pictures are added, because the inserts go through the content
        // resolver to whichever provider holds MediaStore.AUTHORITY.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        older = picture("Shop", "coat.jpg", 1_000);
        // This picture has the largest add time (3000), yet the first test expects two pictures
        // with shirt.jpg (2000) first, so it is expected to be left out of the album.
        picture("launch", "launchV1.jpg", 3_000);
        newest = picture("Camera", "shirt.jpg", 2_000);
    }

    @After
    public void tearDown() {
        CameraHome.closeAll();
    }

    /**
     * Waits up to 5 s, running the main looper between checks, until the fragment has a view and
     * its list holds at least one picture. The load finishes asynchronously, so reading the
     * adapter right after start would see zero.
     */
    private static RecyclerView strip(final AlbumFragment fragment) throws Exception {
        assertTrue(CameraHome.idleUntil(() -> fragment.getView() != null
                && ((RecyclerView) fragment.getView().findViewById(R.id.rv_album)).getAdapter().getItemCount() > 0, 5000));
        return fragment.getView().findViewById(R.id.rv_album);
    }

    @Test
    public void drawerShowsPicturesNewestFirstAndPickFromAlbumComesBack() throws Exception {
        final CameraActivity camera = CameraHome.startCamera().get();
        AlbumFragment fragment = (AlbumFragment) camera.getSupportFragmentManager().findFragmentById(R.id.ll_menu_group);
        // Two of the three seeded pictures are shown, and the default choice is the newer of those
        // two.
        assertEquals(2, strip(fragment).getAdapter().getItemCount());
        assertEquals(newest.getAbsolutePath(), fragment.getChooseFilePath());

        View pull = fragment.getView().findViewById(R.id.pl_layout);
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point, 50 ms apart, make a tap on the pull area, which is
        // expected to open the album screen for a result.
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        ShadowActivity.IntentForResult request = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(AlbumActivity.class.getName(), request.intent.getComponent().getClassName());

        // Robolectric records the started intent but doesn't launch it, so the album screen is
        // built here from that same intent.
        ActivityController<AlbumActivity> controller = Robolectric.buildActivity(AlbumActivity.class, request.intent).setup();
        final AlbumActivity album = controller.get();
        final RecyclerView grid = album.findViewById(R.id.rv_album);
        // Waits for laid-out children as well as adapter items, since
        // findViewHolderForAdapterPosition returns null for rows that have no view yet.
        assertTrue(CameraHome.idleUntil(() -> grid.getAdapter().getItemCount() == 2 && grid.getChildCount() == 2, 5000));
        assertEquals("所有图片", ((TextView) album.findViewById(R.id.tv_folder)).getText().toString());
        // Position 1 in newest-first order is coat.jpg (1000), the older picture.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();

        assertTrue(album.isFinishing());
        assertEquals(101, shadowOf(album).getResultCode());
        Intent result = shadowOf(album).getResultIntent();
        assertEquals(1, result.getIntExtra("position", -1));
        assertNotNull(SweetApplication.getmAlbumFolderInfo());

        // Hands the album's result back to the camera screen with the request's intent, which
        // should move the fragment's choice to position 1 of the same list.
        shadowOf(camera).receiveResult(request.intent, 101, result);
        assertEquals(older.getAbsolutePath(), fragment.getChooseFilePath());
        camera.findViewById(R.id.ll_menu).performClick();
        // Gives the main looper 600 ms to run the work posted by the menu click before the shutter
        // is pressed.
        CameraHome.idle(600);
        camera.findViewById(R.id.ll_take).performClick();
        Intent ai = CameraHome.nextStarted(camera);
        assertEquals(AiActivity.class.getName(), ai.getComponent().getClassName());
        // The AI screen receives the picked file, not a new photo.
        assertEquals(older.getAbsolutePath(), ai.getStringExtra("image_path"));
    }

    @Test
    public void folderPickerSwitchesTheGrid() throws Exception {
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class,
                new Intent(SweetApplication.CONTEXT, AlbumActivity.class).putExtra("mAlbumPostion", 7)).setup().get();
        final RecyclerView grid = album.findViewById(R.id.rv_album);
        assertTrue(CameraHome.idleUntil(() -> grid.getAdapter().getItemCount() == 2, 5000));

        album.findViewById(R.id.ll_folder).performClick();
        CameraHome.idle(500);
        View popup = shadowOf(SweetApplication.CONTEXT).getLatestPopupWindow().getContentView();
        RecyclerView folders = popup.findViewById(R.id.lv_data);
        assertEquals(3, folders.getAdapter().getItemCount());
        folders.findViewHolderForAdapterPosition(2).itemView.performClick();
        CameraHome.idle(500);

        assertEquals("Shop", ((TextView) album.findViewById(R.id.tv_folder)).getText().toString());
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    @Test
    public void storageAnswerAfterTheFragmentLeftIsDropped() {
        CameraActivity camera = CameraHome.startCamera().get();
        // Storage is denied, so the fragment's request goes to the system and stays open, leaving
        // an answer to deliver later.
        shadowOf(SweetApplication.CONTEXT).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FragmentManager fm = camera.getSupportFragmentManager();
        // Adds the RxPermissions helper fragment by hand under its tag, with commitNow, so it
        // exists before the album fragment asks for storage.
        fm.beginTransaction().add(new RxPermissions.PermissionsFragment(), "RxPermissions").commitNow();
        AlbumFragment fragment = new AlbumFragment();
        fm.beginTransaction().add(R.id.ll_menu_group, fragment).commitNow();
        ShadowActivity.PermissionsRequest request = shadowOf(camera).getLastRequestedPermission();
        // The fragment leaves before the answer arrives, which is the case under test.
        fm.beginTransaction().remove(fragment).commitNow();

        List<Throwable> crashes = new ArrayList<>();
        // Errors that RxJava can't deliver go to this handler instead of being thrown, so any
        // caused by the late answer are collected here.
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            camera.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[] {PackageManager.PERMISSION_GRANTED});
        } finally {
            // Reset even if the callback throws, so later tests get RxJava's default handling.
            RxJavaPlugins.setErrorHandler(null);
        }
        // Compared as text so that a failure prints the collected errors.
        assertEquals("[]", crashes.toString());
    }
}
