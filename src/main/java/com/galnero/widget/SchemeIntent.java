package com.galnero.widget;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class SchemeIntent extends Intent {
    /**
     * Every read in the overrides goes through this wrapped intent, not through the copy made by
     * super.
     */
    public Intent proxyIntent;

    public SchemeIntent(Intent o) {
        super(o);
        proxyIntent = o;
    }

    @Override
    public Uri getData() {
        // Uses the wrapped intent's URI, which supplies every query fallback below.
        return proxyIntent.getData();
    }

    @Override
    public String getStringExtra(String name) {
        // An extra that exists wins even when it is empty; with no extra and a link ?name=a, "a"
        // is returned.
        String ret = proxyIntent.getStringExtra(name);
        if (ret == null) {
            Uri uri = getData();
            if (uri != null) {
                ret = uri.getQueryParameter(name);
            }
        }

        return ret;
    }

    @Override
    public int getIntExtra(String name, int defaultValue) {
        int ret = proxyIntent.getIntExtra(name, defaultValue);
        // A real extra equal to defaultValue looks the same as a missing one, so the query value
        // replaces it. For example, extra id=0 with default 0 and link ?id=5 returns 5. A
        // non-numeric query value is ignored.
        if (ret == defaultValue) {
            Uri uri = getData();
            if (uri != null) {
                String value = uri.getQueryParameter(name);
                if (!TextUtils.isEmpty(value)) {
                    try {
                        ret = Integer.parseInt(value);
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        }

        return ret;
    }


    @Override
    public double getDoubleExtra(String name, double defaultValue) {
        double ret = proxyIntent.getDoubleExtra(name, defaultValue);
        // As with ints, a real extra equal to the default is replaced; with default 0.0, no extra
        // and ?price=2.5, the result is 2.5.
        if (ret == defaultValue) {
            Uri uri = getData();
            if (uri != null) {
                String value = uri.getQueryParameter(name);
                if (!TextUtils.isEmpty(value)) {
                    try {
                        ret = Double.parseDouble(value);
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        }

        return ret;
    }

    @Override
    public float getFloatExtra(String name, float defaultValue) {
        float ret = proxyIntent.getFloatExtra(name, defaultValue);
        // Same fallback rule; ?ratio=abc fails to parse, so the default is kept.
        if (ret == defaultValue) {
            Uri uri = getData();
            if (uri != null) {
                String value = uri.getQueryParameter(name);
                if (!TextUtils.isEmpty(value)) {
                    try {
                        ret = Float.parseFloat(value);
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        }

        return ret;
    }

    @Override
    public long getLongExtra(String name, long defaultValue) {
        long ret = proxyIntent.getLongExtra(name, defaultValue);
        // A query value outside the long range, such as 99999999999999999999, fails to parse, so
        // the first result is kept.
        if (ret == defaultValue) {
            Uri uri = getData();
            if (uri != null) {
                String value = uri.getQueryParameter(name);
                if (!TextUtils.isEmpty(value)) {
                    try {
                        ret = Long.parseLong(value);
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        }

        return ret;
    }

    @Override
    public boolean getBooleanExtra(String name, boolean defaultValue) {
        boolean ret = proxyIntent.getBooleanExtra(name, defaultValue);
        // parseBoolean gives true only for "true" in any letter case; with default true, no extra
        // and ?flag=yes, the result is false.
        if (ret == defaultValue) {
            Uri uri = getData();
            if (uri != null) {
                String value = uri.getQueryParameter(name);
                if (!TextUtils.isEmpty(value)) {
                    ret = Boolean.parseBoolean(value);
                }
            }
        }

        return ret;
    }
}
