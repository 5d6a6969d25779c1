package com.lannedex.tamilflashnews.chat;

/**
 * One group chat message, stored in the database by its properties.
 */
public class ChatRoomPickOfTheDay {
    private String name;
    private String message;
    /**
     * Send time in epoch milliseconds.
     */
    private long dateCreated;
    /**
     * The message's own key under "groupchat".
     */
    private String stockId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(long dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getStockId() {
        return stockId;
    }

    public void setStockId(String stockId) {
        this.stockId = stockId;
    }
}
