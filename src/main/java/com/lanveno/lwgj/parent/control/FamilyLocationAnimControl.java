/*
 * Alternates a fade-in and a fade-out animation on one ImageView. Both animations are loaded once
 * in the constructor. startAnimation starts the chosen one and attaches the shared listener. When
 * an animation ends, the listener detaches itself from it, attaches to the other animation and
 * starts that one on the view, so the two keep alternating. stopAnimation clears the view's
 * current animation.
 */
package com.lanveno.lwgj.parent.control;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.lanveno.lwgj.parent.R;

/**
 * @ClassName FamilyLocationAnimControl
 * @Description 管理定位动画，淡入淡出交替循环执行
 * @notice:按照如下步骤使用{@link FamilyLocationAnimControl}<br>
 * 			1.声明实例化{@link FamilyLocationAnimControl}<br>
 * 			2.在Activity关闭、销毁，暂停等生命周期方法中使用{@link FamilyLocationAnimControl}的stopAnimation()方法
 */
public class FamilyLocationAnimControl {

    private ImageView imageView;
    private Animation alphaFadeIn;
    private Animation alphaFadeOut;

    /**
     * 
     * 构造方法，实例化<code>alphaFadeIn</code>以及<code>alphaFadeOut</code>并提供设置动画的imageView，必须在setContentView()方法之后调用 <code>FamilyLocationAnimControl</code>
     * 
     * @param context
     *            Acitivity上下文
     * @param imageView
     *            设置动画的imageView
     * 
     */
    public FamilyLocationAnimControl(Context context, ImageView imageView) {
        this.imageView = imageView;
        // Both Animation objects are reused on every cycle rather than reloaded.
        alphaFadeIn = AnimationUtils.loadAnimation(context, R.anim.alpha_fade_in);
        alphaFadeOut = AnimationUtils.loadAnimation(context, R.anim.alpha_fade_out);
    }

    /**
     * @Title startAnimation
     * @Description 设置动画、开始动画，该方法应该只在被调用一次。在定位没有完成前显示定位图标，定位完成后停止显示定位图标
     * @param fadeType
     *            动画类型： 0：淡入动画(FadeIn) 其他：淡出动画(FadeOut)
     */
    public void startAnimation(int fadeType) {
        // 0 starts with fade-in, and any other value starts with fade-out.
        if (fadeType == 0) {
            imageView.startAnimation(alphaFadeIn);
            alphaFadeIn.setAnimationListener(animListener);
        } else {
            imageView.startAnimation(alphaFadeOut);
            alphaFadeOut.setAnimationListener(animListener);
        }
    }

    /**
     * 
     * 停止动画
     * 
     */
    public void stopAnimation() {
        imageView.clearAnimation();
    }

    /**
     * 
     * 创建实现动画的监听器{@link Animation.AnimationListener}，循环执行动画
     * 
     */
    Animation.AnimationListener animListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Compares by reference against the two loaded animations, so any other animation
            // ending on this listener starts fade-in.
            if (animation == alphaFadeIn) {
                // Only the animation about to run keeps the listener, so each end event triggers
                // exactly one switch.
                alphaFadeIn.setAnimationListener(null);
                alphaFadeOut.setAnimationListener(animListener);
                // Clears the finished animation before starting the other one on the same view.
                imageView.clearAnimation();
                imageView.startAnimation(alphaFadeOut);
            } else {
                alphaFadeIn.setAnimationListener(animListener);
                alphaFadeOut.setAnimationListener(null);
                imageView.clearAnimation();
                imageView.startAnimation(alphaFadeIn);
            }
        }
    };

}
