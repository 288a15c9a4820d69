/*
 * onStart picks the first camera with the wanted facing, opens it, sets orientation, the largest
 * preview size up to 1920 wide and continuous focus. The preview starts only once both the camera
 * and the TextureView's SurfaceTexture exist, whichever arrives second. onStop releases the
 * camera, and switchCamera flips the facing and reopens. The container measures itself square and
 * makes the TextureView taller by the preview ratio, centred, so the excess is cropped.
 * takePicture blocks re-entry with isTaking, saves on a background thread and then returns to the
 * UI thread to restart the preview and notify the activity.
 */
package com.solberia.wisecamera.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.solberia.wisecamera.CameraActivity;
import com.solberia.wisecamera.SweetApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * The camera of the home screen on android.hardware.Camera: a square live preview (the camera's
 * preview is centred and cropped to the square), torch on/off, front/back switch, and taking a
 * picture, which is turned upright, cut to the square shown, saved as a JPEG at
 * SweetApplication's image path and then handed to the bound CameraActivity's postTakePhoto().
 */
public class SquareCameraContainer extends FrameLayout implements TextureView.SurfaceTextureListener {
    private static final String TAG = "SquareCameraContainer";
    private final TextureView mPreview;
    private Camera mCamera;
    /**
     * Stays -1 while no camera with mFacing has been found.
     */
    private int mCameraId = -1;
    private int mFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private int mDisplayOrientation;
    /**
     * Clockwise degrees that turn the captured JPEG upright. mDisplayOrientation is the preview's
     * rotation, which differs from this value for the front camera.
     */
    private int mPictureRotation;
    /**
     * Long side over short side of the chosen preview size, 4:3 until onStart picks one. onMeasure
     * uses it for the TextureView's height.
     */
    private float mPreviewRatio = 4f / 3f;
    private SurfaceTexture mSurface;
    private CameraActivity mActivity;
    /**
     * Set while a capture is in flight, so a second takePicture is ignored until the save's
     * UI-thread step or onStop clears it.
     */
    private boolean isTaking;

    public SquareCameraContainer(Context context) {
        this(context, null);
    }

    public SquareCameraContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        mPreview = new TextureView(context);
        mPreview.setSurfaceTextureListener(this);
        addView(mPreview);
    }

    public void bindActivity(CameraActivity activity) {
        mActivity = activity;
    }

    /** Square as wide as it is allowed; the preview inside keeps the camera's aspect and is cropped. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // With an unspecified height (e.g. inside a scroll view), the width alone decides.
        // Otherwise the smaller side wins, so 1080×1500 gives a 1080 square.
        int side = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? width : Math.min(width, height);
        setMeasuredDimension(side, side);
        // The texture is as wide as the square and taller by the ratio, e.g. 1080 × 4/3 = 1440
        // high. The ratio is at least 1, so the texture is never shorter than the square.
        mPreview.measure(MeasureSpec.makeMeasureSpec(side, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.round(side * mPreviewRatio), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // A negative offset centres the taller texture. For example, (1080 - 1440) / 2 = -180, so
        // 180 px overhang top and bottom and the parent's child clipping hides them.
        int offset = ((bottom - top) - mPreview.getMeasuredHeight()) / 2;
        mPreview.layout(0, offset, mPreview.getMeasuredWidth(), offset + mPreview.getMeasuredHeight());
    }

    /** Opens the camera; calling it again while it is open does nothing. */
    public void onStart() {
        if (mCamera != null) {
            return;
        }
        int count = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Reset so that a failed search is not mistaken for the previous camera's id.
        mCameraId = -1;
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            // The break leaves info holding the chosen camera's data, which the orientation code
            // below reads.
            if (info.facing == mFacing) {
                mCameraId = i;
                break;
            }
        }
        if (mCameraId < 0) {
            Log.w(TAG, "no camera facing " + mFacing);
            return;
        }
        try {
            mCamera = Camera.open(mCameraId);
        } catch (RuntimeException e) {
            Log.w(TAG, "camera busy", e);
            mCamera = null;
            return;
        }
        // Back camera with orientation 90 and screen at 0: picture (90 - 0 + 360) % 360 = 90, and
        // the display uses 90 as well. Front camera with orientation 270 and screen at 0: picture
        // (270 + 0) % 360 = 270, display (360 - 270) % 360 = 90.
        int degrees = screenDegrees();
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            mPictureRotation = (info.orientation + degrees) % 360;
            mDisplayOrientation = (360 - mPictureRotation) % 360;
        } else {
            mPictureRotation = (info.orientation - degrees + 360) % 360;
            mDisplayOrientation = mPictureRotation;
        }
        mCamera.setDisplayOrientation(mDisplayOrientation);
        Camera.Parameters parameters = mCamera.getParameters();
        Camera.Size size = largest(parameters.getSupportedPreviewSizes());
        if (size != null) {
            parameters.setPreviewSize(size.width, size.height);
            // For example, 1920×1080 gives 16/9 ≈ 1.78, so a 1080 square gets a 1920-high texture.
            mPreviewRatio = (float) Math.max(size.width, size.height) / Math.min(size.width, size.height);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        mCamera.setParameters(parameters);
        // Asks for a new layout so that onMeasure reads the new mPreviewRatio.
        requestLayout();
        // Does nothing if the surface is not there yet; onSurfaceTextureAvailable starts the
        // preview later.
        startPreview();
    }

    public void onStop() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        // Cleared so that a capture can start after reopening.
        isTaking = false;
    }

    public void switchCamera() {
        if (Camera.getNumberOfCameras() < 2) {
            return;
        }
        mFacing = mFacing == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        // A full reopen, because the new facing changes the id, orientation and preview size.
        onStop();
        onStart();
    }

    /** The current flash mode, "off" when there is no camera or no flash. */
    public String getFlashLightState() {
        if (mCamera == null) {
            return Camera.Parameters.FLASH_MODE_OFF;
        }
        String mode = mCamera.getParameters().getFlashMode();
        return mode == null ? Camera.Parameters.FLASH_MODE_OFF : mode;
    }

    public void lightOn() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void lightOff() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlashMode(String mode) {
        if (mCamera == null) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        // A mode the camera does not list is ignored without error. getSupportedFlashModes returns
        // null on a camera without flash.
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
            mCamera.setParameters(parameters);
        }
    }

    public void takePicture() {
        if (mCamera == null || isTaking) {
            return;
        }
        isTaking = true;
        // Copied now so that a switchCamera during capture cannot change how this photo is rotated
        // or mirrored.
        final boolean front = mFacing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        final int rotation = mPictureRotation;
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(final byte[] data, Camera camera) {
                // Decoding, rotating and writing a full-size JPEG runs off the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final boolean saved = save(data, rotation, front, SweetApplication.CONTEXT.getImagePath());
                        // Back on the UI thread: the camera stops its preview after a capture, so
                        // the preview is restarted here. isTaking is cleared only at this point.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                isTaking = false;
                                startPreview();
                                if (saved && mActivity != null) {
                                    mActivity.postTakePhoto();
                                }
                            }
                        });
                    }
                }, "camera-save").start();
            }
        });
    }

    /** Turns the JPEG upright, cuts out the centred square and writes it to path. */
    static boolean save(byte[] data, int rotation, boolean front, String path) {
        // A null or undecodable array and a null path both return false, so the activity is not
        // notified.
        Bitmap picture = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
        if (picture == null || path == null) {
            Log.w(TAG, "no picture to save");
            return false;
        }
        // For a 4000×3000 shot, side is 3000, the x offset is 500 and the y offset 0. The crop
        // region is taken from the unrotated image, and createBitmap then applies the matrix to
        // it.
        int side = Math.min(picture.getWidth(), picture.getHeight());
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        if (front) {
            // Front-camera images are flipped horizontally after rotation.
            matrix.postScale(-1, 1);
        }
        Bitmap square = Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2, (picture.getHeight() - side) / 2,
                side, side, matrix, true);
        File file = new File(path);
        File dir = file.getParentFile();
        // A parent directory that cannot be created fails the save before any stream is opened.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // JPEG quality 90; compress's own result becomes the return value.
            return square.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.w(TAG, "save failed", e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private void startPreview() {
        // Needs both an open camera and a surface. It is called from onStart, from
        // onSurfaceTextureAvailable and after a capture, so whichever of these comes last starts
        // the preview.
        if (mCamera == null || mSurface == null) {
            return;
        }
        try {
            mCamera.setPreviewTexture(mSurface);
            mCamera.startPreview();
        } catch (IOException e) {
            Log.w(TAG, "preview failed", e);
        }
    }

    /**
     * Display rotation in degrees; a context that is not an Activity counts as 0.
     */
    private int screenDegrees() {
        if (getContext() instanceof Activity) {
            switch (((Activity) getContext()).getWindowManager().getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_90: return 90;
                case Surface.ROTATION_180: return 180;
                case Surface.ROTATION_270: return 270;
                default: return 0;
            }
        }
        return 0;
    }

    private static Camera.Size largest(List<Camera.Size> sizes) {
        Camera.Size best = null;
        if (sizes != null) {
            for (Camera.Size s : sizes) {
                // Sizes wider than 1920 are skipped, and the largest area wins among the rest,
                // e.g. 1920×1080 over 1280×720. If none qualifies, null leaves the camera's
                // default size and the previous mPreviewRatio.
                if (s.width <= 1920 && (best == null || s.width * s.height > best.width * best.height)) {
                    best = s;
                }
            }
        }
        return best;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        mSurface = surface;
        startPreview();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // The preview stops with the surface, but the camera stays open, so a new surface restarts
        // the preview.
        if (mCamera != null) {
            mCamera.stopPreview();
        }
        mSurface = null;
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
