package com.commandtool.publicapis;

/**
 * Stand-in for the ad library's placement: where on the screen the ad view goes.
 */
public enum AnimationInnerView$ADDTYPE
{
	BOTTOM
}
