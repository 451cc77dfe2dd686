/*
 * Assigns each content info kind an integer code that ContentInfo type ids must match. The typed
 * subclasses return codes from it, e.g. RUNNING gives 1005. The numbers overlap with EventType,
 * e.g. 1002 is DEVICE here but CONTROL there, so a bare code needs its enum.
 */
package com.draratro.csx.info;

/**
 * Info type codes.
 */

public enum InfoType implements Valued {

    PRIVATE_FOR_APPLICATION(0),
    APPLICATION(1),
    AD(2),
    MUSIC(3),
    MOVIE(4),
    WEB_SITE(5),
    ERROR(6),
    /**
     * Code 7 is unused, so CSX_WINDOW has ordinal 7 but code 8.
     */
    CSX_WINDOW(8),
    NONE(9),
    BYTE_STREAMDATA_AMAZONS3(10),
    QRIOCITY_VIDEO(11),
    SEARCHFRONT_SEARCH_INFO(12),
    PHOTO(13),
    CONTAINER(14),
    EXIF_PRINT(15),
    FACIAL_RECOGNITION_RESULT_SUMMARY(16),
    API(17),
    CHANNEL(18),
    PROGRAM(19),
    INPUT(20),
    CAST(21),
    KEYWORD(22),
    IXDAVAN_MUSIC(23),
    IXDAVAN_MOVIE(24),
    CHANNEL_MAPPING_INFO(25),
    FACIAL_RECOGNITION_RESULT(26),
    SPOT(27),
    RSS(28),
    FEED(29),
    MESSAGE(30),
    PACKAGE(31),
    FEATURED(32),
    CATEGORY(33),
    SNS(34),
    RANKING(35),
    YML(36),
    STORAGE(37),
    API_INFO(38),
    VIDEO(39),
    RECORDED_PROGRAM(40),
    /**
     * Code 41 is skipped.
     */
    METAFRONT_CONTENT(42),

    TV_PROGRAM(1001),
    DEVICE(1002),
    SCREEN(1003),
    SETTING(1004),
    RUNNING(1005),
    WORKOUT(1006),
    ERROR_INFO(1007),
    REPORT_INFO(1008),
    EVENT(1009),
    CHAPTER(1010),
    WEB_PAGE(1011),
    /**
     * Code 1012 is skipped.
     */
    AXEL_SPRINGER_CONTENT(1013),
    MEDIA_CONTENT(1014),
    VIDEO_CONTENT(1015),

    PROGRAM_CDN(9000),

    MUSIC_CDN(9001),
    VOICE_AGENT_CDN(9002),
    SONGPAL_MUSIC_META(9003),
    SONGPAL_MDC(9004),
    SONGPAL_APPLICATION_INFO(9005),
    SONGPAL_ERROR_INFO(9006);

    private Integer code;

    private InfoType(Integer code) {
        this.code = code;
    }

    @Override
    public Integer getValue() {
        return code;
    }

}
