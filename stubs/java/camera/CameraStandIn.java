// Stand-in for the device camera: the host has no camera, so a run or a test hands the QR scanner
// the preview frame it will see next.
package camera;

import android.graphics.Bitmap;

public class CameraStandIn {

    /**
     * The frame the camera shows next, or null when there is nothing in front of it.
     */
    public static Bitmap nextFrame;

    /**
     * Returns the waiting frame and clears it, so each frame is seen once.
     */
    public static Bitmap takeFrame() {
        Bitmap frame = nextFrame;
        nextFrame = null;
        return frame;
    }
}
