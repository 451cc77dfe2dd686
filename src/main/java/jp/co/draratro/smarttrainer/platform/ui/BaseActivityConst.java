/*
 * Sentinel values: 0 for no layout or menu resource, -1 for no drawer.
 */
package jp.co.draratro.smarttrainer.platform.ui;

public final class BaseActivityConst {
    public static final int NO_LAYOUT_RESOURCE = 0;
    public static final int NO_OPTION_MENU_RESOUCE = 0;
    public static final int NO_SETUP_DRAWER_MENU = -1;
}
