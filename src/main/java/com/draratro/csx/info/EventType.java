/*
 * Assigns each kind of logged event a fixed integer code, which getValue returns. The codes fall
 * into three blocks: 0 to 51, 1002 to 1019, and 9000 to 9027. No two constants share a code.
 */
package com.draratro.csx.info;

/**
 * Event type codes.
 */
public enum EventType implements Valued {

    PRIVATE_FOR_APPLICATION(0),
    REGISTER(1),
    VIEW(2),
    /**
     * Code 3 is skipped, so codes drift from ordinals from here on: INTERESTED_IN has ordinal 3
     * but code 4. Serialize through getValue, not ordinal().
     */
    INTERESTED_IN(4),
    START(5),
    END(6),
    SUSPEND(7),
    RESUME(8),
    ERROR(9),
    REMOVE(10),
    SHARE(11),
    GENERAL_REPORT_EVENT(12),
    VIEW_CONTINUING(13),
    CSX_WINDOWS_ELECTED(14),
    CSX_CONTENT_LINKAGE(15),
    API_CALL(16),
    SEARCH(17),
    LOGIN(18),
    MIGRATION(19),
    UPLOAD(20),
    COMPOSE(21),
    ANALYZE(22),
    TUNE(23),
    SELECT(24),
    LINK(25),
    RECORD(26),
    MAP(27),
    COUNT(28),
    UTTERANCE(29),
    WATCH(30),
    UNREGISTER(31),
    SUBSCRIBE(32),
    POST(33),
    LIKE(34),
    COMMENT(35),
    API(36),
    JUMP(37),
    SIGNUP(38),
    ASSOCIATE(39),
    WATCH2(40),
    PLAY(41),
    ADD(42),
    LAUNCH(43),
    RATING(44),
    LIST(45),
    CHOOSE(46),
    PLAYOUT(47),
    EXIT(48),
    TALK_CHAT(49),
    DEVICE_REGISTRATION(50),
    TRANSFER(51),

    /**
     * Jumps from 51 to 1002, so codes between them belong to no constant.
     */
    CONTROL(1002),
    CONNECT(1003),
    PLAY_SPORT(1004),

    VIEW_SCREEN(1005),
    CONFIGURE(1006),
    OCCUR(1007),
    POWER_ON(1008),
    REPORT(1009),
    POWER_OFF(1010),
    TERMINATE(1011),
    RETRIEVE(1012),
    CLICK(1013),
    NOTIFY(1014),
    LAUNCH_OTHER_APPLICATION(1015),

    STOP(1016),
    CHOOSE_FROM_CSS(1017),

    PLAY_CONTENT(1018),
    IMPRESS_AD(1019),

    /**
     * Starts the block from 9000 upward. The SongPal entries continue it without gaps up to 9027.
     */
    RESUME_CDN(9000),
    CONTROL_DEVICE_CDN(9001),
    REPORT_VEDETT(9002),
    LIKE_CDN(9003),
    // For SongPal
    SONGPAL_START(9004),
    SONGPAL_STOP(9005),
    SONGPAL_DISPLAY(9006),
    SONGPAL_DISCOVER(9007),
    SONGPAL_CONNECT_CL(9008),
    SONGPAL_CONFIGURE(9009),
    SONGPAL_CONFIGURE_DEPRECATED(9010),
    SONGPAL_USE_DEPRECATED(9011),
    SONGPAL_SELECT(9012),
    SONGPAL_CONNECT(9013),
    SONGPAL_CONNECTED(9014),
    SONGPAL_USE(9015),
    SONGPAL_PLAY(9016),
    SONGPAL_GROUP(9017),
    SONGPAL_GROUPED(9018),
    SONGPAL_UNGROUP(9019),
    SONGPAL_UNGROUPED(9020),
    SONGPAL_REGROUP(9021),
    SONGPAL_SELECT_GROUP(9022),
    SONGPAL_CONNECT_GROUP(9023),
    SONGPAL_CONNECTED_GROUP(9024),
    SONGPAL_PLAY_GROUP(9025),
    SONGPAL_VOICE_SEARCH(9026),
    SONGPAL_UPDATE(9027),

    /**
     * The lone semicolon ends the constant list after the trailing comma.
     */
    ;

    private Integer code;

    private EventType(Integer code) {
        this.code = code;
    }

    /**
     * Narrows the Object return of Valued to Integer, so callers holding an EventType get the code
     * without a cast.
     */
    @Override
    public Integer getValue() {
        return code;
    }
}
