package com.pelronor.sipay.opensdk.model;

/** What PageAnimations.createSetAnimation builds an animation set from. */
public class AnimationConfig {
	public long duration;
	public String interpolator;
	public int repeatCount;
	public Vector2 scale;
	public Vector2 translate;
}
