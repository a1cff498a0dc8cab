/*
 * Plain mutable pair with public fields and no validation, so zero or negative values pass through
 * unchanged.
 */
package com.melsarel.base.utils.image;

/**
 * 图片解码的目标大小（像素），大于它的图片按比例缩小后再解码
 */
public class ImageSize {

	public int width;

	public int height;

	public ImageSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
