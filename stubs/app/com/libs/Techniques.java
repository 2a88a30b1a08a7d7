/*
 * Stand-in for com.libs.Techniques, which no registry serves: the animations the app picks by
 * position, each handing on to the daimajia technique of the same name. Positions 41 and 42
 * slide a view in from below and from above, 45 and 46 slide it out upwards and downwards.
 */
package com.libs;

public enum Techniques {
    RubberBand, Shake, Swing, Wobble, Bounce, Tada, StandUp, Wave, Hinge, RollIn, RollOut,
    BounceIn, BounceInDown, BounceInLeft, BounceInRight, BounceInUp,
    FadeIn, FadeInUp, FadeInDown, FadeInLeft, FadeInRight,
    FadeOut, FadeOutDown, FadeOutLeft, FadeOutRight, FadeOutUp,
    FlipInX, FlipOutX, FlipOutY,
    RotateIn, RotateInDownLeft, RotateInDownRight, RotateInUpLeft, RotateInUpRight,
    RotateOut, RotateOutDownLeft, RotateOutDownRight, RotateOutUpLeft, RotateOutUpRight,
    SlideInLeft, SlideInRight, SlideInUp, SlideInDown,
    SlideOutLeft, SlideOutRight, SlideOutUp, SlideOutDown;

    com.daimajia.androidanimations.library.Techniques technique() {
        return com.daimajia.androidanimations.library.Techniques.valueOf(name());
    }
}
