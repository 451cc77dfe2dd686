package jp.co.draratro.smarttrainer.btrainer.running.model.plan;

/**
 * Definition of the workout creator. 
 * 
 *
 */
public enum Creator {
    
    /**
     * User.
     */
    USER("Creator0000"), 
    
    GOLDEN("Creator0001"), 

    ASICS("Creator0002"), 

    SONET("Creator0003");
    
    /**
     * Code converted.
     */
    private String code;
    
    /**
     * Constructor.
     * @param code code converted
     */
    private Creator(String code) {
        this.code = code;
    }

    /**
     * Restore creator from code.
     * @param code code saved
     * @return creator 
     */
    public static Creator fromCode(String code) {
        for (Creator creator : Creator.values()) {
            if (creator.toString().equals(code)) {
                return creator;
            }
        }
        return null;
    }

    /**
     * Get creator from content ID.
     * @param contentId content ID saved
     * @return creator 
     */
    public static Creator fromIdPrefix(String contentId) {
        return contentId.contains("0000-") ? USER : 
    	   (contentId.contains("0001-") ? GOLDEN : 
    	   (contentId.contains("0002-") ? ASICS : SONET));
    }
    
    @Override
    public String toString() {
        return code;
    }

}
