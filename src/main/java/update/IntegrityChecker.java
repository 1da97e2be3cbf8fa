package update;

import android.app.Activity;
import android.text.TextUtils;

import com.pelronor.hybird.md.engine.entity.ConfigInfo;
import com.pelronor.hybird.md.engine.util.MDConfigLoad;

import java.io.IOException;
import java.io.InputStream;

/**
 * Checks that the widget is whole: its config loads and the start page it names is in assets.
 */
public class IntegrityChecker {

    public static boolean check(Activity activity) {
        ConfigInfo configInfo = MDConfigLoad.loadConfigInfo(activity.getApplicationContext());
        if (configInfo == null || TextUtils.isEmpty(configInfo.defaultSrc)) {
            return false;
        }
        try (InputStream in = activity.getAssets().open(configInfo.defaultSrc)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
