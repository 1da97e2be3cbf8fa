/*
 * Keeps pending dialogs on a stack and shows one at a time: each enqueue method pushes a new
 * dialog, and shows it only on request and when the stack was empty. Dismissing the visible dialog
 * removes it and shows the new top, so newer dialogs come before older ones.
 */
package dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextWatcher;

import com.pelronor.hybird.md.engine.entity.UIAlertParam;
import com.pelronor.hybird.md.engine.entity.UIPromptParam;
import com.pelronor.hybird.md.engine.widget.UIDialog;

import popup.AlertDialogView;
import popup.BaseDialog;
import popup.CallbackAlertDialog;
import popup.PromptDialog;

import java.util.Stack;

public class DialogQueue implements DialogInterface.OnDismissListener {
    Stack<BaseDialog> stack = new Stack<>();

    public void enqueueAlert(UIAlertParam uiAlertParam, Context context, boolean immediatelyAlert) {
        AlertDialogView alertDialogView = new AlertDialogView(uiAlertParam, context);
        this.stack.push(alertDialogView);
        if (immediatelyAlert) {
            this.showIfSingle();
        }

    }

    public void enqueueAlertWithCallback(UIAlertParam uiAlertParam, Context context, UIDialog.Callback callback, boolean immediatelyAlert) {
        CallbackAlertDialog callbackAlertDialog = new CallbackAlertDialog(uiAlertParam, context, callback);
        this.stack.push(callbackAlertDialog);
        if (immediatelyAlert) {
            this.showIfSingle();
        }

    }

    public void enqueuePrompt(UIPromptParam uiPromptParam, Context context, UIDialog.Callback callback, TextWatcher watcher, boolean immediatelyAlert) {
        PromptDialog promptDialog = new PromptDialog(uiPromptParam, context, callback, watcher);
        this.stack.push(promptDialog);
        if (immediatelyAlert) {
            this.showIfSingle();
        }

    }

    // Shows the top dialog only when it is the only one queued.
    public void showIfSingle() {
        // A size above 1 means another dialog is already queued, and possibly showing, so the new
        // one waits for a dismissal or a call to showTop.
        if (this.stack.size() == 1) {
            this.showTop();
        }

    }

    public void showTop() {
        if (this.stack != null && !this.stack.empty()) {
            BaseDialog baseDialog = this.stack.peek();
            if (baseDialog != null) {
                baseDialog.show();
                // Registers this queue as the dismiss listener, so closing the dialog drives
                // onDismiss.
                baseDialog.setOnDismissListener(this);
            }

        }
    }

    // Removes the dismissed dialog and shows the next one, if any.
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (this.stack != null && !this.stack.empty()) {
            // Removes by equality, so the dismissed dialog leaves the stack even when it is not on
            // top.
            this.stack.remove(dialog);
        }
        this.showTop();
    }

    public void clear() {
        // Empties the stack without dismissing a dialog already on screen; when that dialog is
        // later dismissed, onDismiss finds an empty stack and shows nothing.
        this.stack.clear();
    }
}
