/*
 * Builds android.view.animation objects for page transitions from a Transition's type, direction,
 * duration and kind. createTransition is the entry point: it filters out empty or "none" types,
 * fills in a default duration, then dispatches on kind to one of four builders. The builders cover
 * entering, exiting, returning and leaving-on-back pages. For push and movein they translate by
 * the page's own size; for fade they combine scale and alpha; anything they do not recognise gets
 * a motionless AlphaAnimation. createSetAnimation separately turns an AnimationConfig into a scale
 * and translate set.
 */
package com.pelronor.sipay.opensdk.util;

import android.text.TextUtils;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.pelronor.sipay.opensdk.model.AnimationConfig;
import com.pelronor.sipay.opensdk.model.Transition;
import com.pelronor.sipay.opensdk.model.Vector2;

public class PageAnimations {
	/**
	 * Compared with Transition.getKind() in createTransition. TYPE_SCALE and TYPE_CUSTOM have no
	 * case there and fall through to no animation.
	 */
	public static final int TYPE_ENTER = 0x1;
	public static final int TYPE_EXIT = 0x2;
	public static final int TYPE_POP_ENTER = 0x3;
	public static final int TYPE_POP_EXIT = 0x4;
	public static final int TYPE_SCALE = 0x5;
	public static final int TYPE_CUSTOM = 0x6;

	/**
	 * Compared with Transition.getType() through String.equals, so matching is exact and
	 * case-sensitive.
	 */
	public static final String NONE_ANIMATION = "none";//无动画
	public static final String PUSH_ANIMATION = "push";//平移动画
	public static final String MOVE_IN_ANIMATION = "movein";
	public static final String FADE_ANIMATION = "fade";//缩放透明度变化动画
	
	/**
	 * Compared with Transition.getDirection() in the push and movein branches. Any other direction
	 * leaves the translation null and yields no animation.
	 */
	public static final String FROM_TOP = "from_top";
	public static final String FROM_BOTTOM = "from_bottom";
	public static final String FROM_LEFT = "from_left";
	public static final String FROM_RIGHT = "from_right";

	/**
	 * In milliseconds. createTransition substitutes it for any duration of zero or less, and both
	 * halves of the fade animation always use it.
	 */
	public static final long DEFAULT_DURATION = 300L;

	public static final long MIN_DURATION = 10L;

	public static final int DEFAULT_INTERPOLATOR_TYPE = 1;
	/**
	 * DECELERATE_OUT drives the scale half of the fade animation and DECELERATE_IN its alpha half.
	 * A factor of 2.5 bends the curve more steeply than 1.5.
	 */
	static final Interpolator DECELERATE_OUT_INTERPOLATOR = new DecelerateInterpolator(2.5f);

	static final Interpolator DECELERATE_IN_INTERPOLATOR = new DecelerateInterpolator(1.5f);

	static final Interpolator ACCELERATE_OUT_INTERPOLATOR = new AccelerateInterpolator(2.5f);

	static final Interpolator ACCELERATE_IN_INTERPOLATOR = new AccelerateInterpolator(1.5f);

	public static Transition currentTransition = null;

	/**
	 * start1 to end1 is the scale applied to both axes around the view's centre, at pivot 0.5 of
	 * its own size; start2 to end2 is the alpha. shareInterpolator is false, so the two keep
	 * separate interpolators. Fade enter passes 1.125, 1.0, 0.0, 1.0: the page shrinks from 112.5%
	 * to full size while going from invisible to opaque.
	 */
	private static Animation createScaleAlphaAnimation(float start1, float end1, float start2,
	    float end2) {
		AnimationSet animationSet = new AnimationSet(false);
		ScaleAnimation scaleAnimation = new ScaleAnimation(start1, end1, start1, end1, Animation.RELATIVE_TO_SELF, 0.5f,
		    Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setInterpolator(DECELERATE_OUT_INTERPOLATOR);
		scaleAnimation.setDuration(DEFAULT_DURATION);
		animationSet.addAnimation(scaleAnimation);
		AlphaAnimation alphaAnimation = new AlphaAnimation(start2, end2);
		alphaAnimation.setInterpolator(DECELERATE_IN_INTERPOLATOR);
		alphaAnimation.setDuration(DEFAULT_DURATION);
		animationSet.addAnimation(alphaAnimation);
		return animationSet;
	}

	/**
	 * The shared set imposes one linear interpolator, duration and repeat count on its children.
	 * Scale runs from 0 around the top-left corner; translation runs from 0 in pixels. A null
	 * vector is skipped, so an empty config gives an empty set.
	 */
	public static Animation createSetAnimation(AnimationConfig config) {
		AnimationSet animationSet = new AnimationSet(true);

		if (config.duration < 0L)
			animationSet.setDuration(0L);
		else {
			animationSet.setDuration(config.duration);
		}
		animationSet.setInterpolator(createLinearInterpolator(config.interpolator));

		animationSet.setRepeatCount(config.repeatCount);

		if (config.scale != null) {
			Vector2 scale = config.scale;
			animationSet.addAnimation(new ScaleAnimation(0.0f, scale.x, 0.0f,
			    scale.y));
		}

		if (config.translate != null) {
			Vector2 translate = config.translate;
			animationSet.addAnimation(new TranslateAnimation(0.0f, translate.x,
			    0.0f, translate.y));
		}

		return animationSet;
	}

	/**
	 * Never returns null: a null transition, an empty or "none" type, and an unknown kind all give
	 * createNoAnimation. The default duration is written into the caller's Transition, so a
	 * duration of 0 stays 300 after this call.
	 */
	public static Animation createTransition(Transition transition) {
		Animation animation = null;
		if (transition == null || TextUtils.isEmpty(transition.getType()))
			animation = createNoAnimation();
		else if (transition.getType().equals(NONE_ANIMATION))
			animation = createNoAnimation();
		else {
			if (transition.getDuration() <= 0L)
				transition.setDuration(DEFAULT_DURATION);
			switch (transition.getKind()) {
			case TYPE_ENTER:
				animation = createSlideInAnimation(transition);
				break;
			case TYPE_EXIT:
				animation = createSlideOutAnimation(transition);
				break;
			case TYPE_POP_ENTER:
				animation = createSlideBackAnimation(transition);
				break;
			case TYPE_POP_EXIT:
				animation = createSlideBackOutAnimation(transition);
				break;
			default:
				animation = createNoAnimation();
			}
		}
		return animation;
	}

	private static Interpolator createLinearInterpolator(int type) {
		return new LinearInterpolator();
	}

	private static Interpolator createLinearInterpolator(String name) {
		return new LinearInterpolator();
	}

	/**
	 * A push from the right lasting 300 ms. The kind is left at whatever Transition's constructor
	 * gives it.
	 */
	public static Transition createDefaultTransition() {
		Transition transition = new Transition();
		transition.setDirection(FROM_RIGHT);
		transition.setType(PUSH_ANIMATION);
		transition.setDuration(DEFAULT_DURATION);
		return transition;
	}

	/**
	 * An alpha from 1 to 1 keeps the view opaque and still. It stands in wherever no transition
	 * applies, so callers always get a non-null Animation.
	 */
	public static Animation createNoAnimation() {
		return new AlphaAnimation(1.0f, 1.0f);
	}

	/**
	 * Animation for the incoming page. Offsets are fractions of the view's own size and end at 0,
	 * its laid-out position. FROM_RIGHT starts one width to the right (1.0); FROM_TOP starts one
	 * height above (-1.0). An unmatched type or direction leaves the translation null.
	 */
	private static Animation createSlideInAnimation(Transition transition) {
		String type = transition.getType();
		AnimationSet animationSet = new AnimationSet(true);
		Animation translateAnimation = null;
		if ((type.equals(PUSH_ANIMATION)) || (type.equals(MOVE_IN_ANIMATION))){
			String direction = transition.getDirection();
			if (direction.equals(FROM_RIGHT)){
				translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
			}else if (direction.equals(FROM_LEFT)){
				translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
			}else if (direction.equals(FROM_TOP)){
				translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, -1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
			}else if (direction.equals(FROM_BOTTOM)){
				translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
			}
		} else {
		  if (type.equals(FADE_ANIMATION))
		  	return createScaleAlphaAnimation(1.125f, 1.0f, 0.0f, 1.0f);
		}
		if (translateAnimation == null)
			return createNoAnimation();
		// The duration goes on the translation child, while the set supplies the linear
		// interpolator shared with it.
		translateAnimation.setDuration(transition.getDuration());
		animationSet.setInterpolator(createLinearInterpolator(DEFAULT_INTERPOLATOR_TYPE));
		animationSet.addAnimation(translateAnimation);
		return animationSet;
	}

	/**
	 * Animation for the page being covered. With push it leaves against the incoming page, so
	 * FROM_RIGHT moves it from 0 to -1.0, one width to the left. With movein it moves from 0 to 0,
	 * staying put for the duration. Fade shrinks it to 0.975 while fading out.
	 */
	private static Animation createSlideOutAnimation(Transition transition) {
		String type = transition.getType();
		AnimationSet animationSet = new AnimationSet(true);
		Animation translateAnimation = null;
		if (type.equals(PUSH_ANIMATION)){
			String direction = transition.getDirection();
			if (direction.equals(FROM_RIGHT)){
				translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
			}else if (direction.equals(FROM_LEFT)){
				translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
			}else if (direction.equals(FROM_TOP)){
				translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1f);
			}else if (direction.equals(FROM_BOTTOM)){
				translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, -1f);
			}
		} else  {
	  	if (type.equals(FADE_ANIMATION)){
	  		return createScaleAlphaAnimation(1.0f, 0.975f, 1.0f, 0.0f);
	  	}else if (type.equals(MOVE_IN_ANIMATION))
	  		translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
		}
		if (translateAnimation == null)
			return createNoAnimation();
		translateAnimation.setDuration(transition.getDuration());
		animationSet.setInterpolator(createLinearInterpolator(DEFAULT_INTERPOLATOR_TYPE));
		animationSet.addAnimation(translateAnimation);
		return animationSet;
	}

	/**
	 * Animation for the page revealed on going back, mirroring createSlideOutAnimation. With push
	 * FROM_RIGHT it returns from -1.0 to 0; movein holds still; fade grows it from 0.975 to 1.0
	 * while fading in.
	 */
	private static Animation createSlideBackAnimation(Transition transition) {
		String type = transition.getType();
		AnimationSet animationSet = new AnimationSet(true);
		Animation translateAnimation = null;
		if (type.equals(PUSH_ANIMATION)){
			String direction = transition.getDirection();
			if (direction.equals(FROM_RIGHT)){
				translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
			}else if (direction.equals(FROM_LEFT)){
				translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
			}else if (direction.equals(FROM_TOP)){
				translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
			}else if (direction.equals(FROM_BOTTOM)){
				translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, -1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
			}
		} else {
	  	if (type.equals(FADE_ANIMATION)){
	  		return createScaleAlphaAnimation(0.975f, 1.0f, 0.0f, 1.0f);
	  	}else if (type.equals(MOVE_IN_ANIMATION))
	  		translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
		}
		if (translateAnimation == null)
			return createNoAnimation();
		translateAnimation.setDuration(transition.getDuration());
		animationSet.setInterpolator(createLinearInterpolator(DEFAULT_INTERPOLATOR_TYPE));
		animationSet.addAnimation(translateAnimation);
		return animationSet;
	}

	/**
	 * Animation for the page removed on going back, the reverse of createSlideInAnimation. With
	 * FROM_RIGHT it moves from 0 to 1.0, out to the right; push and movein move alike here.
	 */
	private static Animation createSlideBackOutAnimation(Transition transition) {
		String type = transition.getType();
		AnimationSet animationSet = new AnimationSet(true);
		Animation translateAnimation = null;
		if ((type.equals(PUSH_ANIMATION)) || (type.equals(MOVE_IN_ANIMATION))){
			String direction = transition.getDirection();
			if (direction.equals(FROM_RIGHT)){
				translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
			}else if (direction.equals(FROM_LEFT)){
				translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, -1.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
			}else if (direction.equals(FROM_TOP)){
				translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, -1.0F);
			}else if (direction.equals(FROM_BOTTOM)){
				translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0F);
			}
		}  else  {
	  	if (type.equals(FADE_ANIMATION))
	  		return createScaleAlphaAnimation(1.0f, 1.075f, 1.0f, 0.0f);
		}
		if (translateAnimation == null)
			return createNoAnimation();
		translateAnimation.setDuration(transition.getDuration());
		animationSet.setInterpolator(createLinearInterpolator(DEFAULT_INTERPOLATOR_TYPE));
		animationSet.addAnimation(translateAnimation);
		return animationSet;
	}
}
