/*
 * Stand-in for com.libs.YoYo, which no registry serves: hands each animation on to the daimajia
 * YoYo (com.daimajia.androidanimations), which runs it and calls the nineoldandroids listener.
 */
package com.libs;

import android.view.View;
import android.view.animation.Interpolator;

import com.nineoldandroids.animation.Animator;

public class YoYo {
    public static AnimationComposer with(Techniques technique) {
        return new AnimationComposer(technique);
    }

    public static final class AnimationComposer {
        private final com.daimajia.androidanimations.library.YoYo.AnimationComposer mComposer;

        private AnimationComposer(Techniques technique) {
            mComposer = com.daimajia.androidanimations.library.YoYo.with(technique.technique());
        }

        public AnimationComposer duration(long duration) {
            mComposer.duration(duration);
            return this;
        }

        public AnimationComposer interpolate(Interpolator interpolator) {
            mComposer.interpolate(interpolator);
            return this;
        }

        public AnimationComposer withListener(Animator.AnimatorListener listener) {
            mComposer.withListener(listener);
            return this;
        }

        public YoYoString playOn(View target) {
            return new YoYoString(mComposer.playOn(target));
        }
    }

    /**
     * The running animation.
     */
    public static final class YoYoString {
        private final com.daimajia.androidanimations.library.YoYo.YoYoString mString;

        private YoYoString(com.daimajia.androidanimations.library.YoYo.YoYoString string) {
            mString = string;
        }
    }
}
