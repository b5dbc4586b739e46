/*
 * Base screen for the app's activities. It locks portrait orientation, starts activities with
 * optional extras, reads extras back, and drives the title bar views tv_title, tv_right and
 * iv_back, so a subclass must set a layout holding them before calling those helpers. It also
 * keeps one reusable wait dialog, wipes the jrdr.setting preferences, and sends the user to login.
 * For phone calls, call saves the number and checks the permission, and the permission answer
 * comes back through onRequestPermissionsResult, which calls call again.
 */
package com.bririlin.jintian.driver;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bririlin.jintian.utils.ToastUtil;
import com.bririlin.jintian.utils.ValidateHelper;
import com.bririlin.jintian.utils.WaitDialog;

public class BaseActivity extends AppCompatActivity {
	//拨号权限请求码
	public static final int REQUEST_CALL_PERMISSION = 10111;
	//拍照权限
	public int REQUEST_TAKE_PHOTO_PERMISSION = 102;
	//待授权后拨打的号码
	private String pendingPhone;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Every subclass runs this through super.onCreate, so each screen opens in portrait.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制为竖屏
	}

	// 由Class类型参数启动另外一个activity
	public void startActivityByClass(Class<?> c, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(this, c);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		this.startActivity(intent);
	}

	/** 设置右边的按钮的点击事件  */
	public void setRightImage(View.OnClickListener listener){

		// findViewById returns null when the current layout has no tv_right, so this must run
		// after setContentView with a layout that has it.
		TextView tv_Right = findViewById(R.id.tv_right);
		tv_Right.setVisibility(View.VISIBLE);
		if(null != listener){
			tv_Right.setOnClickListener(listener);
		}
	}

	/**
	 * Returns null when ValidateHelper.isEmptyString rejects the key or the launching intent has
	 * no extras; otherwise it returns what Bundle.get gives, which is null for a key that is
	 * absent.
	 */
	public Object getValue4Intent(String key){
		if(ValidateHelper.isEmptyString(key)){

			return null;
		}

		Bundle b = getIntent().getExtras();
		if(b == null){

			return null;
		}
		return b.get(key);
	}

	/**
	 * Created on the first showWait(true) and reused afterwards, so repeated calls show the same
	 * dialog instead of stacking new ones.
	 */
	protected WaitDialog dialog;


	/** 清除缓存  */
	public static void clearCache(Context context){

		// Removes every entry in the jrdr.setting file; commit writes synchronously on the calling
		// thread.
		SharedPreferences userSettings = context.getSharedPreferences("jrdr.setting",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = userSettings.edit();
		editor.clear();
		editor.commit();
	}

	/** 登录失效，重新登录  */
	public static void loginAgain(Context context){

		clearCache(context);
		Intent it = new Intent(context, LoginActivity.class);
		context.startActivity(it);
		Toast.makeText(context,"登錄失效，請重新登錄",Toast.LENGTH_SHORT).show();
	}


	/**
	 * 打电话
	 */
	public void call(String phone) {
		// phone goes to Uri.parse as given, so callers must pass a full "tel:" URI. If permission
		// is missing, it is kept and dialled once the permission is granted.
		pendingPhone = phone;
		if (checkReadPermission(Manifest.permission.CALL_PHONE, REQUEST_CALL_PERMISSION)) {
			startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(phone)));

		}
	}

	/**
	 * Returns true only when the permission is already granted. Otherwise it opens the system
	 * request and returns false, and the answer arrives later in onRequestPermissionsResult with
	 * the same requestCode.
	 */
	public boolean checkReadPermission(String permission, int requestCode) {
		boolean flag = false;
		if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
		} else {
			flag = true;
		}
		return flag;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {


		// Only the call request code is handled here; any other code, including
		// REQUEST_TAKE_PHOTO_PERMISSION, does nothing in this method.
		switch (requestCode) {
			// On a grant, call runs its permission check again and now passes, so it dials
			// straight away rather than asking a second time.
			case REQUEST_CALL_PERMISSION: {
				// An empty result, as when the request is cancelled, is refused like a denial.
				if (grantResults.length == 0
						|| grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					Toast.makeText(this, "請允許撥號權限后再試", Toast.LENGTH_SHORT).show();
				} else {
					// Dials the number that was first given to call().
					call(pendingPhone);
				}
				return;
			}
		}
	}

	public void showToast(String msg) {
		// Empty messages are dropped so no blank toast appears; the resource-id overload below
		// makes no such check.
		if (ValidateHelper.isEmptyString(msg)) {
			return;
		}
		ToastUtil.showShortToast(msg);
	}

	public void showToast(int resId) {
		ToastUtil.showShortToast(resId);
	}

	/**
	 * Calling with false before any true does nothing, since dialog is still null.
	 */
	protected void showWait(boolean flag) {
		if (flag) {
			if (dialog == null) {
				dialog = new WaitDialog(this);
			}
			dialog.show();
		} else {
			if (dialog != null) {
				dialog.dismiss();
			}
		}
	}

	/** 设置返回按钮显示  */
	public void setBackButtonVISIBLE(){
		LinearLayout iv_back=findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});
	}

	/** 设置返回按钮隐藏  */
	public void setBackButtonGone(){
		LinearLayout iv_back=findViewById(R.id.iv_back);
		iv_back.setVisibility(View.GONE);
		// The listener is attached even while the button is hidden, so making iv_back visible
		// later gives a working back button.
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});
	}

	/**
	 * 设置顶部标题
	 * @param title
	 */
	public void setTopTitle(String title){

		TextView tv = this.findViewById(R.id.tv_title);
		tv.setText(title);
	}

	/**
	 * 设置右边标题
	 * @param title
	 */
	public void setRightTitle(String title){

		TextView tv_Right = findViewById(R.id.tv_right);
		tv_Right.setText(title);
		tv_Right.setVisibility(View.VISIBLE);
	}
}
