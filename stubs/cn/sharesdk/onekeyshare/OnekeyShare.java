// Stand-in for ShareSDK's OnekeyShare, for this app under Robolectric: no platform is reached;
// show(Context) shows the title, text and link that were set in a plain AlertDialog. The image,
// comment and site are accepted and not shown.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;

public class OnekeyShare {

	private String mTitle;

	private String mText;

	private String mUrl;

	/**
	 * Does nothing here; in ShareSDK this call turns off single sign-on through an installed
	 * client app when a platform is authorized.
	 */
	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setText(String text) {
		mText = text;
	}

	public void setImageUrl(String imageUrl) {
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void show(Context context) {
		new AlertDialog.Builder(context)
				.setTitle(mTitle)
				.setMessage(mText + "\n" + mUrl)
				.setPositiveButton("关闭", null)
				.show();
	}
}
