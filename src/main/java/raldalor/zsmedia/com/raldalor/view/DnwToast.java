package raldalor.zsmedia.com.raldalor.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import raldalor.zsmedia.com.raldalor.R;

/**
 * 自定义样式的短提示：白字深色底（R.layout.dnw_toast）。
 */
public class DnwToast {
    private Context context;

    /**
     * Only keeps the Context: callers build this in field initialisers, before onCreate, when the
     * Activity's resources are not usable yet.
     */
    public DnwToast(Context context) {
        this.context = context;
    }

    /**
     * Shows message as a short toast in the dnw_toast layout.
     */
    public void createToasts(String message, LayoutInflater inflater) {
        // makeText 记下文字，再换成自定义的布局
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        View view = inflater.inflate(R.layout.dnw_toast, null);
        TextView textView = (TextView) view.findViewById(R.id.dnw_toast_text);
        textView.setText(message);
        toast.setView(view);
        toast.show();
    }
}
