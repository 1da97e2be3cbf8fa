package dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelronor.hybird.md.engine.entity.UIAlertParam;
import com.pelronor.hybird.md.engine.entity.UIPromptParam;
import com.pelronor.hybird.md.engine.widget.UIDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogQueueTest {

    private static <T extends UIAlertParam> T param(T p, String title) {
        p.title = title;
        p.message = title + " message";
        p.buttons = new String[]{"Cancel", "OK"};
        return p;
    }

    private static <T extends View> List<T> find(View v, Class<T> c, List<T> out) {
        if (c.isInstance(v)) out.add(c.cast(v));
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            find(((ViewGroup) v).getChildAt(i), c, out);
        }
        return out;
    }

    // Asserts that the latest dialog shows the title, message and buttons, then presses button i.
    private static Dialog press(String title, int i) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        List<String> texts = new ArrayList<>();
        for (TextView t : find(d.getWindow().getDecorView(), TextView.class, new ArrayList<>())) {
            texts.add(t.getText().toString());
        }
        assertTrue(texts.toString(), texts.containsAll(List.of(title, title + " message", "Cancel", "OK")));
        find(d.getWindow().getDecorView(), Button.class, new ArrayList<>()).get(i).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(d.isShowing());
        return d;
    }

    @Test
    public void showsOneAtATimeLastInFirstOutAndReportsButtons() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogQueue queue = new DialogQueue();
        List<String> results = new ArrayList<>();
        UIDialog.Callback callback = new UIDialog.Callback() {
            @Override
            public void onResult(int buttonIndex, String text) {
                results.add(buttonIndex + ":" + text);
            }
        };
        List<String> watched = new ArrayList<>();
        TextWatcher watcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) {}
            public void onTextChanged(CharSequence s, int a, int b, int c) {}
            public void afterTextChanged(Editable s) { watched.add(s.toString()); }
        };

        queue.enqueueAlert(param(new UIAlertParam(), "A"), activity, true);
        Dialog a = ShadowDialog.getLatestDialog();
        assertTrue(a.isShowing());
        // B is pushed while A shows, C is only stored: both wait for A's dismissal.
        queue.enqueueAlertWithCallback(param(new UIAlertParam(), "B"), activity, callback, true);
        queue.enqueuePrompt(param(new UIPromptParam(), "C"), activity, callback, watcher, false);
        assertSame(a, ShadowDialog.getLatestDialog());

        press("A", 0);
        // Last in, first out: the prompt C shows next.
        EditText input = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                EditText.class, new ArrayList<>()).get(0);
        input.setText("typed");
        assertEquals(List.of("typed"), watched);
        press("C", 1);
        assertEquals(List.of("1:typed"), results);

        // B, pushed while A showed, shows now; clear drops the stored D but leaves B showing.
        queue.enqueueAlert(param(new UIAlertParam(), "D"), activity, false);
        queue.clear();
        Dialog b = press("B", 0);
        assertEquals(List.of("1:typed", "0:null"), results);
        assertSame(b, ShadowDialog.getLatestDialog());
    }
}
