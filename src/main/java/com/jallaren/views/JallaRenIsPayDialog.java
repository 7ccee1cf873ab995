/*
 * Dialog that offers switching to another payment method, shows the ratio stored on JallaRenStatus
 * and reports the choice through a JallaRenIsPayCallBack. The close button only dismisses; the
 * other-pay button calls onOtherpay with "other" before dismissing.
 */
package com.jallaren.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.jallaren.interfaces.JallaRenIsPayCallBack;
import com.jallaren.model.JallaRenStatus;
import com.jallaren.tools.JallaRenClickTool;
import com.jallaren.tools.JallaRenRes;

public class JallaRenIsPayDialog extends Dialog{

	private Activity activity;
	private View view;
	private Button jallaren_ispay_bt_close,jallaren_otherpay,jallaren_ratio;
	/**
	 * Called directly from the other-pay handler, so it must be non-null by the time that button
	 * is tapped.
	 */
	private final JallaRenIsPayCallBack ispayCallBack;


	public JallaRenIsPayDialog(Activity activity,JallaRenIsPayCallBack callBack) {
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
		view = inflater.inflate(JallaRenRes.getLayoutId(activity, "jallaren_iswebpay_view"), null);
		setContentView(view);
		jallaren_ispay_bt_close = (Button) view.findViewById(JallaRenRes.getId(activity, "jallaren_ispay_bt_close"));
		jallaren_otherpay = (Button) view.findViewById(JallaRenRes.getId(activity, "jallaren_otherpay"));
		jallaren_ratio = (Button) view.findViewById(JallaRenRes.getId(activity, "jallaren_ratio"));
		// The ratio is appended as stored; only an exact "0" hides the button, so a value such as
		// "0.0" stays visible.
		jallaren_ratio.setText(JallaRenRes.getString(activity, "jallaren_ispay_overcharge")+ JallaRenStatus.instance().ratio);
		if(JallaRenStatus.instance().ratio.equals("0")){
			jallaren_ratio.setVisibility(View.GONE);
		}
		JallaRenClickTool.bind(jallaren_ispay_bt_close, new Runnable() {
			@Override
			public void run() {
				dismiss();
			}
		});
		JallaRenClickTool.bind(jallaren_otherpay, new Runnable() {
			@Override
			public void run() {
				ispayCallBack.onOtherpay("other");
				dismiss();
			}
		});
		// Outside taps no longer cancel; Back still can, since cancelable keeps its default, and
		// that path calls no callback.
		setCanceledOnTouchOutside(false);
	}



}
