/*
 * Base for the app's fragments. It supplies a wait dialog bound to the host activity, title and
 * right-button setters that look up views in the fragment's own view, and the same clearCache as
 * BaseActivity. setRight sets the button background, then passes the button to rightListener, a
 * hook that subclasses override to attach behaviour.
 */
package com.bririlin.jintian.driver;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bririlin.jintian.utils.WaitDialog;

public abstract class BaseFragment extends Fragment {

	 protected WaitDialog dialog;
	 protected Resources res;

    @Override
	public void onAttach(Activity activity) {
		
		super.onAttach(activity);
	}

    protected void setTitle(View view, String title) {
        TextView titleTV = view.findViewById(R.id.title);
        titleTV.setText(title);
    }

    protected void setTitle(View view, int resId) {
        setTitle(view, res.getString(resId));
    }

    protected void showWait(boolean flag) {
        if (flag) {
            if (dialog == null) {
                // Built from getActivity(), so the first showWait(true) must happen while the
                // fragment is attached.
                dialog = new WaitDialog(getActivity());
            }
            dialog.show();
        } else {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /**
     * 清除缓存
     *
     * @param context
     */
	public static void clearCache(Context context) {

		// Clears the same jrdr.setting file that BaseActivity.clearCache clears.
		SharedPreferences userSettings = context.getSharedPreferences("jrdr.setting",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = userSettings.edit();
		editor.clear();
		editor.commit();
	}

    protected void setRight(View view, int resId) {
        Button rightBtn = view.findViewById(R.id.right);
        rightBtn.setBackground(getResources().getDrawable(resId));

        rightListener(rightBtn);
    }

    /**
     * Left empty on purpose as the default, so setRight only changes the button's look unless a
     * subclass overrides this.
     */
    protected void rightListener(Button rightBtn) {

    }




    @Override
    public void onResume() {
        super.onResume();

    }


}
