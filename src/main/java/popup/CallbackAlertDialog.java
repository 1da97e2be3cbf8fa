/*
 * Alert dialog that reports to the UIDialog callback which button was pressed.
 */
package popup;

import android.content.Context;

import com.pelronor.hybird.md.engine.entity.UIAlertParam;
import com.pelronor.hybird.md.engine.widget.UIDialog;

public class CallbackAlertDialog extends BaseDialog {
    private final UIDialog.Callback callback;

    public CallbackAlertDialog(UIAlertParam param, Context context, UIDialog.Callback callback) {
        super(context);
        this.callback = callback;
        build(param.title, param.message, null, param.buttons);
    }

    @Override
    protected void onButton(int index) {
        // There is no input field, so the text argument is always null.
        callback.onResult(index, null);
    }
}
