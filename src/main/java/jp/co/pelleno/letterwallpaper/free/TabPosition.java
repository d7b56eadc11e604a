/*
 * Activity that only shows the tab_position layout and has no logic of its own.
 */
package jp.co.pelleno.letterwallpaper.free;

import android.app.Activity;
import android.os.Bundle;

public class TabPosition extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_position);
    }
}
