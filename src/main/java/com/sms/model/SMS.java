/*
 * Value object for a message or a conversation row, with a getter and setter per field and
 * Parcelable support so it can travel in Intent extras and Bundles. The Parcel constructor must
 * read fields in exactly the order writeToParcel writes them. checkVisible and checkDelete are
 * selection flags that MessagesActivity and its adapter toggle on the list's own objects, and they
 * are parcelled along with the data.
 */
package com.sms.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One message, or one conversation row of the list. It travels in Intent extras and fragment
 * arguments under "sms".
 */
public class SMS implements Parcelable {
    private String id;
    private String number;
    private String body;
    private String name;
    // true for a row of the conversation list
    private boolean conversation;
    private String date;
    /**
     * Null on a new SMS(), which MessagesActivity reads as no thread yet; it sets "" after a first
     * send.
     */
    private String threadId;
    private String read;
    private String type;
    /**
     * Whether the row's selection checkbox is shown.
     */
    private boolean checkVisible;
    /**
     * Whether the row is checked for deletion.
     */
    private boolean checkDelete;

    public SMS() {
    }

    /**
     * type is not a parameter here, so it stays null until setType.
     */
    public SMS(String id, String number, String body, String name, boolean conversation, String date,
               String threadId, String read, boolean checkVisible, boolean checkDelete) {
        this.id = id;
        this.number = number;
        this.body = body;
        this.name = name;
        this.conversation = conversation;
        this.date = date;
        this.threadId = threadId;
        this.read = read;
        this.checkVisible = checkVisible;
        this.checkDelete = checkDelete;
    }

    /**
     * Reads in writeToParcel's order; a field added on one side only would shift every later
     * field.
     */
    protected SMS(Parcel in) {
        id = in.readString();
        number = in.readString();
        body = in.readString();
        name = in.readString();
        // Booleans travel as one byte, 1 for true; any non-zero byte reads as true.
        conversation = in.readByte() != 0;
        date = in.readString();
        threadId = in.readString();
        read = in.readString();
        type = in.readString();
        checkVisible = in.readByte() != 0;
        checkDelete = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(number);
        dest.writeString(body);
        dest.writeString(name);
        dest.writeByte((byte) (conversation ? 1 : 0));
        dest.writeString(date);
        dest.writeString(threadId);
        dest.writeString(read);
        dest.writeString(type);
        dest.writeByte((byte) (checkVisible ? 1 : 0));
        dest.writeByte((byte) (checkDelete ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Android needs this static CREATOR to rebuild SMS objects and arrays on the receiving side.
     */
    public static final Creator<SMS> CREATOR = new Creator<SMS>() {
        @Override
        public SMS createFromParcel(Parcel in) {
            return new SMS(in);
        }

        @Override
        public SMS[] newArray(int size) {
            return new SMS[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getThreadId() {
        return threadId;
    }

    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }

    public String getRead() {
        return read;
    }

    public void setRead(String read) {
        this.read = read;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isCheckVisible() {
        return checkVisible;
    }

    public void setCheckVisible(boolean checkVisible) {
        this.checkVisible = checkVisible;
    }

    public boolean isCheckDelete() {
        return checkDelete;
    }

    public void setCheckDelete(boolean checkDelete) {
        this.checkDelete = checkDelete;
    }
}
