/*
 * Shows picked photos as square tiles in a grid of four columns, capped at two rows, with an add
 * tile that always stays the last child. Tapping the add tile opens a camera-or-gallery popup, and
 * the chosen intent is started through the target fragment or the host activity. The host must
 * pass its results to onActivityResult, which turns them into tiles through addPic or addRoatePic.
 * mImages and mImageStatus are parallel lists whose indexes equal child indexes, because every
 * image tile is inserted just before the add tile. The add tile is hidden once there are six
 * images and shown again when a tap brings the count back to five.
 */
package com.tw.almenex.custom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nineoldandroids.view.ViewHelper;
import com.tw.almenex.R;
import com.tw.almenex.ui.PhotoMode;
import com.tw.almenex.ui.RotateImageActivity;
import com.tw.beldelix.BitmapUtil;
import com.tw.beldelix.UnitUtil;
import com.tw.beldelix.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AddPicView extends ViewGroup {

	/**
	 * Tiles per row, used by both measuring and layout.
	 */
	private int mColumn = 4;
	/**
	 * In dp; init converts it to pixels in mSpaceLen, the gap between tiles.
	 */
	private static final int SPACE_LEN = 10;
	private LayoutInflater mInflater;

	private List<String> mImages;
	private List<ImageStatus> mImageStatus;
	private int mSpaceLen;
	private int mChildWidth;
	/**
	 * Distance between the origins of neighbouring tiles, that is the tile width plus one gap.
	 */
	private int mStepLen;
	/**
	 * Child count at the last layout pass, so onLayout can skip repositioning when nothing
	 * changed.
	 */
	private int mCurCount;
	private boolean mIsOnWindow = false;

	private OnImageCountChangeListener imageCountChangeListener;
	/**
	 * When set, intents start from this fragment, so their results arrive at the fragment's
	 * onActivityResult rather than the activity's.
	 */
	private Fragment mTargetFragment;
	/**
	 * Request codes the host must pass back unchanged to onActivityResult.
	 */
	public static final int ADD_PIC_CODE = 0x65;
	public static final int ROTATE_PIC_CODE = 0x66;

	/**
	 * When true, a gallery pick goes through RotateImageActivity first, and the tile is added only
	 * when that activity returns.
	 */
	private boolean mIsNeedRotate = false;

	private Context context;

	public AddPicView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public AddPicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public AddPicView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public void setTargetFragment(Fragment targetFragment) {
		this.mTargetFragment = targetFragment;
	}

	private void init() {
		mSpaceLen = UnitUtil.dipToPx(SPACE_LEN, getResources());
		mInflater = LayoutInflater.from(getContext());
		// The add tile is created before any image, so it is child 0 at first and stays last as
		// images are inserted before it.
		initAddView();
		mImages = new ArrayList<String>();
		mImageStatus = new ArrayList<AddPicView.ImageStatus>();
	}

	private void initAddView() {
		ImageView imageView = createAddView();
		imageView.setOnClickListener(addPicClick);
		addView(imageView);
	}

	private ImageView createAddView() {
		ImageView imageView = new ImageView(getContext());
		LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		imageView.setLayoutParams(params);
		imageView.setImageResource(R.drawable.icon_paiz);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return imageView;
	}

	/**
	 * Children are positioned when the view's bounds change or the child count differs from the
	 * last pass.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = getChildCount();
		if (changed || mCurCount != childCount) {
			for (int i = 0; i < childCount; i++) {
				View childView = getChildAt(i);
				// Children fill rows left to right; with four columns, child 5 gets row 1 and
				// column 1, so its left and top are both mStepLen.
				int row = i / mColumn;
				int column = i % mColumn;
				layoutChild(childView, row, column);
			}
			mCurCount = childCount;
		}
	}

	private void layoutChild(View child, int row, int column) {
		int left = column * mStepLen;
		int top = row * mStepLen;
		int right = left + mChildWidth;
		int bottom = top + mChildWidth;
		child.layout(left, top, right, bottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// With a width of 1000px and a 30px gap, each tile is (1000 - 3 * 30) / 4 = 227px after
		// integer division, and the step is 257px.
		mChildWidth = (width - (mColumn - 1) * mSpaceLen) / mColumn;
		mStepLen = mChildWidth + mSpaceLen;

		int count = getChildCount();

		if (count > 0) {
			// The row index of the last child, counting the add tile: 4 children give row 0 (one
			// row) and 5 give row 1. The height is (row + 1) tiles plus row gaps, so 5 children
			// measure 2 * 227 + 30 = 484px.
			int row = count / mColumn;
			if (count % mColumn == 0)
				row--;

			// at most two rows are shown
			row = Math.min(row, 1);

			setMeasuredDimension(width, (row + 1) * mChildWidth + row
					* mSpaceLen);
		}

		for (int i = 0; i < count; i++) {
			View childView = getChildAt(i);
			// Every child is forced to an exact square of the computed tile size, whatever its own
			// layout params say.
			childView.measure(MeasureSpec.makeMeasureSpec(mChildWidth,
					MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
					mChildWidth, MeasureSpec.EXACTLY));
		}
	}

	public void setNeedRotate(boolean isNeeRotate) {
		this.mIsNeedRotate = isNeeRotate;
	}

	/**
	 * Adds a local image with angle 0. The inflated item's first child must be the ImageView that
	 * receives the bitmap.
	 */
	public void addPic(String imagePath) {
		mImages.add(imagePath);
		mImageStatus.add(new ImageStatus(imagePath, 0));
		FrameLayout imageItemView = getPicItemView();
		imageItemView.setBackgroundColor(Color.BLACK);
		LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		imageItemView.setLayoutParams(params);
		// Inserting before the last child keeps the add tile at the end and keeps list indexes
		// equal to child indexes.
		addView(imageItemView, getChildCount() - 1);
		// The bitmap is decoded at the tile size taken from the latest measure pass.
		BitmapUtil.displayNativeImageView(imagePath,
				(ImageView) imageItemView.getChildAt(0), mChildWidth,
				mChildWidth, false);
		imageItemView.setOnClickListener(delPicClick);
		imageItemView.setTag(imagePath);
		if (imageCountChangeListener != null) {
			imageCountChangeListener.imageCountChange(mImageStatus.size(), true);
		}
		// Hides the add tile at six images. delPicClick shows it again when the count drops back
		// to five.
		if (mImageStatus.size() >= 6) {
			int childCount = getChildCount();
			getChildAt(childCount - 1).setVisibility(View.GONE);
		}
	}

	/**
	 * Same as addPic, but keeps the given ImageStatus so its angle is preserved, and turns the
	 * tile's ImageView by that angle.
	 */
	private void addRoatePic(ImageStatus imageStatus) {
		mImages.add(imageStatus.getImgePath());
		mImageStatus.add(imageStatus);
		FrameLayout imageItemView = getPicItemView();
		imageItemView.setBackgroundColor(Color.BLACK);
		LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		imageItemView.setLayoutParams(params);
		addView(imageItemView, getChildCount() - 1);
		// Only the view is rotated, in degrees; the file is not changed, and the angle stays in
		// the status for callers of getImageStatus.
		ViewHelper.setRotation((ImageView) imageItemView.getChildAt(0),
				imageStatus.getRotateAngle());
		BitmapUtil.displayNativeImageView(imageStatus.getImgePath(),
				(ImageView) imageItemView.getChildAt(0), mChildWidth,
				mChildWidth, false);
		imageItemView.setOnClickListener(delPicClick);
		imageItemView.setTag(imageStatus.getImgePath());
		if (imageCountChangeListener != null) {
			imageCountChangeListener.imageCountChange(mImageStatus.size(), true);
		}
		if (mImageStatus.size() >= 6) {
			int childCount = getChildCount();
			getChildAt(childCount - 1).setVisibility(View.GONE);
		}
	}

	/**
	 * Adds a remote image, loaded through Utils.displayImage instead of being decoded locally.
	 */
	public void addPicUrl(String imguUrl) {
		mImages.add(imguUrl);
		mImageStatus.add(new ImageStatus(imguUrl, 0));
		FrameLayout imageItemView = getPicItemView();
		imageItemView.setBackgroundColor(Color.BLACK);
		LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		imageItemView.setLayoutParams(params);
		addView(imageItemView, getChildCount() - 1);
		Utils.displayImage(imguUrl + "", (ImageView) imageItemView.getChildAt(0));
		imageItemView.setOnClickListener(delPicClick);
		imageItemView.setTag(imguUrl);
		if (imageCountChangeListener != null) {
			imageCountChangeListener.imageCountChange(mImageStatus.size(), true);
		}
		if (mImageStatus.size() >= 6) {
			int childCount = getChildCount();
			getChildAt(childCount - 1).setVisibility(View.GONE);
		}
	}

	/**
	 * Returns the live list itself, so changes a caller makes also change this view's state.
	 */
	public List<String> getImages() {
		return mImages;
	}

	public List<ImageStatus> getImageStatus() {
		return mImageStatus;
	}

	/**
	 * The index is an image index, which equals the child index. An out-of-range index makes the
	 * first ArrayList.remove throw before any view is removed.
	 */
	public void removeImage(int index) {
		mImages.remove(index);
		removeViewAt(index);
		mImageStatus.remove(index);
	}

	public void removeAllImges() {
		mImages.clear();
		// This also drops the add tile, which is why a new one is created; the count is forgotten so
		// that the new tile is laid out even when the child count comes back the same.
		removeAllViews();
		mImageStatus.clear();
		mCurCount = 0;
		initAddView();
	}

	private FrameLayout getPicItemView() {
		// Inflated with no parent, so the callers set the layout params themselves.
		return (FrameLayout) mInflater.inflate(R.layout.add_imge_item, null);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mIsOnWindow = true;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mIsOnWindow = false;
	}

	/**
	 * Pairs an image path or URL with its rotation in degrees. The angle is 0 unless it came back
	 * from RotateImageActivity.
	 */
	public static class ImageStatus {
		private String imgePath;
		private int rotateAngle;

		public ImageStatus() {
		}

		public ImageStatus(String imagePath, int angle) {
			this.imgePath = imagePath;
			this.rotateAngle = angle;
		}

		public String getImgePath() {
			return imgePath;
		}

		public void setImgePath(String imgePath) {
			this.imgePath = imgePath;
		}

		public int getRotateAngle() {
			return rotateAngle;
		}

		public void setRotateAngle(int rotateAngle) {
			this.rotateAngle = rotateAngle;
		}

	}

	private OnClickListener addPicClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			initPhoneMode();
		}
	};

	private OnClickListener delPicClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tapped tile's child index also indexes both lists, because their order matches.
			int index = indexOfChild(v);
			mImages.remove(index);
			removeViewAt(index);
			mImageStatus.remove(index);
			if (imageCountChangeListener != null) {
				imageCountChangeListener.imageCountChange(
						mImageStatus.size(), false);
			}
			// The count is 5 only right after dropping from 6, which is when the hidden add tile
			// must reappear.
			if (mImageStatus.size() == 5) {
				int childCount = getChildCount();
				getChildAt(childCount - 1).setVisibility(View.VISIBLE);
			}
		}
	};

	public void setOnImageCountChangeListener(
			OnImageCountChangeListener onImageCountChangeListener) {
		this.imageCountChangeListener = onImageCountChangeListener;
	}

	/**
	 * Called with the new image count: with true after each of the three add methods, and with
	 * false after a tile tap.
	 */
	public interface OnImageCountChangeListener {
		void imageCountChange(int ImageCount, boolean isAdd);
	}

	/**
	 * Handles both camera and gallery results under ADD_PIC_CODE and tells them apart by whether
	 * the intent carries a URI.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == ADD_PIC_CODE && resultCode == Activity.RESULT_OK
				&& null != data) {
			Uri selectedImage = data.getData();
			if (selectedImage != null) {
				String[] filePathColumn = { MediaStore.Images.Media.DATA };

				Cursor cursor = getContext()
						.getContentResolver()
						.query(selectedImage, filePathColumn, null,
								null, null);
				// The DATA column gives a file path. A provider that gives no cursor, no row or no
				// such column names no file, and nothing is added.
				if (cursor == null) {
					return;
				}
				String picturePath = null;
				try {
					if (cursor.moveToFirst()) {
						int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
						if (columnIndex >= 0) {
							picturePath = cursor.getString(columnIndex);
						}
					}
				} finally {
					// Closed in finally, so the cursor is released even if reading the row throws.
					cursor.close();
				}
				if (picturePath == null) {
					return;
				}
				if (mIsNeedRotate) {
					// 需要旋转
					Intent intent = new Intent(getContext(),
							RotateImageActivity.class);
					// The path travels in the "image" extra and comes back with an "angle" extra
					// under ROTATE_PIC_CODE, handled below.
					intent.putExtra("image", picturePath);
					startActivityForResult(intent, ROTATE_PIC_CODE);
				} else {
					addPic(picturePath);
				}
			} else {
				// With no URI, the result is taken as a camera bitmap in the "data" extra. It is
				// saved through Utils.saveImg under the current time in milliseconds, and a tile
				// is added for that name under /sdcard/media/.
				Bitmap bm = data.getParcelableExtra("data");
				String filename = String.valueOf(new Date().getTime());
				Utils.saveImg(bm, filename);
				addPic("/sdcard/media/" + filename);
			}

		} else if (requestCode == ROTATE_PIC_CODE
				&& resultCode == Activity.RESULT_OK && data != null) {
			// A missing angle extra falls back to 0, an unrotated tile.
			int angle = data.getIntExtra("angle", 0);
			String imagePath = data.getStringExtra("image");
			ImageStatus imageStatus = new ImageStatus(imagePath, angle);
			addRoatePic(imageStatus);
		}

	}

	/**
	 * Without a target fragment, the view's context must be an Activity, or the cast throws
	 * ClassCastException.
	 */
	public void startActivityForResult(Intent intent, int requestCode) {
		if (mTargetFragment != null) {
			mTargetFragment.startActivityForResult(intent, requestCode);
		} else {
			((Activity) getContext()).startActivityForResult(intent, requestCode);
		}
	}

	private void initPhoneMode() {

		// The inflated layout only serves as the anchor view the popup is shown against.
		View mView = LayoutInflater.from(context).inflate(R.layout.activity_personal_data, null);
		PhotoMode photoMode = new PhotoMode(context, mView, new PhotoMode.OnPublicCommentClickListener() {

			@Override
			public void onClick(String button) {
				// "1" starts the camera and "2" the gallery picker; any other string does nothing.
				// Both use ADD_PIC_CODE.
				if ("1".equals(button)) {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					startActivityForResult(intent, ADD_PIC_CODE);
				} else if ("2".equals(button)) {
					Intent picture = new Intent(Intent.ACTION_PICK,
							android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(picture, ADD_PIC_CODE);
				}
			}
		});

		photoMode.showAtLocation(mView, Gravity.BOTTOM, 0, 0);// 设置layout在PopupWindow中显示的位置
	}

}
