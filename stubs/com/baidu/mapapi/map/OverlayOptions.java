// Stand-in for the Baidu map SDK's OverlayOptions, for this app under Robolectric.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	abstract Overlay getOverlay();
}
