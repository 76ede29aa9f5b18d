/*
 * Main activity, adding only a zero constant to BaseActivity.
 */
package com.example.voo_app;

import activity.BaseActivity;

public final class MainActivity extends BaseActivity {
    public static final int VALUE = 0;
}
