/*
 * Activity base that needs two Back presses within three seconds to quit: the first shows a hint
 * and is consumed, and the second ends the process with System.exit.
 */
package com.tw.almenex;

import android.view.KeyEvent;
import android.widget.Toast;

public class ViewPagerBaseActivity extends BaseActivity {

    /**
     * Static, so the last press time is shared by every instance; starting at 0 makes the very
     * first press always show the hint.
     */
    private static long firstBackTimeMills = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // 判断间隔时间
            long nextBackTimeMills = System.currentTimeMillis();
            // For example, presses at t and t+2500 ms exit, while a second press at t+3000 or
            // later shows the hint again and restarts the window.
            if (nextBackTimeMills - firstBackTimeMills < 3000) {
                System.exit(0);
            } else {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                firstBackTimeMills = nextBackTimeMills;
                return true;
            }
            break;
        default:
            break;
        }
        return super.onKeyDown(keyCode, event);
    }

}
