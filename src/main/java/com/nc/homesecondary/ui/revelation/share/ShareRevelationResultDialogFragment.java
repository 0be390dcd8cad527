/*
 * Builds a share card from the question and answer passed in the arguments, plus the current
 * Chinese-calendar date, and offers five targets: two send codes, two QQ targets and saving to
 * storage. The first click crops the card area out of the dialog window's drawing cache, rounds
 * its corners and keeps the result in bitmap. Later clicks and the permission callback reuse that
 * bitmap. The QQ, QQ zone and save targets first check storage permissions, so a click may end in
 * a permission request. In that case the share resumes in onRequestPermissionsResult, keyed by the
 * REQUEST_CODE_* value.
 */
package com.nc.homesecondary.ui.revelation.share;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.common.utils.DensityUtils;
import com.common.utils.ToastUtils;
import com.nc.homesecondary.R;
import com.nc.homesecondary.html.ChineseDateFormatter;

import app.share.ShareHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareRevelationResultDialogFragment extends FixBottomSheetDialogFragment implements View.OnClickListener {

	/**
	 * These codes go to requestPermissions and are matched again in onRequestPermissionsResult.
	 */
	public static final int REQUEST_CODE_QQ 		= 1;
	public static final int REQUEST_CODE_QQ_ZONE 	= 2;
	public static final int REQUEST_CODE_SAVE_LOCAL = 3;
	View shareLayout;
	Toolbar toolbar;
	private ShareHelper listener;
	private String question;
	private String answer;
	private static final String QUESTION_KEY = "args_revelation_question";
	private static final String ANSWER_KEY   = "args_revelation_answer";
	/**
	 * Card image built on the first click and reused afterwards, including by the permission
	 * callback.
	 */
	Bitmap bitmap;

	private void initViews(View view) {
		view.findViewById(R.id.We_Circle).setOnClickListener(this);
		view.findViewById(R.id.We_Chat).setOnClickListener(this);
		view.findViewById(R.id.QQ).setOnClickListener(this);
		view.findViewById(R.id.QQ_zone).setOnClickListener(this);
		view.findViewById(R.id.Save_local).setOnClickListener(this);
		shareLayout = view.findViewById(R.id.share_layout);
		TextView textChineseDate = view.findViewById(R.id.chinese_date);
		textChineseDate.setText(ChineseDateFormatter.formatYear()+"\n "+ChineseDateFormatter.formatMonthDay());
		TextView questionView = view.findViewById(R.id.question);
		questionView.setText("“"+question+" ”");
		TextView answer1 = view.findViewById(R.id.revelation1);
		TextView answer2 = view.findViewById(R.id.revelation2);

		// Answers longer than six characters are split over two lines. For example, "abcdefghi"
		// shows "abcdef" on the first line and "ghi" on the second, which becomes visible; shorter
		// answers hide the second line.
		if(answer.length()>6){
			answer1.setText(answer.substring(0,6));
			answer2.setVisibility(View.VISIBLE);
			answer2.setText(answer.substring(6));
		}else{
			answer1.setText(answer);
			answer2.setVisibility(View.GONE);
		}
	}

	@Override
	public void onViewCreated( View view,  @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Both values must be read before initViews, which writes them into the card.
		question = getArguments().getString(QUESTION_KEY);
		answer =  getArguments().getString(ANSWER_KEY);
		setupToolbar(view);

		initViews(view);
	}

	void setupToolbar(View view) {
		toolbar = view.findViewById(R.id.toolbar);
		((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
		ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
		if(actionBar != null){
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeAsUpIndicator(R.drawable.title_back_light);
		}

	}

	// Crops the dialog's drawing cache to the given view and rounds its corners
	private Bitmap captureBlurredBackground(View v) {
		Bitmap cacheBmp = null;
		try {
			// The whole dialog window is rendered into the decor view's drawing cache, and the
			// card is then cut out of it.
			View view = getDialog().getWindow().getDecorView();
			view.setDrawingCacheEnabled(true);
			view.buildDrawingCache();
			cacheBmp = view.getDrawingCache();
			if(cacheBmp != null) {
				int width = v.getWidth();
				int height = v.getHeight();
				int[] location = new int[2];
				v.getLocationOnScreen(location);
				// The target view's screen position is the crop offset. If that region falls
				// outside the cache, createBitmap throws, and the catch returns null.
				cacheBmp = Bitmap.createBitmap(cacheBmp , location[0], location[1], width, height);
			}
			if (cacheBmp != null){
				// The corner radius is 15dp, converted to pixels for the current screen density.
				cacheBmp = toRoundedCorners(cacheBmp, DensityUtils.dpToPx(getContext(),15));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return cacheBmp;
	}

	public static Bitmap toRoundedCorners(Bitmap bitmap, float pixels) {
		// ARGB_8888 keeps an alpha channel, so the cut-off corners can stay transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final int color = -12434878;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		paint.setAntiAlias(true);
		// Clears the new bitmap to fully transparent before the mask is drawn.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, pixels, pixels, paint);
		// With SRC_IN, the source pixels survive only where the rounded rectangle was painted,
		// which clips the bitmap to that shape.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
	/**
	 * An empty array gives false, and any denied entry gives false. For example, {GRANTED, DENIED}
	 * stops at the second entry and returns false.
	 */
	public static boolean allGranted(int[] grantResults){
		boolean allGranted = false;
		if(grantResults.length>0){
			allGranted = true;
			for(int i:grantResults){
				if(i==PackageManager.PERMISSION_DENIED){
					allGranted = false;
					break;
				}
			}
		}
		return allGranted;
	}

	/**
	 * Returns true when the action can go ahead now. It returns false after starting a request,
	 * and the action then continues in onRequestPermissionsResult. Below API 23, manifest
	 * permissions are granted at install time, so it returns true there.
	 */
	private boolean requestStoragePermission(int requestCode) {
		if (Build.VERSION.SDK_INT >= 23) {
			String[] permissions = {
					Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.READ_EXTERNAL_STORAGE
			};

			if ((ContextCompat.checkSelfPermission(getContext(), permissions[0]) == PackageManager.PERMISSION_DENIED)
					|| (ContextCompat.checkSelfPermission(getContext(), permissions[1]) == PackageManager.PERMISSION_DENIED)) {
				requestPermissions(permissions, requestCode);
				return false;
			} else {
				return true;
			}
		} else {
			return true;
		}
	}

	/**
	 * The returned bundle is meant for setArguments; onViewCreated reads both keys back.
	 */
	public static Bundle createArguments(String question, String answer){
		Bundle args = new Bundle(2);
		args.putString(QUESTION_KEY, question);
		args.putString(ANSWER_KEY, answer);
		return args;
	}

	public void setShareListener(ShareHelper listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The capture is made only once, and a failed capture is tried again on the next click.
		if(bitmap==null){
			bitmap = captureBlurredBackground(shareLayout);
		}
		if(bitmap==null){
			ToastUtils.showToast("生成图片失败");
			return;
		}
		if(id==R.id.We_Circle){
			// Moments send code 1, WeChat 0, QQ 2 and QQ zone 3. The listener must be set through
			// setShareListener before any click.
			listener.shareBitmap(1,bitmap);
			dismiss();
		}else if(id==R.id.We_Chat){
			listener.shareBitmap(0,bitmap);
			dismiss();
		}else if(id==R.id.QQ){
				// The share happens here only if permission is already held; otherwise the request
				// code carries it to the callback.
				if(requestStoragePermission(REQUEST_CODE_QQ)) {
					listener.shareBitmap(2,bitmap);
					dismiss();
				}

		}else if(id==R.id.QQ_zone){
				if(requestStoragePermission(REQUEST_CODE_QQ_ZONE)) {
					listener.shareBitmap(3,bitmap);
					dismiss();
				}
		}else if(id==R.id.Save_local){
			if(requestStoragePermission(REQUEST_CODE_SAVE_LOCAL)) {
				saveImage(bitmap);
			}
		}


	}


	public void saveImage(Bitmap bitmap) {

		try{
			// The file name is the current time in milliseconds, such as 1700000000000.jpg, so
			// each save gets a new name.
			String IMAGE_NAME = System.currentTimeMillis() + ".jpg";
			//创建一个file，用来存储生成的图片
			final Context mContext = getContext();
			File file = new File(Environment.getExternalStorageDirectory(),mContext.getPackageName());
			File appDir = new File(file, "images");
			File mPath = null;
			// mkdirs returns false when the folder already exists, so isDirectory also accepts an
			// existing folder.
			if (appDir.mkdirs() || appDir.isDirectory()) {
				mPath = new File(appDir, IMAGE_NAME);
			}
			FileOutputStream out = new FileOutputStream(mPath);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.flush();
			} finally {
				out.close();
			}
			//保存图片后发送广播通知更新数据库
			// From KITKAT on, the file is passed to the media scanner. Older versions get an
			// ACTION_MEDIA_MOUNTED broadcast for the parent directory.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				MediaScannerConnection.scanFile(mContext, new String[]{mPath.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
					@Override
					public void onScanCompleted(String path, Uri uri) {
						// Once the scan finishes, the returned content Uri is broadcast for a file
						// scan.
						Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						Uri contentUri = uri;
						mediaScanIntent.setData(contentUri);
						mContext.sendBroadcast(mediaScanIntent);
					}
				});
			} else {
				String relationDir = mPath.getParent();
				File file1 = new File(relationDir);
				mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(file1.getAbsoluteFile())));
			}

			// The dialog closes only after a successful write; the catch blocks keep it open and
			// show a failure toast.
			ToastUtils.showToast("保存成功");
			dismiss();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			ToastUtils.showToast("保存失败");
		} catch (IOException e) {
			e.printStackTrace();
			ToastUtils.showToast("保存失败");
		}catch (Exception e) {
			e.printStackTrace();
			ToastUtils.showToast("保存失败");
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,  @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frag_revelation_share_result_dialog,container,false);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onOptionsItemSelected would not receive the toolbar's home arrow.
		setHasOptionsMenu(true);
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item) {
		int menuId = item.getItemId();
		// This is the up arrow that setupToolbar enables on the toolbar.
		if(menuId==android.R.id.home){
			dismiss();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Each handled QQ case dismisses the dialog whether or not permission was granted.
		switch (requestCode) {
			case REQUEST_CODE_QQ:
				if(allGranted(grantResults)){
					listener.shareBitmap(2,bitmap);
				}else {
					Toast.makeText(getContext(),"没有权限", Toast.LENGTH_SHORT).show();
				}
				dismiss();
				break;
            case REQUEST_CODE_QQ_ZONE:
				if(allGranted(grantResults)){
					listener.shareBitmap(3,bitmap);
				}else {
					Toast.makeText(getContext(),"没有权限", Toast.LENGTH_SHORT).show();
				}
				dismiss();
			break;

		}
	}
}
