package evnotec.camera;

import android.hardware.Camera;

/**
 * Which camera the client opens. The id is the Camera.CameraInfo facing value that
 * CameraClient compares against each device's facing.
 */
public enum CameraMode {
    FRONT(Camera.CameraInfo.CAMERA_FACING_FRONT),
    BACK(Camera.CameraInfo.CAMERA_FACING_BACK);

    private final int id;

    CameraMode(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /** The other facing, used when the camera is switched. */
    public CameraMode swap() {
        return this == FRONT ? BACK : FRONT;
    }
}
