/*
 * Builds and starts animations on Android views using two systems. Methods returning an Animator
 * type use the nineoldandroids property animators, which change the view's real alpha, scale,
 * rotation, position or background colour and leave the final value in place. Methods returning an
 * Animation use the platform view animations, which only change how the view is drawn, so the view
 * shows at its layout state again once they end. Overloads fill in defaults and call one full
 * variant, which configures the animation, attaches a private listener helper that forwards
 * completion to the caller's onAnimEnd, then usually starts it.
 */
package com.norrilio.util;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ArgbEvaluator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

public class AnimUtils {
	/**
	 * Shrinks the width from full to nothing about the view's current pivot. This method does not
	 * reset the pivot, so a pivot left by another method here still applies.
	 */
	public static ObjectAnimator scaleXOut(final View view, int time) {
		ObjectAnimator rotation = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 0.0f);
		rotation.setDuration(time);
		rotation.start();
		return rotation;
	}

	/**
	 * REVERSE makes every repeat play backwards, so alpha runs 1 to 0 to 1 forever. With time 500,
	 * one fade-out and fade-in takes 1000 ms. The caller must keep the returned animator to cancel
	 * it.
	 */
	public static ObjectAnimator blinkLoop(final View view, int time) {
		ObjectAnimator rotation = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0f);
		rotation.setDuration(time);
		rotation.setRepeatCount(ValueAnimator.INFINITE);
		rotation.setRepeatMode(ValueAnimator.REVERSE);
		rotation.start();
		return rotation;
	}

	public static ObjectAnimator scaleYLeftTopIn(final View view, int time) {
		// Pinning the pivot to the top-left corner makes the view grow downward from its top edge.
		// The pivot stays set on the view after the animation, and later scale or rotation
		// animations on it use it.
		ViewHelper.setPivotX(view, 0);
		ViewHelper.setPivotY(view, 0);
		ObjectAnimator rotation = ObjectAnimator.ofFloat(view, "scaleY", 0.0f, 1.0f);
		rotation.setDuration(time);
		rotation.start();
		return rotation;
	}

	public static ObjectAnimator scaleYBottomOut(final View view, float from, float to, int time) {
		// Size is read at call time. Before layout, width and height are 0, so the pivot falls on
		// the top-left corner instead of the bottom-right.
		final int width = view.getWidth();
		final int height = view.getHeight();

		ViewHelper.setPivotX(view, width);
		ViewHelper.setPivotY(view, height);
		// With the pivot on the bottom edge, from 1 to 0 collapses the view down toward that edge,
		// and from 0 to 1 grows it upward.
		ObjectAnimator rotation = ObjectAnimator.ofFloat(view, "scaleY", from, to);
		rotation.setDuration(time);
		rotation.start();
		return rotation;
	}

	public static ObjectAnimator scaleYBottomIn(final View view, int time) {
		final int height = view.getHeight();

		// Only pivotY affects a scaleY animation, so the 0 here has no visible effect. The height
		// puts the pivot on the bottom edge, and the view grows upward from it.
		ViewHelper.setPivotX(view, 0);
		ViewHelper.setPivotY(view, height);
		ObjectAnimator rotation = ObjectAnimator.ofFloat(view, "scaleY", 0.0f, 1.0f);
		rotation.setDuration(time);
		rotation.start();
		return rotation;
	}

	public static ObjectAnimator rotation(View view, float from, float to, int time, OnEGAnimListener listener) {
		// This overload repeats without limit under the default interpolator. The listener's
		// onAnimEnd therefore fires only when the animator is stopped, not after each turn.
		ObjectAnimator rotation = ObjectAnimator.ofFloat(view, "rotation", from, to);
		rotation.setDuration(time);
		checkObjectAnimListener(rotation, listener);
		rotation.setRepeatCount(ValueAnimator.INFINITE);
		rotation.start();
		return rotation;
	}

	/**
	 * A linear interpolator keeps the speed constant across the repeat seam. For example, 0 to 360
	 * over 1000 ms gives a steady one turn per second. No listener is attached, so the caller
	 * stops it through the returned animator.
	 */
	public static ObjectAnimator rotationLoop(View view, float from, float to, int time) {
		ObjectAnimator rotation = ObjectAnimator.ofFloat(view, "rotation", from, to);
		rotation.setDuration(time);
		rotation.setInterpolator(new LinearInterpolator());
		rotation.setRepeatCount(ValueAnimator.INFINITE);
		rotation.start();
		return rotation;
	}

	public static ObjectAnimator rotation(View view, float from, float to, int time, boolean loop, OnEGAnimListener listener) {
		ObjectAnimator rotation = ObjectAnimator.ofFloat(view, "rotation", from, to);
		rotation.setDuration(time);
		// With loop false, the rotation plays once and onAnimEnd follows that single pass.
		if (loop) {
			rotation.setRepeatCount(ValueAnimator.INFINITE);
			rotation.setRepeatMode(ValueAnimator.INFINITE);
		}
		checkObjectAnimListener(rotation, listener);
		rotation.start();
		return rotation;
	}

	public static ObjectAnimator rotation(View view, float from, float to, int time) {
		// Null listener, so this gives the endlessly repeating rotation with no callback.
		return rotation(view, from, to, time, null);
	}

	public static ObjectAnimator fadeIn(final View view, int time) {
		return fadeIn(view, time, null);
	}

	public static ObjectAnimator fadeIn(final View view, int time, OnEGAnimListener listener) {
		// Alpha is forced to 0 on the first frame even if the view was partly visible. The
		// decelerate curve puts most of the change at the start.
		ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f);
		alpha.setDuration(time);
		alpha.setInterpolator(new DecelerateInterpolator());
		checkObjectAnimListener(alpha, listener);
		alpha.start();
		return alpha;
	}

	public static ObjectAnimator fadeIn(final View view, int time, float from, float to, OnEGAnimListener listener) {
		// Same as the fade above with a caller-chosen range. For example, 0.5 to 1 brightens a
		// half-faded view without first blanking it.
		ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", from, to);
		alpha.setDuration(time);
		alpha.setInterpolator(new DecelerateInterpolator());
		checkObjectAnimListener(alpha, listener);
		alpha.start();
		return alpha;
	}

	public static ObjectAnimator fadeOut(final View view, int time) {
		return fadeOut(view, time, null);
	}

	public static ObjectAnimator fadeOut(final View view, int time, OnEGAnimListener listener) {
		// The accelerate curve changes slowly at first and quickly at the end. Alpha stays at 0
		// afterwards, but the view's visibility flag is not changed.
		ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f);
		alpha.setDuration(time);
		alpha.setInterpolator(new AccelerateInterpolator());
		checkObjectAnimListener(alpha, listener);
		alpha.start();
		return alpha;
	}

	public static ObjectAnimator fadeBackground(final View view, int time, Object fromValue, Object toValue) {
		// No listener; see the full overload below.
		return fadeBackground(view, time, fromValue, toValue, null);
	}

	public static ObjectAnimator fadeBackground(final View view, int time, Object fromValue, Object toValue,
			OnEGAnimListener listener) {
		// ArgbEvaluator blends packed ARGB ints channel by channel, so fromValue and toValue must
		// be Integer colours. For example, halfway from 0xFF000000 to 0xFFFFFFFF each channel gets
		// 0 + (int)(0.5 * 255) = 127, giving 0xFF7F7F7F. Each frame is applied through
		// setBackgroundColor.
		ObjectAnimator alpha = ObjectAnimator.ofObject(view, "backgroundColor", new ArgbEvaluator(), fromValue,
				toValue);
		alpha.setDuration(time);
		alpha.setInterpolator(new AccelerateInterpolator());
		checkObjectAnimListener(alpha, listener);
		alpha.start();
		return alpha;
	}

	public static ObjectAnimator scaleYLeftTopOut(final View view, int time) {
		return scaleYLeftTopOut(view, time, null);
	}

	public static ObjectAnimator scaleYLeftTopOut(final View view, int time, OnEGAnimListener listener) {
		// The top-left pivot makes the view collapse upward toward its top edge and leaves the
		// pivot set on the view.
		ViewHelper.setPivotX(view, 0);
		ViewHelper.setPivotY(view, 0);
		final ObjectAnimator rotation = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 0.0f);
		rotation.setDuration(time);
		checkObjectAnimListener(rotation, listener);
		rotation.start();
		return rotation;
	}

	public static AnimatorSet scaleIn(final View view, final int time) {
//多个动画组合
		AnimatorSet animSet = new AnimatorSet();
		// The set passes its own duration and interpolator to both children, so X and Y stay in
		// step. Starting at 0, the view is invisible on the first frame.
		animSet.playTogether(
				ObjectAnimator.ofFloat(view, "scaleX", 0.0f, 1.0f),
				ObjectAnimator.ofFloat(view, "scaleY", 0.0f, 1.0f)
		);
		animSet.setInterpolator(new AccelerateDecelerateInterpolator());
		animSet.setDuration(time);
		animSet.start();
		return animSet;
	}

	public static AnimatorSet scaleOut(final View view, final int time) {
		return scaleOut(view, time, null);
	}

	public static AnimatorSet scaleOut(final View view, final int time, OnEGAnimListener listener) {
		AnimatorSet animSet = new AnimatorSet();
		// Mirror of scaleIn, ending at zero size.
		animSet.playTogether(
				ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 0.0f),
				ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 0.0f)
		);
		animSet.setInterpolator(new AccelerateDecelerateInterpolator());
		animSet.setDuration(time);
		// The listener sits on the set, so onAnimEnd fires once for the whole set, not once per
		// child.
		checkObjectAnimListener(animSet, listener);
		animSet.start();
		return animSet;
	}

	public static AnimatorSet scale(final View view, float from, float to, final int time) {
		return scale(view, from, to, time, null);
	}

	public static AnimatorSet scale(final View view, float from, float to, final int time, OnEGAnimListener listener) {
		AnimatorSet animSet = new AnimatorSet();
		// Both axes use the same range about the current pivot. For example, 1 to 1.2 grows the
		// view uniformly by 20%.
		animSet.playTogether(
				ObjectAnimator.ofFloat(view, "scaleX", from, to),
				ObjectAnimator.ofFloat(view, "scaleY", from, to)
		);
		animSet.setInterpolator(new AccelerateDecelerateInterpolator());
		animSet.setDuration(time);
		checkObjectAnimListener(animSet, listener);
		animSet.start();
		return animSet;
	}

	public static ObjectAnimator moveX(View view, float fromX, float toX, int time) {
		return moveX(view, fromX, toX, time, null);
	}

	public static ObjectAnimator moveX(View view, float fromX, float toX, int time, OnEGAnimListener listener) {
		// The "x" property is left position plus translationX, so fromX and toX are positions
		// within the parent; only translationX is changed. For example, with left 100 and toX 150,
		// translationX ends at 50.
		ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(view, "x", fromX, toX);
		objectAnimatorX.setDuration(time);
		checkObjectAnimListener(objectAnimatorX, listener);
		objectAnimatorX.start();
		return objectAnimatorX;
	}

	public static Animator sharkVertical(final View view, int duration) {
		// The four keyframes sit at fractions 0, 1/3, 2/3 and 1. The view starts small,
		// overshoots, dips and settles at normal size. The decelerate interpolator moves the early
		// keyframes into the first part of the duration.
		ValueAnimator shake = ValueAnimator.ofFloat(0.7f, 1.15f, 0.95f, 1);
		shake.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// The evaluator returns a boxed Float, which is unboxed into both scale setters so
				// the scaling stays uniform.
				Float value = (Float) animation.getAnimatedValue();
				ViewHelper.setScaleX(view, value);
				ViewHelper.setScaleY(view, value);
			}
		});
		shake.setInterpolator(new DecelerateInterpolator());
		shake.setDuration(duration);
		shake.start();
		return shake;

	}

	public static ObjectAnimator moveY(final View view, float fromY, float toY, int duration, OnEGAnimListener listener) {
		// The moveY overloads default to an AccelerateInterpolator, no start delay and no
		// listener, then all reach the seven-argument form.
		return moveY(view, fromY, toY, duration, new AccelerateInterpolator(), listener);
	}

	public static ObjectAnimator moveY(final View view, float fromY, float toY, int duration) {
		return moveY(view, fromY, toY, duration, new AccelerateInterpolator(), null);
	}

	public static ObjectAnimator moveY(final View view, float fromY, float toY, int duration, Interpolator interpolator) {
		return moveY(view, fromY, toY, duration, interpolator, null);
	}

	public static ObjectAnimator moveY(final View view, float fromY, float toY, int duration, int startDelay) {
		return moveY(view, fromY, toY, duration, startDelay, new AccelerateInterpolator(), null);
	}

	public static ObjectAnimator moveY(final View view, float fromY, float toY, int duration, Interpolator interpolator,
									   OnEGAnimListener listener) {
		return moveY(view, fromY, toY, duration, 0, interpolator, listener);
	}

	public static ObjectAnimator moveY(final View view, float fromY, float toY, int duration, int startDelay, Interpolator interpolator,
									   OnEGAnimListener listener) {
		// "y" is top plus translationY, so fromY and toY are positions within the parent, like
		// moveX.
		final ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(view, "y", fromY, toY);
		objectAnimatorY.setDuration(duration);
		objectAnimatorY.setInterpolator(interpolator);
		// The delay runs before the first frame. The listener's onAnimEnd comes after delay plus
		// duration.
		objectAnimatorY.setStartDelay(startDelay);
		checkObjectAnimListener(objectAnimatorY, listener);
		objectAnimatorY.start();
		return objectAnimatorY;
	}

	public static ObjectAnimator translateY(final View view, float yFrom, float yTo, int duration) {
		return translateY(view, yFrom, yTo, duration, null);
	}

	public static ObjectAnimator translateY(final View view, float yFrom, float yTo, int duration, OnEGAnimListener listener) {
		// Defaults to no delay and an AccelerateInterpolator.
		return translateY(view, yFrom, yTo, duration, 0, new AccelerateInterpolator(), listener);
	}

	public static ObjectAnimator translateY(final View view, float yFrom, float yTo, int duration, int delay, Interpolator interpolator,
											OnEGAnimListener listener) {
		// translationY is an offset from the layout position, so 0 means the view's laid-out spot,
		// unlike moveY's positions within the parent.
		ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(view, "translationY", yFrom, yTo);
		objectAnimatorY.setDuration(duration);
		objectAnimatorY.setInterpolator(interpolator);
		objectAnimatorY.setStartDelay(delay);
		checkObjectAnimListener(objectAnimatorY, listener);
		objectAnimatorY.start();
		return objectAnimatorY;
	}


	/**
	 * 从下往上进入动画
	 */
	public static ObjectAnimator pop3SelfIn(final View view, long time, long delay) {
		// Passes a null listener.
		return pop3SelfIn(view, time, delay, null);
	}

	/**
	 * 从下往上进入动画
	 */
	public static ObjectAnimator pop3SelfIn(final View view, long time, long delay, OnEGAnimListener listener) {
		// Starting from the current translationY means the view ends exactly where it was. With
		// height 120 and translationY 0, it runs from 120 to 0, one own height below.
		final float yFrom = ViewHelper.getTranslationY(view);
		// Before layout the height is 0, and the view does not move.
		final int height = view.getHeight();
		// Hidden so it is not seen at its final place during the start delay. The listener added
		// with this view makes it visible once the animation actually starts.
		view.setVisibility(View.INVISIBLE);
		final ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(view, "translationY", height + yFrom, yFrom);
		objectAnimatorY.setDuration(time);
		objectAnimatorY.setStartDelay(delay);
		objectAnimatorY.setInterpolator(new DecelerateInterpolator());
		checkObjectAnimListener(view, objectAnimatorY, listener);
		objectAnimatorY.start();
		return objectAnimatorY;
	}

	/**
	 * 从上往下进入动画
	 */
	public static ObjectAnimator top3SelfIn(final View view, long time, long delay) {
		return top3SelfIn(view, time, delay, null);
	}

	/**
	 * 从上往下进入动画
	 */
	public static ObjectAnimator top3SelfIn(final View view, long time, long delay, OnEGAnimListener listener) {
		// Same pattern as pop3SelfIn, but it starts one own height above. With height 120 and
		// translationY 0, it runs from -120 to 0.
		final float yFrom = ViewHelper.getTranslationY(view);
		final int height = view.getHeight();
		view.setVisibility(View.INVISIBLE);
		final ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(view, "translationY", yFrom - height, yFrom);
		objectAnimatorY.setDuration(time);
		objectAnimatorY.setStartDelay(delay);
		objectAnimatorY.setInterpolator(new DecelerateInterpolator());
		checkObjectAnimListener(view, objectAnimatorY, listener);
		objectAnimatorY.start();
		return objectAnimatorY;
	}

	/**
	 * 向上退出动画
	 */
	public static ObjectAnimator top3SelfOut(final View view, long time, long delay) {
		return top3SelfOut(view, time, delay, null);
	}

	/**
	 * 向上退出动画
	 */
	public static ObjectAnimator top3SelfOut(final View view, long time, long delay, OnEGAnimListener listener) {
		// Moves up by its own height from the current offset. The translationY stays there
		// afterwards.
		final float yFrom = ViewHelper.getTranslationY(view);
		final int height = view.getHeight();
		// Hidden during the delay and revealed at start by the listener. Nothing here hides it at
		// the end, so it remains visible and shifted.
		view.setVisibility(View.INVISIBLE);
		final ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(view, "translationY", yFrom, yFrom - height);
		objectAnimatorY.setDuration(time);
		objectAnimatorY.setStartDelay(delay);
		objectAnimatorY.setInterpolator(new DecelerateInterpolator());
		checkObjectAnimListener(view, objectAnimatorY, listener);
		objectAnimatorY.start();
		return objectAnimatorY;
	}

	private static void checkObjectAnimListener(ObjectAnimator objectAnimator, OnEGAnimListener listener) {
		// Always attaches a listener, even for a null callback, with no view to reveal.
		checkObjectAnimListener(null, objectAnimator, listener);
	}

	private static void checkObjectAnimListener(final View view, ObjectAnimator objectAnimator,
												 final OnEGAnimListener listener) {
		// addListener adds to any listeners already on the animator. Both the end and cancel
		// callbacks forward to onAnimEnd.
		objectAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {
				// The view is non-null only for the pop3 and top3 methods, which hide it first.
				// Here it becomes visible when the animation starts, after any start delay.
				if (view != null) {
					view.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onAnimationEnd(Animator animator) {
				if (listener != null) {
					listener.onAnimEnd(animator);
				}
			}

			@Override
			public void onAnimationCancel(Animator animator) {
				if (listener != null) {
					listener.onAnimEnd(animator);
				}
			}

			@Override
			public void onAnimationRepeat(Animator animator) {
			}
		});
	}

	private static void checkObjectAnimListener(AnimatorSet animatorSet, final OnEGAnimListener listener) {
		// Unlike the ObjectAnimator variant, nothing is attached when the callback is null, since
		// there is no view to reveal.
		if (listener != null) {
			animatorSet.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animator) {
				}

				@Override
				public void onAnimationEnd(Animator animator) {
					listener.onAnimEnd(animator);
				}

				@Override
				public void onAnimationCancel(Animator animator) {
					listener.onAnimEnd(animator);
				}

				@Override
				public void onAnimationRepeat(Animator animator) {
				}
			});
		}
	}

	public static Animation alert2Horizontal(View view, long time, long delay) {
		// Defaults to starting at once with no listener.
		return alert2Horizontal(view, time, delay, true);
	}

	public static Animation alert2Horizontal(View view, long time, long delay, boolean start) {
		return alert2Horizontal(view, time, delay, start, null);
	}

	public static Animation alert2Horizontal(View view, long time, long delay, boolean start, OnEG2AnimListener listener) {
		// Moves from -5% to +5% of the view's own width, with no vertical change. For example, a
		// width of 200 swings between -10 and +10 px.
		final Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -0.05f, Animation.RELATIVE_TO_SELF, 0.05f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0);
		animation.setDuration(time);
		animation.setStartOffset(delay);
		// Three repeats in REVERSE mode give four passes in all: right, left, right, left. The
		// total is 4 × time after the start offset.
		animation.setRepeatCount(3);
		animation.setRepeatMode(Animation.REVERSE);
		animation.setInterpolator(new AccelerateInterpolator());
		check2AnimationListener(animation, listener);
		// Drops any view animation already attached, so this one replaces it instead of being
		// shadowed.
		view.clearAnimation();
		// When start is false, setAnimation only attaches the animation, and it plays once the
		// view is next drawn.
		if (start) {
			view.startAnimation(animation);
		} else {
			view.setAnimation(animation);
		}
		return animation;
	}

	/**
	 * 从下往上弹入
	 */
	public static Animation pop2SelfIn(View view, long duration, long delay) {
		// The pop2SelfIn overloads default start to true and the listener to null.
		return pop2SelfIn(view, duration, delay, true);
	}

	public static Animation pop2SelfIn(View view, long duration, long delay, boolean start) {
		return pop2SelfIn(view, duration, delay, start, null);
	}

	public static Animation pop2SelfIn(View view, long duration, long delay, OnEG2AnimListener listener) {
		return pop2SelfIn(view, duration, delay, true, listener);
	}

	public static Animation pop2SelfIn(View view, long duration, long delay, boolean start, final OnEG2AnimListener listener) {
		// fromY of 1.0 relative to self starts the view one own height below its layout position.
		// For example, a 150 px tall view starts 150 px lower and rises to its place.
		final Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0);
		animation.setDuration(duration);
		animation.setStartOffset(delay);
		animation.setInterpolator(new DecelerateInterpolator());
		// Passing the view makes the end callback detach the finished animation from it before the
		// listener runs.
		check2AnimationListener(view, animation, listener);
		view.clearAnimation();
		if (start) {
			view.startAnimation(animation);
		} else {
			view.setAnimation(animation);
		}
		return animation;
	}

	/**
	 * 向下退出
	 */
	public static Animation pop2SelfOut(View view, long duration, long delay) {
		return pop2SelfOut(view, duration, delay, true);
	}

	public static Animation pop2SelfOut(View view, long duration, long delay, boolean start) {
		return pop2SelfOut(view, duration, delay, start, null);
	}

	public static Animation pop2SelfOut(View view, long duration, long delay, OnEG2AnimListener listener) {
		return pop2SelfOut(view, duration, delay, true, listener);
	}

	public static Animation pop2SelfOut(View view, long duration, long delay, boolean start, final OnEG2AnimListener listener) {
		// Slides down by its own height. Without fillAfter, the view is drawn back at its layout
		// position once done, so hiding it afterwards is left to the listener.
		final Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
		animation.setDuration(duration);
		animation.setStartOffset(delay);
		animation.setInterpolator(new DecelerateInterpolator());
		check2AnimationListener(view, animation, listener);
		view.clearAnimation();
		if (start) {
			view.startAnimation(animation);
		} else {
			view.setAnimation(animation);
		}
		return animation;
	}

	public static Animation pop2ParentIn(View view, long duration, long delay) {
		return pop2ParentIn(view, duration, delay, true);
	}

	public static Animation pop2ParentIn(View view, long duration, long delay, boolean start) {
		return pop2ParentIn(view, duration, delay, start, null);
	}

	public static Animation pop2ParentIn(View view, long duration, long delay, OnEG2AnimListener listener) {
		return pop2ParentIn(view, duration, delay, true, listener);
	}

	/**
	 * @param start
	 *            是否立即启动
	 */
	public static Animation pop2ParentIn(View view, long duration, long delay, boolean start, OnEG2AnimListener listener) {
		// fromY of 1 relative to the parent starts the view one parent height below. For example,
		// in an 800 px parent it starts 800 px down. X stays fixed.
		final Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_PARENT, 1f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		animation.setDuration(duration);
		animation.setStartOffset(delay);
		animation.setInterpolator(new DecelerateInterpolator());
		check2AnimationListener(view, animation, listener);
		view.clearAnimation();
		if (start) {
			view.startAnimation(animation);
		} else {
			view.setAnimation(animation);
		}
		return animation;
	}

	public static Animation top2SelfIn(View view, long duration) {
		// No delay, starts at once, no listener.
		return top2SelfIn(view, duration, 0, true, null);
	}

	/**
	 * @param start
	 *            是否立即启动
	 */
	public static Animation top2SelfIn(View view, long duration, long delay, boolean start, OnEG2AnimListener listener) {
		// Starts one own height above and drops into place.
		final Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(duration);
		animation.setStartOffset(delay);
		animation.setInterpolator(new DecelerateInterpolator());
		check2AnimationListener(view, animation, listener);
		view.clearAnimation();
		if (start) {
			view.startAnimation(animation);
		} else {
			view.setAnimation(animation);
		}
		return animation;
	}

	public static Animation top2SelfOut(View view, long duration, OnEG2AnimListener listener) {
		// No delay, starts at once.
		return top2SelfOut(view, duration, 0, true, listener);
	}

	/**
	 * @param start
	 *            是否立即启动
	 */
	public static Animation top2SelfOut(View view, long duration, long delay, boolean start, OnEG2AnimListener listener) {
		// Slides up by its own height. Like pop2SelfOut, the view is drawn in place again after it
		// ends.
		final Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -1);
		animation.setDuration(duration);
		animation.setStartOffset(delay);
		animation.setInterpolator(new DecelerateInterpolator());
		check2AnimationListener(view, animation, listener);
		view.clearAnimation();
		if (start) {
			view.startAnimation(animation);
		} else {
			view.setAnimation(animation);
		}
		return animation;
	}

	public static Animation right2SelfIn(View view, long duration, long delay) {
		return right2SelfIn(view, duration, delay, true);
	}

	public static Animation right2SelfIn(View view, long duration, long delay, boolean start) {
		return right2SelfIn(view, duration, delay, start, null);
	}

	public static Animation right2SelfIn(View view, long duration, long delay, OnEG2AnimListener listener) {
		return right2SelfIn(view, duration, delay, true, listener);
	}

	/**
	 * @param start
	 *            是否立即启动
	 */
	public static Animation right2SelfIn(View view, long duration, long delay, boolean start, OnEG2AnimListener listener) {
		// Starts one own width to the right while fading in from 0. AnimationSet(true) shares the
		// set's interpolator with both children, and the set's duration and offset apply to both,
		// so slide and fade finish together.
		final Animation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0f);
		Animation alpha = new AlphaAnimation(0, 1f);
		final AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(translate);
		animationSet.addAnimation(alpha);
		animationSet.setDuration(duration);
		animationSet.setStartOffset(delay);
		animationSet.setInterpolator(new DecelerateInterpolator());
		// No view is passed, so the set is not detached from the view at the end.
		check2AnimationListener(animationSet, listener);
		view.clearAnimation();
		if (start) {
			view.startAnimation(animationSet);
		} else {
			view.setAnimation(animationSet);
		}
		return animationSet;
	}

	public static Animation right2ParentOut(View view, long duration, long delay) {
		return right2ParentOut(view, duration, delay, true);
	}

	public static Animation right2ParentOut(View view, long duration, long delay, boolean start) {
		return right2ParentOut(view, duration, delay, start, null);
	}

	public static Animation right2ParentOut(View view, long duration, long delay, OnEG2AnimListener listener) {
		return right2ParentOut(view, duration, delay, true, listener);
	}

	/**
	 * @param start
	 *            是否立即启动
	 */
	public static Animation right2ParentOut(View view, long duration, long delay, boolean start, OnEG2AnimListener listener) {
		// Slides right by one parent width while fading to 25% opacity. The view is drawn at full
		// opacity in place once it ends.
		final Animation translate = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0f);
		Animation alpha = new AlphaAnimation(1f, 0.25f);
		final AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(translate);
		animationSet.addAnimation(alpha);
		animationSet.setDuration(duration);
		animationSet.setStartOffset(delay);
		animationSet.setInterpolator(new DecelerateInterpolator());
		check2AnimationListener(animationSet, listener);
		view.clearAnimation();
		if (start) {
			view.startAnimation(animationSet);
		} else {
			view.setAnimation(animationSet);
		}
		return animationSet;
	}

	public static AnimationSet left2SelfIn(View view, long duration, long delay) {
		return left2SelfIn(view, duration, delay, true, null);
	}

	public static AnimationSet left2SelfIn(View view, long duration, long delay, boolean start) {
		return left2SelfIn(view, duration, delay, start, null);
	}

	public static AnimationSet left2SelfIn(View view, long duration, long delay, boolean start, OnEG2AnimListener listener) {
		// Starts one own width to the left at 25% opacity and settles in place at full opacity.
		final Animation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0f);
		Animation alpha = new AlphaAnimation(0.25f, 1f);
		final AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(translate);
		animationSet.addAnimation(alpha);
		animationSet.setDuration(duration);
		animationSet.setStartOffset(delay);
		animationSet.setInterpolator(new DecelerateInterpolator());
		check2AnimationListener(animationSet, listener);
		view.clearAnimation();
		if (start) {
			view.startAnimation(animationSet);
		} else {
			view.setAnimation(animationSet);
		}
		return animationSet;
	}

	public static AnimationSet left2ParentIn(View view, long duration, long delay) {
		return left2ParentIn(view, duration, delay, true, null);
	}

	/**
	 * @param start
	 *            是否立即启动
	 */
	public static AnimationSet left2ParentIn(View view, long duration, long delay, boolean start,
											 OnEG2AnimListener listener) {
		// Starts one parent width to the left. The Y values are 0, so being relative to the parent
		// has no effect on them.
		final Animation translate = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0f);
		Animation alpha = new AlphaAnimation(0.25f, 1f);
		final AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(translate);
		animationSet.addAnimation(alpha);
		animationSet.setDuration(duration);
		animationSet.setStartOffset(delay);
		animationSet.setInterpolator(new DecelerateInterpolator());
		check2AnimationListener(animationSet, listener);
		view.clearAnimation();
		if (start) {
			view.startAnimation(animationSet);
		} else {
			view.setAnimation(animationSet);
		}
		return animationSet;
	}

	public static AnimationSet left2ParentOut(View view, long duration, long delay) {
		return left2ParentOut(view, duration, delay, true, null);
	}

	public static AnimationSet left2ParentOut(View view, long duration, long delay, boolean start) {
		return left2ParentOut(view, duration, delay, start, null);
	}

	/**
	 * @param start
	 *            是否立即启动
	 */
	public static AnimationSet left2ParentOut(View view, long duration, long delay, boolean start, OnEG2AnimListener listener) {
		// Slides left by one parent width while dimming to 25%. It returns to normal drawing after
		// the end.
		final Animation translate = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0f);
		Animation alpha = new AlphaAnimation(1f, 0.25f);
		final AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(translate);
		animationSet.addAnimation(alpha);
		animationSet.setDuration(duration);
		animationSet.setStartOffset(delay);
		animationSet.setInterpolator(new DecelerateInterpolator());
		check2AnimationListener(animationSet, listener);
		view.clearAnimation();
		if (start) {
			view.startAnimation(animationSet);
		} else {
			view.setAnimation(animationSet);
		}
		return animationSet;
	}

	/**
	 * 渐现
	 */
	public static Animation fade2In(View view, long duration) {
		// No delay, no listener.
		return fade2In(view, duration, 0, null);
	}

	/**
	 * Always starts at once; there is no start flag here. No view is passed, so the animation is
	 * not detached at the end.
	 */
	public static Animation fade2In(View view, long duration, long delay, OnEG2AnimListener listener) {
		final Animation alpha = new AlphaAnimation(0.0f, 1.0f);
		alpha.setDuration(duration);
		alpha.setStartOffset(delay);
		alpha.setInterpolator(new DecelerateInterpolator());
		check2AnimationListener(alpha, listener);
		view.clearAnimation();
		view.startAnimation(alpha);
		return alpha;
	}

	/**
	 * 渐隐
	 */
	public static Animation fade2Out(View view, long duration) {
		// No delay, no listener.
		return fade2Out(view, duration, 0, null);
	}

	public static Animation fade2Out(View view, long duration, long delay, OnEG2AnimListener listener) {
		// A view animation leaves the real alpha untouched, so the view is drawn opaque again
		// after the end unless the listener hides it.
		final Animation alpha = new AlphaAnimation(1.0f, 0.0f);
		alpha.setDuration(duration);
		alpha.setStartOffset(delay);
		alpha.setInterpolator(new AccelerateInterpolator());
		check2AnimationListener(alpha, listener);
		view.clearAnimation();
		view.startAnimation(alpha);
		return alpha;
	}

	private static void check2AnimationListener(Animation animation, OnEG2AnimListener listener) {
		// Forwards with no view, so nothing is detached at the end.
		check2AnimationListener(null, animation, listener);
	}

	private static void check2AnimationListener(final View view, Animation animation, final OnEG2AnimListener listener) {
		// setAnimationListener replaces any listener already on the animation, so only the last
		// one set is called. Only the end callback does any work.
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The view is passed only by the pop2 and top2 methods. It detaches the finished
				// animation before the caller's onAnimEnd runs, so the callback can start another.
				if (view != null) {
					view.clearAnimation();
				}
				if (listener != null) {
					listener.onAnimEnd(animation);
				}
			}
		});
	}

	private static void check2AnimationListener(AnimationSet animationSet, OnEG2AnimListener listener) {
		// Overload resolution picks this for AnimationSet arguments; it forwards with no view.
		check2AnimationListener(null, animationSet, listener);
	}

	private static void check2AnimationListener(final View view, AnimationSet animationSet, final OnEG2AnimListener listener) {
		// Same behaviour as the Animation variant: it replaces any earlier listener and acts only
		// on end.
		animationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (view != null) {
					view.clearAnimation();
				}
				if (listener != null) {
					listener.onAnimEnd(animation);
				}
			}
		});
	}

	public static Animation shakeAnimation(int counts) {
		// Rotates about the view's centre. CycleInterpolator(counts) maps progress onto a sine
		// wave of counts periods, so the angle swings between -20 and +20 degrees counts times per
		// 3000 ms. For example, counts 5 gives one swing every 600 ms.
		final Animation rotateAnimation = new RotateAnimation(0, +20, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setInterpolator(new CycleInterpolator(counts));
		// Repeats without limit. The animation is neither attached nor started here; the caller
		// must start it on a view and clear it to stop.
		rotateAnimation.setRepeatCount(ValueAnimator.INFINITE);
		rotateAnimation.setDuration(3000);
		return rotateAnimation;
	}

	/**
	 * Callback for the Animator-based methods. It is invoked on both end and cancel.
	 */
	public interface OnEGAnimListener {
		public void onAnimEnd(Animator animator);
	}

	/**
	 * Callback for the Animation-based methods. It is invoked when the Animation ends.
	 */
	public interface OnEG2AnimListener {
		public void onAnimEnd(Animation animation);
	}
}
