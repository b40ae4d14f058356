/*
 * Two-valued tag for whether a camera faces the back or the front.
 */
package camera;

public enum CameraFacing {


    /**
     * 后置摄像头
     */
    BACK,

    /**
     * 前置摄像头
     */
    FRONT
}
