// Stand-in for Bugly's upgrade module: the served one contacts its upgrade server. It only records
// that a check was asked.
package com.tencent.bugly.beta;

public class Beta {
    public static int upgradeChecks = 0;

    public static void checkUpgrade() {
        upgradeChecks++;
    }
}
