package jp.co.draratro.smarttrainer.btrainer.running.model.plan;

/**
 * Definition of the distance unit.
 * 
 * 
 */
public enum DistanceUnit {
    
    /**
     * meter.
     */
    METER("meter"),

    /**
     * mile.
     */
    MILE("mile");
    
    /**
     * Label for the distance unit.
     */
    String label;
    
    /**
     * Constructor.
     * @param label label for the distance unit.
     */
    private DistanceUnit(String label) {
        this.label = label;
    }

    /**
     * Restore from label.
     * @param label label for the distance unit
     * @return the distance unit
     */
    public static DistanceUnit fromLabel(String label) {
        for (DistanceUnit unit : DistanceUnit.values()) {
            if (unit.toString().equals(label)) {
                return unit;
            }
        }
        return null;
    }
    
    @Override
    public String toString() {
        return label;
    }
}
