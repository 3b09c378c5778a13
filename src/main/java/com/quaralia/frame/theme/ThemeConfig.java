/*
 * Plain holder for a theme's id, name, colors and image resource names.
 */
package com.quaralia.frame.theme;

/**
 * 主题：颜色与各处用到的图片资源名
 */
public class ThemeConfig {

	public String id;
	public String name;
	public String colorValue;
	public String navBarImage;
	public String navBackground;
	public String backIcon;
	public String menuBackground;
	public String textColor;
}
