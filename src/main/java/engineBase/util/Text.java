/*
 * Shows an input dialog with a text field built on the UI thread, maps the given constraint code
 * to an Android input type and keeps the text under a key. The entered text replaces value only
 * when OK is pressed; getText returns it only when asked with the same key.
 */
package engineBase.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

/**
 * 输入框：弹出带文本框的对话框，确定后按key保存输入内容
 * type 取 J2ME TextField 的约束值：1 邮箱，2 数字，3 电话，4 网址，5 小数，0x10000 密码
 */
public class Text {

	public String key;
	public String value;
	public AlertDialog dialog;
	public EditText edit;

	public Text(final Activity activity, final View view, String key, final String title,
			String defText, final int type) {
		this.key = key;
		this.value = defText == null ? "" : defText;
		// Dialog and field are created later on the UI thread, so edit and dialog stay null until
		// then, and value holds defText until OK is pressed.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				edit = new EditText(activity);
				edit.setText(value);
				edit.setSelection(value.length());
				edit.setInputType(inputType(type));
				dialog = new AlertDialog.Builder(activity).setTitle(title).setView(edit)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface d, int which) {
								value = edit.getText().toString();
								if (view != null)
									view.requestFocus();
							}
						}).setNegativeButton(android.R.string.cancel, null).create();
				dialog.show();
			}
		});
	}

	private static int inputType(int type) {
		int t;
		// Only the low 16 bits select the input class; 0x10000 is the password flag tested below,
		// so 0x10002 gives a numeric password.
		switch (type & 0xffff) {
		case 1:
			t = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
			break;
		case 2:
			t = InputType.TYPE_CLASS_NUMBER;
			break;
		case 3:
			t = InputType.TYPE_CLASS_PHONE;
			break;
		case 4:
			t = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
			break;
		case 5:
			t = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
			break;
		default:
			t = InputType.TYPE_CLASS_TEXT;
		}
		// Android password variations belong to a class, so number classes get the numeric
		// variation and all others the text one.
		if ((type & 0x10000) != 0)
			t |= (t & InputType.TYPE_CLASS_NUMBER) != 0 ? InputType.TYPE_NUMBER_VARIATION_PASSWORD
					: InputType.TYPE_TEXT_VARIATION_PASSWORD;
		return t;
	}

	/**
	 * 读取输入内容；key不是本输入框的返回空串
	 */
	public String getText(String key) {
		// A cancelled dialog leaves value unchanged, so the default or the last confirmed text is
		// returned.
		return this.key != null && this.key.equals(key) ? value : "";
	}
}
