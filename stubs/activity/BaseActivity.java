// Stand-in for the Flutter host's activity (the Flutter engine is a host program that can't be had here):
// a plain Activity that lets MainActivity start.
package activity;

import android.app.Activity;

public class BaseActivity extends Activity {
}
