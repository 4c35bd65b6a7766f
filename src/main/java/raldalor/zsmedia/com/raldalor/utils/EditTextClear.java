/*
 * Wires a clear button to an EditText in an Activity. The button is visible only while the field
 * holds text, and a tap empties the field. Visibility is set once at setup and again after every
 * text change, so the two stay in step.
 */
package raldalor.zsmedia.com.raldalor.utils;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * 输入框的清除按钮：有文字时显示，没有文字时隐藏，点一下清空输入框。
 */
public class EditTextClear {

    /**
     * Both ids must exist in the activity's current layout, or findViewById returns null and the
     * calls below throw; call this after setContentView.
     */
    public static void setEditTextClear(Activity activity, int editTextId, int clearViewId) {
        final EditText editText = (EditText) activity.findViewById(editTextId);
        final View clearView = activity.findViewById(clearViewId);
        // 按当前内容决定初始状态
        showClear(clearView, editText.getText());
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showClear(clearView, s);
            }
        });
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which then hides the button.
                editText.setText("");
            }
        });
    }

    private static void showClear(View clearView, CharSequence text) {
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift.
        clearView.setVisibility(text != null && text.length() > 0 ? View.VISIBLE : View.INVISIBLE);
    }
}
