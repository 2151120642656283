/*
 * Builds an exit animation that moves a view down by the given pixel offset while fading it out.
 * Both parts last DURATION (300) milliseconds and speed up as they run.
 */
package zwhy.com.xiaoyunyun.Tools;

import android.content.Context;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

/**
 * 动画工具
 */
public class AnimationUtil {

    private static final long DURATION = 300;

    private AnimationUtil() {
    }

    /**
     * 退出动画：从当前位置向下移动 fromYDelta（px）并淡出
     */
    public static Animation createOutAnimation(Context context, int fromYDelta) {
        // fillAfter keeps the end state, so after the animation the view stays shifted by
        // fromYDelta px and fully transparent until the animation is cleared. fromYDelta is used
        // as the end Y offset, and positive values move down.
        AnimationSet set = new AnimationSet(context, null);
        set.setFillAfter(true);
        TranslateAnimation translate = new TranslateAnimation(0, 0, 0, fromYDelta);
        translate.setDuration(DURATION);
        set.addAnimation(translate);
        AlphaAnimation alpha = new AlphaAnimation(1, 0);
        alpha.setDuration(DURATION);
        set.addAnimation(alpha);
        // The interpolator is set on the AnimationSet, so it applies to both the translation and
        // the fade.
        set.setInterpolator(new AccelerateInterpolator());
        return set;
    }
}
