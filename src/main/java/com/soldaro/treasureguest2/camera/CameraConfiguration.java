/*
 * Configures the legacy Camera preview in two calls that share mPreviewResolution.
 * initFromCameraParameters picks and stores the preview size closest to the screen, and
 * setDesiredCameraParameters then applies that size and, outside safe mode, the first focus mode
 * the camera supports from a fixed preference list. If init has not run, the stored size is null
 * and no size is applied.
 */
package com.soldaro.treasureguest2.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.DisplayMetrics;

import java.util.List;

/**
 * Chooses the preview size closest to the screen and applies it, with a continuous or auto focus
 * mode when the camera has one.
 */
public class CameraConfiguration {
    private Context mContext;
    private Point mPreviewResolution;

    public CameraConfiguration(Context context) {
        mContext = context;
    }

    public void initFromCameraParameters(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        // Preview sizes are given in the sensor's landscape orientation, so the screen is too.
        int screenWidth = Math.max(metrics.widthPixels, metrics.heightPixels);
        int screenHeight = Math.min(metrics.widthPixels, metrics.heightPixels);
        mPreviewResolution = findBestPreviewSize(parameters, screenWidth, screenHeight);
    }

    private Point findBestPreviewSize(Camera.Parameters parameters, int screenWidth, int screenHeight) {
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        // With no supported list, falls back to the current preview size, or to null if even that
        // is missing; a null result later means no size is set.
        if (sizes == null || sizes.isEmpty()) {
            Camera.Size current = parameters.getPreviewSize();
            return current == null ? null : new Point(current.width, current.height);
        }
        Camera.Size best = null;
        int bestDiff = Integer.MAX_VALUE;
        for (Camera.Size size : sizes) {
            // Scores each size by the summed width and height distance from the screen: on
            // 1920x1080, 1920x1088 scores 8 and 1280x720 scores 1000, so the first wins. Only a
            // strictly lower score replaces the best, so ties keep the earlier size.
            int diff = Math.abs(size.width - screenWidth) + Math.abs(size.height - screenHeight);
            if (diff < bestDiff) {
                bestDiff = diff;
                best = size;
            }
        }
        return new Point(best.width, best.height);
    }

    /**
     * In safe mode only the preview size is applied.
     */
    public void setDesiredCameraParameters(Camera camera, boolean safeMode) {
        Camera.Parameters parameters = camera.getParameters();
        if (parameters == null) {
            return;
        }
        if (mPreviewResolution != null) {
            parameters.setPreviewSize(mPreviewResolution.x, mPreviewResolution.y);
        }
        if (!safeMode) {
            // Tries continuous picture, then continuous video, then auto, and keeps the first the
            // camera lists; if none is listed, the focus mode is left as the camera had it.
            String focusMode = findFocusMode(parameters.getSupportedFocusModes(),
                    Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE,
                    Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO,
                    Camera.Parameters.FOCUS_MODE_AUTO);
            if (focusMode != null) {
                parameters.setFocusMode(focusMode);
            }
        }
        camera.setParameters(parameters);
    }

    private static String findFocusMode(List<String> supported, String... desired) {
        // A null support list means no mode can be chosen, which the caller treats like no match.
        if (supported == null) {
            return null;
        }
        for (String mode : desired) {
            if (supported.contains(mode)) {
                return mode;
            }
        }
        return null;
    }
}
