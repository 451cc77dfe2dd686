/*
 * Lists player kinds; PlayerInfo parcels them by ordinal, so their order matters.
 */
package jp.co.draratro.smarttrainer.platform.music;

enum PlayerType {

	PLAYER_UNKNOWN, PLAYER_DEVICE, PLAYER_MYSELF, PLAYER_OTHER_APPLICATION

}
