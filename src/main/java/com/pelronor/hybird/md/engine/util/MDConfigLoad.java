package com.pelronor.hybird.md.engine.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.pelronor.hybird.md.engine.entity.ConfigInfo;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import log.ErrorLog;

/**
 * Reads the widget's config.json from assets once and keeps it.
 */
public class MDConfigLoad {
    private static final String CONFIG_FILE = "config.json";
    private static ConfigInfo configInfo;

    /**
     * The parsed config, or null (logged) when it cannot be read.
     */
    public static synchronized ConfigInfo loadConfigInfo(Context context) {
        if (configInfo == null) {
            try (Reader reader = new InputStreamReader(context.getAssets().open(CONFIG_FILE), StandardCharsets.UTF_8)) {
                configInfo = new Gson().fromJson(reader, ConfigInfo.class);
            } catch (IOException | JsonParseException e) {
                ErrorLog.log(CONFIG_FILE + ": " + e);
            }
        }
        return configInfo;
    }
}
