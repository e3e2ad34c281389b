/*
 * Builds the blur circle effect as one set of three stages played one after another: a blur pulse,
 * a slide along X or Y, then a shrink that grows the blur. Each stage gets a start offset equal to
 * the time all earlier stages take. A BlurSetAnimationListener is attached to the whole set.
 */
package com.albetra.view;

import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import java.util.ArrayList;
import java.util.List;

public class BlurAnimations {

    public static Animation createBlurCircleAnimation(BlurCircle circle, boolean horizontalOrVertical) {
        // false lets each child keep its own interpolator.
        AnimationSet set = new AnimationSet(false);
        List<Animation> animations = new ArrayList<Animation>();
        Animation blurRadiusAnimation = createRadiusAnimation(circle);
        // true picks a horizontal slide, false a vertical one.
        Animation translateHorAnimation = horizontalOrVertical ? createTranslateXAnimation(circle) : createTranslateYAnimation(circle);
        Animation scaleAnimation = createScaleAnimation(circle);
        animations.add(blurRadiusAnimation);
        animations.add(translateHorAnimation);
        animations.add(scaleAnimation);
        // start offset
        long startOffset = 0;
        for (Animation ani : animations) {
            ani.setStartOffset(startOffset);
            set.addAnimation(ani);
            // A stage's span is its duration times its play count: the radius pulse is 300 ms
            // played twice, so the slide starts at 600 ms and the scale set at 1200 ms.
            startOffset += (ani.getDuration() * (ani.getRepeatCount() + 1));
        }
        set.setAnimationListener(new BlurSetAnimationListener(circle, set));
        return set;
    }

    private static Animation createRadiusAnimation(BlurCircle circle) {
        Animation ani = new BlurRadiusAnimation(circle);
        ani.setDuration(300);
        ani.setRepeatCount(1);
        ani.setFillEnabled(true);
        ani.setAnimationListener(new BlurStyleListener(circle));
        return ani;
    }

    private static Animation createTranslateXAnimation(BlurCircle circle) {
        Animation ani = new TranslateXAnimation(circle);
        ani.setDuration(600);
        return ani;
    }

    private static Animation createTranslateYAnimation(BlurCircle circle) {
        Animation ani = new TranslateYAnimation(circle);
        ani.setDuration(600);
        return ani;
    }

    private static Animation createScaleAnimation(BlurCircle circle) {
        // true makes the children share one interpolator, and the 300 ms set duration applies to
        // all three, so they scale and blur together.
        AnimationSet set = new AnimationSet(true);
        set.setDuration(300);
        Animation scaleXAni = new ScaleXAnimation(circle);
        Animation scaleYAni = new ScaleYAnimation(circle);
        Animation blurGrowAni = new BlurGrowAnimation(circle);
        set.addAnimation(scaleXAni);
        set.addAnimation(scaleYAni);
        set.addAnimation(blurGrowAni);
        return set;
    }
}
