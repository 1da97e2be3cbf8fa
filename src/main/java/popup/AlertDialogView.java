/*
 * Shows the param's title, message and buttons with no input field; a button press only dismisses
 * the dialog.
 */
package popup;

import android.content.Context;

import com.pelronor.hybird.md.engine.entity.UIAlertParam;

public class AlertDialogView extends BaseDialog {

    public AlertDialogView(UIAlertParam param, Context context) {
        super(context);
        build(param.title, param.message, null, param.buttons);
    }
}
