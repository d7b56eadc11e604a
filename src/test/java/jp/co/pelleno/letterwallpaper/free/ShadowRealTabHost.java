// Host gap: Robolectric's own TabHost and TabSpec shadows only record the tabs and show every
// tab's content at once. These empty shadows replace them, so both run their own code.
package jp.co.pelleno.letterwallpaper.free;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class ShadowRealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
