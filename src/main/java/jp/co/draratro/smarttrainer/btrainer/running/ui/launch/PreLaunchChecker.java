/*
 * Reports whether the EULA has been accepted, using a short-lived EulaController that is
 * initialised, queried once through isAccepted and released before the answer returns.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.launch;

import android.content.Context;

import jp.co.draratro.smarttrainer.btrainer.running.controller.EulaController;

public class PreLaunchChecker {
    public static boolean isEulaAccepted(Context context){
        boolean result = false;
        EulaController controller = new EulaController();
        controller.init(context);
        result = controller.isAccepted();
        controller.release(context);
        return result;
    }
}
