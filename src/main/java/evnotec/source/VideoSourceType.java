/*
 * The two kinds of video source that the manager can make current.
 */
package evnotec.source;

public enum VideoSourceType {
    CAMERA,
    REMOTE
}
