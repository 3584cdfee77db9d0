/*
 * Bundles an Android Surface with a width and height, with value equality over all three fields.
 */
package com.tencent.wxpayface.data;

import android.view.Surface;

import java.util.Arrays;
import java.util.Objects;

public class WxSurfaceInfo {
	public Surface surface;
	public int width;																		// 宽
	public int height;																		// 高

	private static final String TAG = "WxSurfaceInfo";

	public WxSurfaceInfo(Surface surface, int width, int height) {
		this.surface = surface;
		this.width = width;
		this.height = height;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		WxSurfaceInfo that = (WxSurfaceInfo) o;
		return width == that.width && height == that.height && Objects.equals(surface, that.surface);
	}

	@Override
	public int hashCode() {
		// Hashes the same three fields that equals compares; the fields are public and mutable, so
		// changing one after use as a HashMap key breaks lookup.
		return Arrays.hashCode(new Object[]{surface, width, height});
	}
}
