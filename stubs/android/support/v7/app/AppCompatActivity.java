// Stand-in for the Android support library's AppCompatActivity, which no reachable registry serves:
// a framework Activity whose support fragment manager carries the framework one.
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

public class AppCompatActivity extends Activity {
    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }
}
