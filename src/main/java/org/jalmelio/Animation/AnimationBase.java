/*
 * Contract for anything that plays animation on a Draw; AnimationSet implements it.
 */
package org.jalmelio.Animation;

import org.jalmelio.draw.Draw;

public interface AnimationBase {
    void playAnimation(Draw draw);
}
