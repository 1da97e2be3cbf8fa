/*
 * Prompt dialog with an editable field prefilled from the param's text; a button press reports its
 * index and the field's text to the callback.
 */
package popup;

import android.content.Context;
import android.text.TextWatcher;
import android.widget.EditText;

import com.pelronor.hybird.md.engine.entity.UIPromptParam;
import com.pelronor.hybird.md.engine.widget.UIDialog;

public class PromptDialog extends BaseDialog {
    private final UIDialog.Callback callback;
    private final EditText input;

    public PromptDialog(UIPromptParam param, Context context, UIDialog.Callback callback, TextWatcher watcher) {
        super(context);
        this.callback = callback;
        this.input = new EditText(context);
        input.setText(param.text);
        // The watcher is added after setText, so it sees later edits but not the prefill.
        input.addTextChangedListener(watcher);
        build(param.title, param.message, input, param.buttons);
    }

    @Override
    protected void onButton(int index) {
        // Read after BaseDialog has dismissed the dialog; the field still holds its text then.
        callback.onResult(index, input.getText().toString());
    }
}
