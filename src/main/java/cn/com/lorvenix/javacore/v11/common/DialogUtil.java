/*
 * Static factories that build LorvenixDialog instances for custom views, lists, single choice and
 * warnings. Each wires its buttons and cancel events to close the dialog and to report back to a
 * listener with the caller's dialog id. Custom and list dialogs close through dismissDialog, which
 * hides the keyboard, removes the managed dialog and dismisses it. Warning buttons instead remove
 * and dismiss only when the context is an Activity, then notify the listener. There are also a
 * keyboard-hiding helper and a full-screen image popup that shows once per key.
 */
package cn.com.lorvenix.javacore.v11.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.ui.BaseActivity;
import cn.com.lorvenix.android.ui.dialogs.LorvenixDialog;
import cn.com.lorvenix.javacore.v11.interfaces.LorveNixDialogInterface.CustomDialogListener;
import cn.com.lorvenix.javacore.v11.interfaces.LorveNixDialogInterface.ListDialogListener;
import cn.com.lorvenix.javacore.v11.interfaces.LorveNixDialogInterface.WarningDialogListener;

/**
 * Builds LorvenixDialog instances tied to Activity-managed dialog ids. Closing calls
 * removeDialog(id) when the context is an Activity, so the next showDialog(id) builds a fresh
 * dialog.
 */
public class DialogUtil {

	public static int dialog_Which;

	/**
	 * ICON_ERROR and ICON_WARNING share the same platform alert drawable.
	 */
	public static final int ICON_ERROR = android.R.drawable.ic_dialog_alert;
	public static final int ICON_INFO = android.R.drawable.ic_dialog_info;
	public static final int ICON_WARNING = android.R.drawable.ic_dialog_alert;
	protected static TextView tvHint;
	protected static Button cancel;

	public static Dialog createCustomDialog(final Context context, final int id, int iconId, String title, final View content, String positiveString, String negativeString,final CustomDialogListener customDialogListener){
		final LorvenixDialog dialog = initLorvenixDialog(context, iconId, title, content);
		if (customDialogListener != null) {
    		// Runs before any button is attached, so the listener can fill or adjust the content
    		// view first.
    		customDialogListener.onDialogInit(id, dialog, content);
    	}
		if (!TextUtils.isEmpty(positiveString)) {
			dialog.setButton1(positiveString, new OnClickListener(){
				@Override
				public void onClick(View v) {
				    if (customDialogListener != null) {
				        // The listener decides whether the dialog closes: true closes it, and
				        // false keeps it open, for example while input is invalid. Without a
				        // listener the dialog always closes.
				        if (customDialogListener.onPositiveButtonClick(id, dialog, content)) {
				            dismissDialog(id, context, dialog);
				        }
				    } else {
				        dismissDialog(id, context, dialog);
				    }
				}
	    	});
		}
		if (!TextUtils.isEmpty(negativeString)) {
			dialog.setButton3(negativeString, new OnClickListener(){
				@Override
				public void onClick(View v) {
					// Closes first, then notifies, so the listener sees an already removed dialog.
					dismissDialog(id, context, dialog);
					if (customDialogListener != null) {
						customDialogListener.onNegativeButtonClick(id, dialog, content);
					}
				}
	    	});
		}
		dialog.setOnCancelListener(new OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog1) {
				// Any cancel goes down the same close path and is reported as a negative click, so
				// listeners cannot tell it apart from the negative button.
				dismissDialog(id, context, dialog);
				if (customDialogListener != null) {
					customDialogListener.onNegativeButtonClick(id, dialog, content);
				}
			}
		});
		return dialog;
	}

	public static Dialog createListDialog(final Context context, final int id, final int iconId, final String title, final ListAdapter adapter,
			final int checkItem, final ListDialogListener listDialogListener) {
		// Takes no OK button and leaves the list's default choice mode, so the pre-check in the
		// shared builder only shows on the single-choice paths.
		return createListDialog(false, context, id, title, adapter, checkItem, iconId, null, context.getString(R.string.cancel), listDialogListener);
	}

	public static Dialog createListDialog(final Context context, final int id, final int iconId, final String title, final CharSequence[] items,
			final int checkItem, final ListDialogListener listDialogListener) {
		return createListDialog(true, context, id, title, new ArrayAdapter<CharSequence>(context, R.layout.item_dialog_single_choice, items), checkItem, iconId, null,
				context.getString(R.string.cancel), listDialogListener);
	}

	private static Dialog createListDialog(final boolean isSingProfile, final Context context, final int id, final String title, final ListAdapter adapter,
			final int checkItem, final int iconId, String btnOKTitle, String btnCancelTitle, final ListDialogListener listDialogListener) {
		View layout = LayoutInflater.from(context).inflate(R.layout.dialog_single_choice, null);
		final ListView listView_singleChoice = (ListView) layout.findViewById(R.id.listview_single_choice);

		listView_singleChoice.setAdapter(adapter);
		if (isSingProfile)
			listView_singleChoice.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// An out-of-range index is ignored: with 3 items, checkItem 3 or -1 checks nothing.
		if (checkItem >= 0 && adapter.getCount() > checkItem) {
			listView_singleChoice.setItemChecked(checkItem, true);
		}

		final LorvenixDialog dialog = initLorvenixDialog(context, iconId, title, layout);
		dialog.setPadding(15, 0, 10, 0);
		listView_singleChoice.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id1) {
				// A tap closes at once through Activity.dismissDialog, not removeDialog, so the
				// Activity keeps this dialog object for the next showDialog, and the keyboard is
				// not hidden. That call throws when the id was never shown through showDialog.
				// With a non-Activity context the dialog stays open.
				if (context instanceof Activity) {
					((Activity) context).dismissDialog(id);
				}
				if (listDialogListener != null) {
					listDialogListener.onListDialogOK(id, adapter, position);
				}
			}

		});

		if (!TextUtils.isEmpty(btnOKTitle)) {
			dialog.setButton1(btnOKTitle, new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (listDialogListener != null) {
						// getCheckedItemPosition is -1 when nothing is checked, and the listener
						// hears it before the dialog closes.
						listDialogListener.onListDialogOK(id, adapter, listView_singleChoice.getCheckedItemPosition());
					}
					dismissDialog(id, context, dialog);
				}
			});
		}
		if (!TextUtils.isEmpty(btnCancelTitle)) {
			dialog.setButton3(btnCancelTitle, new OnClickListener() {
				public void onClick(View view) {
					dismissDialog(id, context, dialog);
					if (listDialogListener != null) {
						listDialogListener.onListDialogCancel(id, adapter);
					}
				}
			});
		}
		// No cancel listener is set here, so a touch outside closes the dialog without
		// onListDialogCancel and without removeDialog.
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	public static Dialog createOKWarningDialog(final Context context, final int id, final String info,
			final WarningDialogListener warningDialogListener) {
		// The empty cancel title means only the OK button is added.
		return createWarningDialog(context, id, info, context.getString(R.string.ok), "", warningDialogListener);
	}

	public static Dialog createSingleChoiceDialog(final CharSequence[] items, final int checkItem, final Context context, final int id, final int iconId,
			final String title, String btnOKTitle, String btnCancelTitle, final ListDialogListener listDialogListener) {
		return createListDialog(true, context, id, title, new ArrayAdapter<CharSequence>(context, R.layout.item_dialog_single_choice, items), checkItem, iconId,
				btnOKTitle, btnCancelTitle, listDialogListener);
	}

	public static Dialog createWarningDialog(final Context context, final int id, final String info, final String btnOKTitle, final String btnCancelTitle,
			final WarningDialogListener warningDialogListener) {
		return createWarningDialog(context, id, info, btnOKTitle, btnCancelTitle, null, warningDialogListener);
	}

	public static Dialog createWarningDialog(final Context context, final int id, final String info, final String btnOKTitle, final String btnCancelTitle,
			final String btnMModleTitle, final WarningDialogListener warningDialogListener) {
		return createWarningDialog(context, id, info, btnOKTitle, btnCancelTitle, btnMModleTitle, warningDialogListener, true);
	}

	public static Dialog createWarningDialog(final Context context, final int id, final String info, final String btnOKTitle, final String btnCancelTitle,
			final String btnMModleTitle, final WarningDialogListener warningDialogListener, final boolean isback) {
		// Shows plain info text with no title or custom view. Buttons 1, 3 and 2 carry OK, cancel
		// and middle.
		final LorvenixDialog dialog = new LorvenixDialog(context);
		dialog.setInfo(info);
		if (!TextUtils.isEmpty(btnOKTitle)) {
			dialog.setButton1(btnOKTitle, new OnClickListener() {
				public void onClick(View v) {
					// removeDialog and dismiss happen only for an Activity context, but the
					// listener is notified for any context.
					if (context instanceof Activity) {
						((Activity) context).removeDialog(id);
						dialog.dismiss();
					}
					if (warningDialogListener != null) {
						warningDialogListener.onWarningDialogOK(id);
					}
				}
			});
		}
		if (!TextUtils.isEmpty(btnCancelTitle)) {
			dialog.setButton3(btnCancelTitle, new OnClickListener() {
				public void onClick(View v) {
					if (context instanceof Activity) {
						((Activity) context).removeDialog(id);
						dialog.dismiss();
					}
					if (warningDialogListener != null) {
						warningDialogListener.onWarningDialogCancel(id);
					}
				}
			});
		}
		// The shorter overloads pass null here, so they get no middle button.
		if (btnMModleTitle != null && !TextUtils.isEmpty(btnMModleTitle)) {
			dialog.setButton2(btnMModleTitle, new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (context instanceof Activity) {
						((Activity) context).removeDialog(id);
						dialog.dismiss();
					}
					if (warningDialogListener != null) {
						warningDialogListener.onWarningDialogMiddle(id);
					}
				}
			});
		}
		dialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog1) {
				// With isback false a cancel reaches no listener, and removeDialog runs only when
				// the context is a BaseActivity.
				if (isback) {
					if (context instanceof Activity) {
						((Activity) context).removeDialog(id);
						dialog.dismiss();
					}
					if (warningDialogListener != null) {
						warningDialogListener.onWarningDialogCancel(id);
					}
				}else{
					if (context instanceof BaseActivity) {
						((BaseActivity) context).removeDialog(id);
						dialog.dismiss();
					}
				}
			}
		});
		return dialog;
	}

	public static Dialog createYesNoWarningDialog(final Context context, final int id, final String info,
			final WarningDialogListener warningDialogListener) {
		return createWarningDialog(context, id, info, context.getString(R.string.ok), context.getString(R.string.cancel), warningDialogListener);
	}

	/**
	 * The keyboard is hidden while the dialog still holds its focused view. removeDialog makes the
	 * Activity build a fresh dialog on the next showDialog(id).
	 */
	private static void dismissDialog(int id, Context context, Dialog dialog) {
		hideKeyborads(context, dialog);
		if (context instanceof Activity) {
			((Activity) context).removeDialog(id);
		}
		dialog.dismiss();
	}
	
	public static void hidKeyBroad(Context context,EditText edit){
		InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS leaves a keyboard open if it was shown with SHOW_FORCED.
		imm.hideSoftInputFromWindow(edit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private static void hideKeyborads(Context context, Dialog dialog) {
		try {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (dialog.getCurrentFocus() != null)
				imm.hideSoftInputFromWindow(dialog.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			// Failures are only logged, so closing continues even when hiding the keyboard throws.
			FLog.e(e.getMessage(), e);
		}
	}

	private static LorvenixDialog initLorvenixDialog(final Context context, final int iconId, final String title, View innerView) {
		LorvenixDialog dialog = new LorvenixDialog(context);
		// A blank title is skipped, leaving the dialog's own title area as LorvenixDialog sets it
		// up.
		if (!TextUtils.isEmpty(title)) {
			dialog.setTitle(title);
		}
		dialog.setView(innerView);
		return dialog;
	}

	public static void showFullScreenPopu(final Activity activity, int resid, final String resName) {
		// The popup shows only while no value is stored under resName. The app version is stored
		// before showing, so it appears once per key.
		final String oldver = LocalConfig.getString(resName, null);
		if (oldver == null) {
			final String ver = AndroidUtil.getVersion();
			LocalConfig.putString(resName, ver);
			ImageView image = new ImageView(activity);
			image.setBackgroundResource(resid);
			final PopupWindow window = new PopupWindow(image, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
			window.setBackgroundDrawable(new BitmapDrawable());
			// A tap anywhere on the image closes the popup, which fills the whole window.
			image.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					window.dismiss();
				}
			});
			// The decor view must already be attached to a window, so the popup can only be shown
			// once the activity's window is up.
			window.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		}
	}

}
