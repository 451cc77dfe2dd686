package jp.co.draratro.smarttrainer.btrainer.running.util.debug;

/**
 * Running state type definition.
 */
enum RunState {

    /** "START" . */
    START,

    /** "STOP" . */
    STOP,

    /** "PAUSE" . */
    PAUSE,
}
