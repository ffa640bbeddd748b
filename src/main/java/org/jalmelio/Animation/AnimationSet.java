/*
 * Advances up to four keyframe tracks of a Draw (rotation, position, alpha and scale) by one frame
 * per playAnimation call. Each track picks a keyframe list from the Draw's owning image: the
 * touch, release or normal list. It then uses the Draw's own index, frame counter and
 * last-keyframe fields to interpolate linearly toward the current keyframe, where nextTime = frame
 * count × AnimView.TIME_IN_FRAME is elapsed track time and keyframe times count from the track
 * start. Reaching a keyframe moves the index on, and running past the end wraps it to 0 and
 * restarts the count. A track whose list is empty is switched off, and once all four are off the
 * Draw's playAnimation flag is cleared.
 */
package org.jalmelio.Animation;

import java.util.Vector;

import org.melnovio.imagemainbug.AnimView;
import org.jalmelio.draw.Draw;
import org.jalmelio.elments.Image;

public class AnimationSet implements AnimationBase {
    /**
     * Tracks run in a fixed order and do not read each other's state. The all-off check comes
     * after the four players, so a track switched off in this same call already counts toward
     * clearing playAnimation.
     */
    @Override
    public void playAnimation(Draw d) {
        if (d.isRotation) {
            playRotationAnimation(d);
        }
        if (d.isPosition) {
            playPositionAnimation(d);
        }
        if (d.isAlpa) {
            playAlpaAnimation(d);
        }
        if (d.isScale) {
            playScaleAnimation(d);
        }
        if (!d.isScale && !d.isAlpa && !d.isPosition && !d.isRotation) {
            d.playAnimation = false;
        }
    }

    /**
     * Position is applied incrementally: each frame adds only the change since the previous frame
     * (sx - lastx) to x/y, or to the mask offsets mx/my when the image has a mask. Nothing happens
     * when the Draw has no owning image.
     */
    public void playPositionAnimation(Draw d) {
        Vector<Image.Animation> darray;
        if (d.ownImg != null) {
            // Touch takes priority over release, and each special list falls back to the normal
            // one when it is null or empty. The release list is used only while the view is in
            // release mode and this Draw's releasePosition is also set.
            if (d.animView.touchDraw) {
                darray = d.ownImg.getTouchPositionAnimation();
                if (darray == null || darray.size() <= 0) {
                    darray = d.ownImg.getPositionAnimation();
                }
            } else if (!d.animView.releaseDraw || !d.releasePosition) {
                darray = d.ownImg.getPositionAnimation();
            } else {
                darray = d.ownImg.getReleasePositionAnimation();
                if (darray == null || darray.size() <= 0) {
                    darray = d.ownImg.getPositionAnimation();
                }
            }
            if (darray != null && darray.size() > 0) {
                // An index past the end means the last keyframe was passed on an earlier frame, so
                // the track restarts. Position, mask and font-mask offsets return to the image's
                // base values, the segment bases are zeroed, and releasePosition is cleared so
                // release mode falls back to the normal list.
                if (d.curPositionIndex >= darray.size()) {
                    d.releasePosition = false;
                    d.curPositionIndex = 0;
                    d.lastPTime = 0L;
                    d.beginPTime = 0L;
                    d.x = d.ownImg.x;
                    d.y = d.ownImg.y;
                    if (d.ownImg.mask != null) {
                        d.mx = d.ownImg.mask.x;
                        d.my = d.ownImg.mask.y;
                    }
                    if (d.ownImg.fontmask != null) {
                        d.fx = d.ownImg.fontmask.x;
                        d.fy = d.ownImg.fontmask.y;
                    }
                    d.oldy = 0.0f;
                    d.oldx = 0.0f;
                    d.lastx = 0;
                    d.lasty = 0;
                }
                Image.PositionAnimation pa = (Image.PositionAnimation) darray.elementAt(d.curPositionIndex);
                d.animPTime = pa.time;
                // For a keyframe time at or above this bound, nothing moves and the index does not
                // advance, so the track holds where it is; releasePosition is also cleared.
                if (d.animPTime >= 100000000L) {
                    d.releasePosition = false;
                } else {
                    // a zero-time keyframe applies its offset at once and moves on to the next one
                    if (d.animPTime == 0) {
                        d.oldx = pa.x;
                        d.oldy = pa.y;
                        d.lastx = 0;
                        d.lasty = 0;
                        d.x += pa.x;
                        d.y += pa.y;
                        d.curPositionIndex++;
                        // If the zero-time keyframe was the last one, the track wraps here and the
                        // keyframe at index 0 becomes this frame's target.
                        if (d.curPositionIndex >= darray.size()) {
                            d.curPositionIndex = 0;
                            d.lastPTime = 0L;
                            d.beginPTime = 0L;
                            d.releasePosition = false;
                        }
                        pa = (Image.PositionAnimation) darray.elementAt(d.curPositionIndex);
                        d.animPTime = pa.time;
                    }
                    int sx = 0;
                    int sy = 0;
                    // beginPTime counts frames since the track (re)started and is not reset
                    // between keyframes, so nextTime is the total elapsed time, matching keyframe
                    // times measured from the track start.
                    d.beginPTime++;
                    long nextTime = d.beginPTime * AnimView.TIME_IN_FRAME;
                    if (d.animPTime != d.lastPTime) {
                        // Linear interpolation over the segment lastPTime..animPTime. For example,
                        // from oldx 0 to pa.x 30 with lastPTime 0 and animPTime 300, a frame whose
                        // nextTime is 100 gives sx = 30*100/300 = 10. The equal-times guard above
                        // skips the division when the segment has zero length.
                        sx = (int) (((pa.x - d.oldx) * (nextTime - d.lastPTime)) / (d.animPTime - d.lastPTime));
                        sy = (int) (((pa.y - d.oldy) * (nextTime - d.lastPTime)) / (d.animPTime - d.lastPTime));
                        // When nextTime overshoots the keyframe time, the step is capped at the
                        // full segment distance so the offset stops at the keyframe.
                        if (Math.abs(sx) > Math.abs(pa.x - d.oldx)) {
                            sx = (int) (pa.x - d.oldx);
                        }
                        if (Math.abs(sy) > Math.abs(pa.y - d.oldy)) {
                            sy = (int) (pa.y - d.oldy);
                        }
                        // Only the part not yet applied is added: with lastx 10 and a new sx of
                        // 20, the coordinate moves 10 further. With a mask, the mask offset moves
                        // instead of the image.
                        if (d.ownImg.mask != null) {
                            d.mx += sx - d.lastx;
                            d.my += sy - d.lasty;
                        } else {
                            d.x += sx - d.lastx;
                            d.y += sy - d.lasty;
                        }
                        d.lastx = sx;
                        d.lasty = sy;
                    }
                    // Keyframe reached: its values become the next segment's base, and lastx/lasty
                    // go back to 0 because offsets in the new segment are counted from zero.
                    if (nextTime >= d.animPTime) {
                        d.curPositionIndex++;
                        d.lastPTime = d.animPTime;
                        d.oldx = pa.x;
                        d.oldy = pa.y;
                        d.lastx = 0;
                        d.lasty = 0;
                        if (d.curPositionIndex < darray.size()) {
                            Image.PositionAnimation pat = (Image.PositionAnimation) darray.elementAt(d.curPositionIndex);
                            // If the following keyframe's time has also passed, for instance two
                            // keyframes close together, its full delta is applied at once and it
                            // is skipped as well. At most one extra keyframe is skipped per frame.
                            if (nextTime >= pat.time) {
                                d.curPositionIndex++;
                                d.lastx = 0;
                                d.lasty = 0;
                                if (d.ownImg.mask != null) {
                                    d.mx = (int) (d.mx + (pat.x - d.oldx));
                                    d.my = (int) (d.my + (pat.y - d.oldy));
                                } else {
                                    d.x += pat.x - d.oldx;
                                    d.y += pat.y - d.oldy;
                                }
                                d.oldx = pat.x;
                                d.oldy = pat.y;
                                d.lastPTime = pat.time;
                            }
                        }
                    }
                }
            } else {
                // No keyframes in any chosen list: the position track turns off for this Draw, and
                // this class never sets isPosition back to true.
                d.isPosition = false;
            }
        }
    }

    /**
     * Rotation is set absolutely rather than incrementally, as anim_angle = lastAngle plus the
     * interpolated part of the segment, so no per-frame remainder like lastx is kept. List choice
     * and index and frame-count handling follow playPositionAnimation.
     */
    public void playRotationAnimation(Draw d) {
        Vector<Image.Animation> darray;
        if (d.ownImg != null) {
            if (d.animView.touchDraw) {
                darray = d.ownImg.getTouchRotationAnimation();
                if (darray == null || darray.size() <= 0) {
                    darray = d.ownImg.getRotationAnimation();
                }
            } else if (!d.animView.releaseDraw || !d.releaseRotate) {
                darray = d.ownImg.getRotationAnimation();
            } else {
                darray = d.ownImg.getReleaseRotationAnimation();
                if (darray == null || darray.size() <= 0) {
                    darray = d.ownImg.getRotationAnimation();
                }
            }
            if (darray != null && darray.size() > 0) {
                // Unlike position, the release flag is cleared on wrap only while the view is in
                // release mode, and no angle is reset, so the next loop starts from lastAngle.
                if (d.curRotateIndex >= darray.size()) {
                    if (d.animView.releaseDraw) {
                        d.releaseRotate = false;
                    }
                    d.curRotateIndex = 0;
                    d.lastRTime = 0L;
                    d.beginRTime = 0L;
                }
                Image.RotationAnimation ra = (Image.RotationAnimation) darray.elementAt(d.curRotateIndex);
                d.animRTime = ra.time;
                if (d.animRTime < 1000000000L) {
                    if (d.animRTime == 0) {
                        d.anim_angle = ra.angle;
                        d.lastRTime = d.animRTime;
                        d.lastAngle = ra.angle;
                        d.curRotateIndex++;
                        if (d.curRotateIndex >= darray.size()) {
                            d.curRotateIndex = 0;
                            d.lastRTime = 0L;
                            d.beginRTime = 0L;
                        }
                        ra = (Image.RotationAnimation) darray.elementAt(d.curRotateIndex);
                        d.animRTime = ra.time;
                    }
                    int sa = 0;
                    d.beginRTime++;
                    long nextTime = d.beginRTime * AnimView.TIME_IN_FRAME;
                    if (d.animRTime != d.lastRTime) {
                        // For example, with lastAngle 0, ra.angle 90, lastRTime 0, animRTime 300
                        // and nextTime 150: sa = 90*150/300 = 45, so anim_angle becomes 45.
                        sa = (int) (((ra.angle - d.lastAngle) * (nextTime - d.lastRTime)) / (d.animRTime - d.lastRTime));
                    }
                    d.anim_angle = d.lastAngle + sa;
                    if (nextTime >= d.animRTime) {
                        d.curRotateIndex++;
                        d.lastRTime = d.animRTime;
                        d.lastAngle = ra.angle;
                        if (d.curRotateIndex < darray.size()) {
                            Image.RotationAnimation rat = (Image.RotationAnimation) darray.elementAt(d.curRotateIndex);
                            // A following keyframe that is already due is jumped to directly; its
                            // angle becomes both the shown angle and the base of the next segment.
                            if (nextTime >= rat.time) {
                                d.curRotateIndex++;
                                d.anim_angle = rat.angle;
                                d.lastRTime = rat.time;
                                d.lastAngle = d.anim_angle;
                            }
                        }
                    }
                }
            } else {
                d.isRotation = false;
            }
        }
    }

    /**
     * Alpha follows the rotation scheme: an absolute value from lastAlpa plus the interpolated
     * part, with the result kept within 0..255.
     */
    public void playAlpaAnimation(Draw d) {
        Vector<Image.Animation> darray;
        if (d.ownImg != null) {
            if (d.animView.touchDraw) {
                darray = d.ownImg.getTouchAlpaAnimation();
                if (darray == null || darray.size() <= 0) {
                    darray = d.ownImg.getAlpaAnimation();
                }
            } else if (!d.animView.releaseDraw || !d.releaseAlpa) {
                darray = d.ownImg.getAlpaAnimation();
            } else {
                darray = d.ownImg.getReleaseAlpaAnimation();
                if (darray == null || darray.size() <= 0) {
                    darray = d.ownImg.getAlpaAnimation();
                }
            }
            if (darray != null && darray.size() > 0) {
                // Each wrap restarts alpha at 255, so a looping fade begins again from the top of
                // the range, not from the last keyframe value.
                if (d.curAlpaIndex >= darray.size()) {
                    if (d.animView.releaseDraw) {
                        d.releaseAlpa = false;
                    }
                    d.curAlpaIndex = 0;
                    d.lastATime = 0L;
                    d.anim_alpa = 255;
                    d.lastAlpa = 255;
                    d.beginATime = 0L;
                }
                Image.AlphaAnimation aa = (Image.AlphaAnimation) darray.elementAt(d.curAlpaIndex);
                d.animATime = aa.time;
                if (d.animATime < 1000000000L) {
                    if (d.animATime == 0) {
                        d.lastATime = d.animATime;
                        d.lastAlpa = aa.a;
                        d.anim_alpa = aa.a;
                        d.curAlpaIndex++;
                        if (d.curAlpaIndex >= darray.size()) {
                            d.curAlpaIndex = 0;
                            d.lastATime = 0L;
                            d.beginATime = 0L;
                        }
                        aa = (Image.AlphaAnimation) darray.elementAt(d.curAlpaIndex);
                        d.animATime = aa.time;
                    }
                    int aa2 = 0;
                    d.beginATime++;
                    long nextTime = d.beginATime * AnimView.TIME_IN_FRAME;
                    if (d.animATime != d.lastATime) {
                        // For example, going from lastAlpa 255 to aa.a 0 between times 0 and 400
                        // at nextTime 100: aa2 = -255*100/400, truncated to -63, so anim_alpa is
                        // 192.
                        aa2 = (int) (((aa.a - d.lastAlpa) * (nextTime - d.lastATime)) / (d.animATime - d.lastATime));
                    }
                    d.anim_alpa = d.lastAlpa + aa2;
                    if (d.anim_alpa < 0) {
                        d.anim_alpa = 0;
                    }
                    if (d.anim_alpa > 255) {
                        d.anim_alpa = 255;
                    }
                    if (nextTime >= d.animATime) {
                        d.curAlpaIndex++;
                        d.lastATime = d.animATime;
                        d.lastAlpa = aa.a;
                        if (d.curAlpaIndex < darray.size()) {
                            Image.AlphaAnimation aat = (Image.AlphaAnimation) darray.elementAt(d.curAlpaIndex);
                            if (nextTime >= aat.time) {
                                d.curAlpaIndex++;
                                d.anim_alpa = aat.a;
                                d.lastATime = aat.time;
                                d.lastAlpa = aat.a;
                            }
                        }
                    }
                }
            } else {
                d.isAlpa = false;
            }
        }
    }

    /**
     * Scale is incremental like position: oldw/oldh hold the segment's start size, and
     * anim_scaleW/H are stepped each frame by the change since the previous frame (da - lastw).
     */
    public void playScaleAnimation(Draw d) {
        Vector<Image.Animation> darray;
        if (d.ownImg != null) {
            if (d.animView.touchDraw) {
                darray = d.ownImg.getTouchScaleAnimation();
                if (darray == null || darray.size() <= 0) {
                    darray = d.ownImg.getScaleAnimation();
                }
            } else if (!d.animView.releaseDraw || !d.releaseScale) {
                darray = d.ownImg.getScaleAnimation();
            } else {
                darray = d.ownImg.getReleaseScaleAnimation();
                if (darray == null || darray.size() <= 0) {
                    darray = d.ownImg.getScaleAnimation();
                }
            }
            if (darray != null && darray.size() > 0) {
                // The wrap does not reset anim_scaleW/H or oldw/oldh. A list that starts with a
                // zero-time keyframe sets them; otherwise scaling continues from the current size.
                if (d.curScaleIndex >= darray.size()) {
                    if (d.animView.releaseDraw) {
                        d.releaseScale = false;
                    }
                    d.curScaleIndex = 0;
                    d.lastSTime = 0L;
                    d.beginSTime = 0L;
                }
                Image.ScaleAnimation sa = (Image.ScaleAnimation) darray.elementAt(d.curScaleIndex);
                d.animSTime = sa.time;
                if (d.animSTime < 1000000000L) {
                    if (d.animSTime == 0) {
                        d.lastSTime = d.animSTime;
                        d.oldw = sa.w;
                        d.oldh = sa.h;
                        d.anim_scaleW = sa.w;
                        d.anim_scaleH = sa.h;
                        d.lastw = 0;
                        d.lasth = 0;
                        d.curScaleIndex++;
                        if (d.curScaleIndex >= darray.size()) {
                            d.curScaleIndex = 0;
                            d.lastSTime = 0L;
                            d.beginSTime = 0L;
                        }
                        sa = (Image.ScaleAnimation) darray.elementAt(d.curScaleIndex);
                        d.animSTime = sa.time;
                    }
                    d.beginSTime++;
                    long nextTime = d.beginSTime * AnimView.TIME_IN_FRAME;
                    // As on the other tracks, two keyframes at the same time add no step.
                    int da = 0;
                    int db = 0;
                    if (d.animSTime != d.lastSTime) {
                        da = (int) (((sa.w - d.oldw) * (nextTime - d.lastSTime)) / (d.animSTime - d.lastSTime));
                        db = (int) (((sa.h - d.oldh) * (nextTime - d.lastSTime)) / (d.animSTime - d.lastSTime));
                    }
                    d.anim_scaleW += da - d.lastw;
                    d.anim_scaleH += db - d.lasth;
                    // The size is capped only from above, at the target keyframe's size, so a
                    // growing segment whose last frame overshoots stops exactly at sa.w/sa.h.
                    if (d.anim_scaleH > sa.h) {
                        d.anim_scaleH = sa.h;
                    }
                    if (d.anim_scaleW > sa.w) {
                        d.anim_scaleW = sa.w;
                    }
                    d.lastw = da;
                    d.lasth = db;
                    if (nextTime >= d.animSTime) {
                        d.curScaleIndex++;
                        d.lastSTime = d.animSTime;
                        d.oldw = sa.w;
                        d.oldh = sa.h;
                        d.lastw = 0;
                        d.lasth = 0;
                        if (d.curScaleIndex < darray.size()) {
                            Image.ScaleAnimation sat = (Image.ScaleAnimation) darray.elementAt(d.curScaleIndex);
                            // A following keyframe that is already due is applied as an absolute
                            // size and skipped, and the per-segment remainders are reset.
                            if (nextTime >= sat.time) {
                                d.anim_scaleH = sat.h;
                                d.anim_scaleW = sat.w;
                                d.curScaleIndex++;
                                d.lastSTime = sat.time;
                                d.oldw = sat.w;
                                d.oldh = sat.h;
                                d.lastw = 0;
                                d.lasth = 0;
                            }
                        }
                    }
                }
            } else {
                d.isScale = false;
            }
        }
    }
}
