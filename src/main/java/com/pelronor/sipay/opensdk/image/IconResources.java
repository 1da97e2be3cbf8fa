package com.pelronor.sipay.opensdk.image;

/**
 * The images the SDK screens decode, as Base64 PNGs: plain placeholders, one small solid-colour
 * PNG each (generated, no art).
 */
public class IconResources {

	// result screen icon: green
	public String getSuccessIcon() {
		return "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mPQ2xGDFTEMLQkAaRlQgQBx2N0AAAAASUVORK5CYII=";
	}

	// channel radio, checked: blue
	public String getRadioCheckedIcon() {
		return "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEElEQVR42mNgmPoKOxpaEgAvc1/BHoX4nQAAAABJRU5ErkJggg==";
	}

	// channel radio, unchecked: light grey
	public String getRadioUncheckedIcon() {
		return "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAD0lEQVR42mO4iwMwDC0JAMOIpcG7biBmAAAAAElFTkSuQmCC";
	}

	// loading view background: white
	public String getLoadingBackground() {
		return "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAD0lEQVR42mP4jwMwDC0JALoev0GJ6La7AAAAAElFTkSuQmCC";
	}

	// medical account toggle, on: green
	public String getToggleOnImage() {
		return "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mPwuZmCFTEMLQkAXgJiQQ9kE4YAAAAASUVORK5CYII=";
	}

	// medical account toggle, off: grey
	public String getToggleOffImage() {
		return "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAD0lEQVR42mNYjgMwDC0JAPCYfUHYTbfEAAAAAElFTkSuQmCC";
	}

	// Alipay channel icon: blue
	public String getAlipayIcon() {
		return "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mMQK/+PFTEMLQkAdMJjAUnnaO8AAAAASUVORK5CYII=";
	}

	// WeChat channel icon: green
	public String getWechatIcon() {
		return "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mNgP5iAFTEMLQkA1CxKAbJVHeMAAAAASUVORK5CYII=";
	}

	// UnionPay channel icon: red
	public String getUnionPayIcon() {
		return "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mN4xiCEFTEMLQkAbzA+ASySHycAAAAASUVORK5CYII=";
	}

	// wallet channel icon: orange
	public String getWalletIcon() {
		return "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mP4n8aAFTEMLQkAH5VZQd5jmzEAAAAASUVORK5CYII=";
	}
}
