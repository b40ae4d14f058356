/*
 * Immutable value object that pairs an opened Camera with its id, facing and rotation angle, so
 * callers can pass one handle around instead of four separate values; toString prints the id,
 * facing and orientation for logs.
 */
package camera;

import android.hardware.Camera;

public final class CameraDescriptor {

    private final int id;
    private final Camera camera;

    /**
     * 摄像头朝向
     */
    private final CameraFacing facing;

    /**
     * 摄像头朝向旋转角度
     */
    private final int orientation;

    public CameraDescriptor(int id, Camera camera, CameraFacing facing, int orientation) {
        this.id = id;
        this.camera = camera;
        this.facing = facing;
        this.orientation = orientation;
    }

    public Camera getCamera() {
        return camera;
    }

    public CameraFacing getFacing() {
        return facing;
    }

    public int getOrientation() {
        return orientation;
    }

    @Override
    public String toString() {
        return "Camera #" + id + " : " + facing + "," + orientation;
    }
}
