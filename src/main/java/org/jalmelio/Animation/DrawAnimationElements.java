/*
 * Holds public animation playback state for four tracks (alpha A, position P, rotation R, scale
 * S). Each track has a keyframe index, a frame counter, the current and previous keyframe times,
 * and segment start values; alpha starts at 255.
 */
package org.jalmelio.Animation;

public abstract class DrawAnimationElements {
    public long animATime;
    public long animPTime;
    public long animRTime;
    public long animSTime;
    public int anim_angle;
    public int anim_scaleH;
    public int anim_scaleW;
    public long beginATime;
    public long beginPTime;
    public long beginRTime;
    public long beginSTime;
    public int curAlpaIndex;
    public int curPositionIndex;
    public int curRotateIndex;
    public int curScaleIndex;
    public long lastATime;
    public int lastAngle;
    public long lastPTime;
    public long lastRTime;
    public long lastSTime;
    public int lasth;
    public int lastw;
    public int lastx;
    public int lasty;
    public float oldh;
    public float oldw;
    public float oldx;
    public float oldy;
    public boolean releasePosition;
    public boolean releaseRotate;
    public boolean releaseScale;
    public boolean releaseAlpa = false;
    /**
     * Every track starts enabled, so each is tried at least once.
     */
    public boolean isPosition = true;
    public boolean isRotation = true;
    public boolean isScale = true;
    public boolean isAlpa = true;
    public int anim_alpa = 255;
    public int lastAlpa = 255;
}
