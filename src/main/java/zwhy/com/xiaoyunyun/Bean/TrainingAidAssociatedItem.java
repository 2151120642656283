/*
 * Holds one record pairing an item with a room and a training-aid item, along with start and end
 * times and two free-text fields, all read and written through plain accessors with no checks or
 * derived values.
 */
package zwhy.com.xiaoyunyun.Bean;

/**
 * No constructor is declared, so a new instance has every long field at 0 and every String field
 * null until its setter runs.
 */
public class TrainingAidAssociatedItem {

    private long itemId;
    private String itemName;
    /**
     * Start and end are stored as given; nothing here requires start to precede end or fixes their
     * unit.
     */
    private long startTime;
    private long endTime;
    private String occupiedItem;
    private long roomId;
    private String roomName;
    private long trainingAidItemId;
    private String trainingAidItemName;
    private String trainingAidUser;

    /**
     * Setters may run in any order, overwrite earlier values and accept null strings.
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setOccupiedItem(String occupiedItem) {
        this.occupiedItem = occupiedItem;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTrainingAidItemId(long trainingAidItemId) {
        this.trainingAidItemId = trainingAidItemId;
    }

    public void setTrainingAidItemName(String trainingAidItemName) {
        this.trainingAidItemName = trainingAidItemName;
    }

    public void setTrainingAidUser(String trainingAidUser) {
        this.trainingAidUser = trainingAidUser;
    }

    /**
     * Getters return stored values unchanged.
     */
    public long getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getOccupiedItem() {
        return occupiedItem;
    }

    public long getRoomId() {
        return roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    /**
     * This id is kept apart from itemId and roomId; nothing links or checks them against each
     * other.
     */
    public long getTrainingAidItemId() {
        return trainingAidItemId;
    }

    public String getTrainingAidItemName() {
        return trainingAidItemName;
    }

    public String getTrainingAidUser() {
        return trainingAidUser;
    }
}
