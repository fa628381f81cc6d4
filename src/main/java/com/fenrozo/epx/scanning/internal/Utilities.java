package com.fenrozo.epx.scanning.internal;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.util.Log;

import com.fenrozo.epx.scanning.api.Customizable;
import com.fenrozo.epx.scanning.api.ScanError;
import com.fenrozo.epx.scanning.api.ScanStatus;
import com.fenrozo.epx.scanning.api.Setting;
import com.fenrozo.epx.scanning.api.SettingGroup;
import com.fenrozo.epx.scanning.api.Symbology;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @hide
 */
public class Utilities {

    private static final String TAG = Utilities.class.getSimpleName();
    
    private static Pattern unicodeChar = Pattern.compile("\\\\u([A-Fa-f0-9]{4})");
    
    public static String encodeString(String in) {
        // A backslash is hex-escaped first, so decoding never reads it as the start of an escape.
        String s = in.replace("\\", "\\u005C")
                .replace("\b", "\\b")
                .replace("\f", "\\f") 
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("\t", "\\t");

        String t = "";
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (Character.isISOControl(ch)) {
                // Repeated string concatenation makes this quadratic in the length of the input.
                t += String.format("\\u%04X", ch);
            } else {
                t += ch;
            }
        }
        return t;
    }

    /**
     * Reverses encodeString; the named escapes are replaced before the hex escapes are expanded.
     */
    public static String decodeString(String in) {
        String s = in.replace("\\b", "\b")
                .replace("\\f", "\f") 
                .replace("\\n", "\n")
                .replace("\\r", "\r")
                .replace("\\t", "\t");
        Matcher m;
        // Each search starts after the last decoded character, so a decoded backslash followed by
        // "u" and four hex digits stays as it is.
        int from = 0;
        while ((m = unicodeChar.matcher(s)).find(from)) {
            String value = m.group(1);
            Log.d(TAG, "encoding unicode char \\u" + value);
            int unicodeInt = Integer.valueOf(value, 16);
            s = s.substring(0, m.start()) + String.format((Locale) null, "%c", unicodeInt) + s.substring(m.end());
            from = m.start() + 1;
        }
        return s;
    }
    

    public static Intent resolveService(Context context, Intent intent) {
        ResolveInfo resolveInfo = context.getPackageManager().resolveService(intent, 0);
        if (resolveInfo == null)
            return null;
        // Pins the intent to the first resolved service so later binds use an explicit component.
        intent.setComponent(new ComponentName(resolveInfo.serviceInfo.packageName, resolveInfo.serviceInfo.name));
        return intent;
    }




    public static Intent getScanServiceIntent() {
        Intent intent = new Intent();
        intent.setClassName("com.fenrozo.epx.scanning.core", "com.fenrozo.epx.scanning.scanservice.ScanService");
        return intent;
    }
    
    public static boolean eq(Object o1, Object o2) {
        // True for two nulls, and otherwise uses equals on the first argument.
        return o1 == o2 || (o1 != null && o1.equals(o2));
    }
    
    public static SettingGroup getSettingGroup(long id) {
        Customizable val = CustomizableImpl.get(id);
        return val instanceof SettingGroupImpl ? (SettingGroupImpl)val : null;
    }
    
    
    public static List<SettingGroup> getAllSettingGroups() {
        List<SettingGroup> ret = new ArrayList<SettingGroup>();
        for (Customizable obj : CustomizableImpl.getAll()) {
            if (obj instanceof SettingGroupImpl)
                ret.add((SettingGroupImpl)obj);
        }
        return ret;
    }

    public static SettingImpl getSetting(long id) {
        Customizable val = CustomizableImpl.get(id);
        return val instanceof SettingImpl ? (SettingImpl)val : null;
    }

    public static List<Setting> getAllSettings() {
        List<Setting> ret = new ArrayList<Setting>();
        for (Customizable obj : CustomizableImpl.getAll())
            if (obj instanceof SettingImpl)
                ret.add((SettingImpl) obj);
        return ret;
    }

    public static ScanError getScanError(long id) {
        Customizable val = CustomizableImpl.get(id);
        // Unknown ids map to the generic error rather than null, unlike the other lookups.
        return val instanceof ScanError ? (ScanError)val : com.fenrozo.epx.scanning.api.Constants.ScanErrors.ERROR_GENERIC;
    }

    public static Symbology getSymbology(long id) {
        Customizable val = CustomizableImpl.get(id);
        return val instanceof Symbology ? (Symbology)val : null;
    }

    public static List<Symbology> getAllSymbologies() {
        List<Symbology> ret = new ArrayList<Symbology>();
        for (Customizable obj : CustomizableImpl.getAll())
            if (obj instanceof Symbology)
                ret.add((Symbology) obj);
        return ret;
    }

    public static StatusImpl getStatus(long id) {
        Customizable val = CustomizableImpl.get(id);
        return val instanceof StatusImpl ? (StatusImpl)val : null;
    }


    public static StatusImpl getStatusImpl(Status status) {
        Customizable val = CustomizableImpl.get(status.getId());
        return val instanceof StatusImpl ? (StatusImpl)val : null;
    }

    public static ScanStatus makeScanStatus(Intent data) {
        return new ScanStatusImpl(data);
    }



}
