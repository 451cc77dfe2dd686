/*
 * Passes messages from the account controller to WebfrontFragment in one of two ways.
 * processMessage acts at once, loading a web front URL (what 104, with the URL as a String in obj)
 * or showing an access error. handleMessageOnPause only stores the same URL or code in the
 * fragment, so WebfrontFragment.onResume can replay it later. Both handle the same codes: 104,
 * 1200 to 1800 in steps of 100, and 2100.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.setting.link;

import android.os.Message;

import jp.co.draratro.smarttrainer.platform.base.component.FragmentHandler;

class AuthHandler extends FragmentHandler<WebfrontFragment> {

    public AuthHandler(WebfrontFragment fragment) {
        super(fragment);
    }

    @Override
    protected void handleMessageOnPause(Message msg) {
        WebfrontFragment fragment = getFragment();
        // When getFragment returns null, the message is dropped here and never reaches the base
        // class either.
        if (fragment != null) {
            switch (msg.what) {
                case 104:
                    fragment.onWebFrontURLReceivedOnPause((String) msg.obj);
                    break;
                case 1200:
                case 1300:
                case 1400:
                case 1500:
                case 1600:
                case 1700:
                case 1800:
                case 2100:
                    fragment.onAccessErrorOnPause(msg.what);
                    break;
                default:
                    break;
            }
            // Codes not listed above still reach the base class; this switch just ignores them.
            super.handleMessageOnPause(msg);
        }
    }

    @Override
    protected void processMessage(Message msg) {
        WebfrontFragment fragment = getFragment();
        if (fragment != null) {
            switch (msg.what) {
                case 104:
                    fragment.onWebFrontURLReceived((String) msg.obj);
                    break;
                case 1200:
                case 1300:
                case 1400:
                case 1500:
                case 1600:
                case 1700:
                case 1800:
                case 2100:
                    fragment.onAccessError(msg.what);
                    break;
                default:
                    break;
            }
            super.processMessage(msg);
        }
    }
}
