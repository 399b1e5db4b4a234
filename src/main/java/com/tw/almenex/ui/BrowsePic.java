/*
 * Shows a list of image addresses as swipeable full-screen pages, starting at a given index and
 * labelling the current page as "n/total". The screen reads the "images" list and the 0-based
 * "position" from its intent extras. MyAdapter turns each address into an ArrayListFragment, which
 * loads its image through the shared ImageLoader. Each page closes the screen on tap and offers a
 * save popup on long press; the popup writes the displayed pixels to a file named after the last
 * path segment of the address.
 */
package com.tw.almenex.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.polites.android.GestureImageView;
import com.tw.almenex.R;
import com.tw.almenex.custom.MyToast;
import com.tw.almenex.ui.SaveImgCheck.OnPublishClickListener;
import com.tw.beldelix.BitmapUtil;
import com.tw.beldelix.Utils;

import java.util.List;

public class BrowsePic extends FragmentActivity {
	private List<String> images;

	private ViewPager mPager;
	private MyAdapter mAdapter;
	private TextView pageView;
	private int position;

	private View mView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browsepic);
		mView = getWindow().getDecorView();
		Bundle bundle = getIntent().getExtras();
		images = bundle.getStringArrayList("images");
		position = bundle.getInt("position");
		mPager = (ViewPager) findViewById(R.id.pager);
		pageView = (TextView) findViewById(R.id.page_view);
		mAdapter = new MyAdapter(getSupportFragmentManager(), images,
				ImageLoader.getInstance(), mView, this);
		mPager.setAdapter(mAdapter);
		// The extra is 0-based and used directly as the page index; the label code adds 1 to it.
		mPager.setCurrentItem(position);
		mPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// From here on the field is 1-based: selecting index 2 of five images stores 3 and
				// shows "3/5".
				position = arg0 + 1;
				pageView.setText(position + "/" + images.size());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// Keeps two pages on each side of the current one alive, so nearby images stay loaded
		// while swiping.
		mPager.setOffscreenPageLimit(2);
		// setCurrentItem ran before the listener was attached, so the first label has to be
		// written here. It is skipped for an empty list.
		if (images != null && images.size() > 0) {
			pageView.setText((position + 1) + "/" + images.size());
		}
	}

	public static class ArrayListFragment extends Fragment {

		private GestureImageView img;
		private String picUrl;
		private int imgeSize;
		/**
		 * Static, so every page shares the loader most recently passed to newInstance, and pages
		 * the framework rebuilds still have one.
		 */
		private static ImageLoader imgFetcher;
		private Context mContext;
		private View mView;

		static ArrayListFragment newInstance(String pic, ImageLoader mimgFetcher,
				View view, Context context) {
			ArrayListFragment f = new ArrayListFragment();
			Bundle args = new Bundle();
			args.putString("imge", pic);
			f.setArguments(args);
			// The view and context are set on the instance rather than in the arguments, so only
			// the address survives re-creation; onCreate fills in the other two when they are
			// missing.
			f.mView = view;
			imgFetcher = mimgFetcher;
			f.mContext = context;
			return f;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			picUrl = getArguments().getString("imge");
			// A page restored with its recreated screen is not made by newInstance: it takes that screen and its window
			if (mContext == null) {
				mContext = getActivity();
				mView = getActivity().getWindow().getDecorView();
			}
		}
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.zuoyouitem, container, false);
			// Requests the image at a square of half the screen width, e.g. 540×540 on a display
			// 1080 pixels wide.
			imgeSize = getResources().getDisplayMetrics().widthPixels / 2;
			img = (GestureImageView) v.findViewById(R.id.mbigimg);
			BitmapUtil.displayNoDefaultImageView(imgFetcher, picUrl, img,
					imgeSize, imgeSize);
			img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					getActivity().finish();
				}
			});
			img.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View arg0) {
					initSaveImgCheck();
					// Returning true consumes the long press, so the tap handler does not also
					// close the screen.
					return true;
				}

			});
			return v;
		}

		// Shows the save-image popup; "1" saves the displayed image under its file name
		private void initSaveImgCheck() {
			SaveImgCheck saveImgCheck = new SaveImgCheck(mContext, mView,
					new OnPublishClickListener() {
						@Override
						public void onClick(String choice) {
							if ("1".equals(choice)) {
								if (picUrl != null) {
									try {
										// The drawing cache holds the view's rendered content, so
										// the saved bitmap is what is on screen rather than the
										// downloaded file.
										img.setDrawingCacheEnabled(true);
										// The file name is the text after the last "/":
										// ".../photos/cat.jpg" gives "cat.jpg". An address with no
										// "/" is used whole, since lastIndexOf then returns -1.
										boolean saved = Utils.saveImg(
												mContext,
												img.getDrawingCache(),
												picUrl.substring(
														picUrl.lastIndexOf("/") + 1,
														picUrl.length()));
										img.setDrawingCacheEnabled(false);
										if (saved) {
											MyToast.makeText(mContext,
													"保存成功!", Toast.LENGTH_SHORT)
													.show();
										} else {
											MyToast.makeText(mContext,
													"保存失败!", Toast.LENGTH_SHORT)
													.show();
										}
									} catch (Exception e) {
										// Any exception while capturing or writing shows the same
										// failure message as a false result.
										MyToast.makeText(mContext, "保存失败!",
												Toast.LENGTH_SHORT).show();
										e.printStackTrace();
									}

								}
							}
						}
					});
			saveImgCheck.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			if (img != null) {
				// Drops the page's image once the fragment is destroyed.
				img.setImageDrawable(null);
			}

		}
	}

	/**
	 * getItem creates a page only for positions the pager has not built yet; FragmentPagerAdapter
	 * finds the ones it has already added in the fragment manager.
	 */
	public class MyAdapter extends FragmentPagerAdapter {
		List<String> pics;
		ImageLoader mFetcher;
		private Context context;
		private View mView;

		public MyAdapter(FragmentManager fm, List<String> pics,
				ImageLoader mFetcher, View view, Context context) {
			super(fm);
			this.pics = pics;
			this.mFetcher = mFetcher;
			mView = view;
			this.context = context;
		}

		@Override
		public int getCount() {
			return pics.size();
		}

		@Override
		public Fragment getItem(int position) {
			return ArrayListFragment.newInstance(pics.get(position), mFetcher,
					mView, context);
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

}
