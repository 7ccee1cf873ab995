/*
 * Pay-choice dialog with an extra Google Play image: tapping the image reports "google" through
 * onGooglepay, the other-pay button reports "other" through onOtherpay, and the close button just
 * dismisses. Each reporting tap calls the callback first and dismisses afterwards. The ratio from
 * JallaRenStatus is shown on a button that is hidden when it equals "0".
 */
package com.jallaren.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.jallaren.interfaces.JallaRenIsPayCallBack;
import com.jallaren.model.JallaRenStatus;
import com.jallaren.tools.JallaRenClickTool;
import com.jallaren.tools.JallaRenRes;

public class JallaRenIsPayGoogleDialog extends Dialog{

	private Activity activity;
	private View view;
	private Button jallaren_ispay_google_bt_close,jallaren_otherpay_google,jallaren_ratio_google;
	private ImageView jallaren_googelplay;
	/**
	 * Called directly from both reporting handlers, so it must be non-null by the time either is
	 * tapped.
	 */
	private final JallaRenIsPayCallBack ispayCallBack;


	public JallaRenIsPayGoogleDialog(Activity activity,JallaRenIsPayCallBack callBack) {
		super(activity, JallaRenRes.getStyleId(activity, "JallaRen_Float_Dialog"));
		this.activity = activity;
		this.ispayCallBack=callBack;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hides the navigation and status bars while the dialog is shown.
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
						View.SYSTEM_UI_FLAG_FULLSCREEN);
		LayoutInflater inflater = LayoutInflater.from(activity);
		view = inflater.inflate(JallaRenRes.getLayoutId(activity, "jallaren_iswebpay_google_view"), null);
		setContentView(view);
		jallaren_ispay_google_bt_close = (Button) view.findViewById(JallaRenRes.getId(activity, "jallaren_ispay_google_bt_close"));
		jallaren_otherpay_google = (Button) view.findViewById(JallaRenRes.getId(activity, "jallaren_otherpay_google"));
		jallaren_googelplay = (ImageView) view.findViewById(JallaRenRes.getId(activity,"jallaren_googelplay"));
		jallaren_ratio_google = (Button) view.findViewById(JallaRenRes.getId(activity, "jallaren_ratio_google"));
		// The ratio is appended as stored; only an exact "0" hides the button, so "0.0" would
		// still show.
		jallaren_ratio_google.setText(JallaRenRes.getString(activity, "jallaren_ispay_overcharge")+ JallaRenStatus.instance().ratio);
		if(JallaRenStatus.instance().ratio.equals("0")){
			jallaren_ratio_google.setVisibility(View.GONE);
		}
		JallaRenClickTool.bind(jallaren_ispay_google_bt_close, new Runnable() {
			@Override
			public void run() {
				dismiss();
			}
		});
		JallaRenClickTool.bind(jallaren_otherpay_google, new Runnable() {
			@Override
			public void run() {
				ispayCallBack.onOtherpay("other");
				dismiss();
			}
		});
		// The Google choice sits on an image rather than a button, bound through JallaRenClickTool
		// the same way as the buttons.
		JallaRenClickTool.bind(jallaren_googelplay, new Runnable() {
			@Override
			public void run() {
				ispayCallBack.onGooglepay("google");
				dismiss();
			}
		});
		// Outside taps no longer cancel; Back still can, since cancelable keeps its default, and
		// that path reports nothing to the callback.
		setCanceledOnTouchOutside(false);
	}



}
