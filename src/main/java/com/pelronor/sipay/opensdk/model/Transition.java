/*
 * A plain mutable holder for a page transition. It checks nothing, so any value is stored as
 * given; an unset duration and kind read as 0, and unset strings read as null.
 */
package com.pelronor.sipay.opensdk.model;

/** A page transition: its type (none/push/movein/fade), direction, duration and kind (PageAnimations.TYPE_*). */
public class Transition {
	private String type;
	private String direction;
	private long duration;
	private int kind;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public int getKind() {
		return kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}
}
