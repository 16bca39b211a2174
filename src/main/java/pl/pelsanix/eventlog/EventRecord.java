/*
 * Holds one event decoded by EventLogController: index, record id, date, description, kind,
 * key/value pairs and text lines. Pairs are kept in two parallel lists filled together by addPair.
 * describe and getText turn the pairs and lines into newline-separated text, and the expanded flag
 * records display state. A new record starts with placeholder date, description and the log kind
 * until the parser sets them.
 */
package pl.pelsanix.eventlog;

import java.util.ArrayList;
import java.util.List;

public class EventRecord {

    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }
    /**
     * Separate from index; the parser fills it from the fourth field of each record.
     */
    private int recordId;
    /**
     * Keys and values share positions: entry i of keys belongs to entry i of values.
     */
    private List keys;
    private List values;
    private List lines;
    private int index;
    private String date;
    private String description;
    private EventKind kind;
    private boolean expanded = false;

    public EventRecord() {
        keys = new ArrayList();
        values = new ArrayList();
        lines = new ArrayList();
        index = 0;
        date = "2011-01-01 11:11:11";
        description = "Puste zdrzenie";
        kind = EventKind.log;
    }

    public EventKind getKind() {
        return kind;
    }

    public void addLine(String s) {
        lines.add(s);
    }

    /**
     * The value comes first and the key second, so both lists grow by one entry at the same
     * position.
     */
    public void addPair(String value, String key) {
        keys.add(key);
        values.add(value);
    }

    public void setKind(EventKind kind) {
        this.kind = kind;
    }

    /**
     * Gives one "key: value" line per pair with no trailing newline, and an empty string when
     * there are no pairs.
     */
    public String describe() {
        String result = "";
        if (keys.size() == values.size()) {
            for (int i = 0; i < keys.size(); i++) {
                result += (String) keys.get(i);
                result += ": ";
                result += (String) values.get(i);
                if (i != keys.size() - 1) {
                    result += "\n";
                }
            }
        } else {
            // When the two lists differ in length, a fixed error text replaces all pairs.
            result = "Otrzymano niepoprawne informacje z serwera Vision BMS";
        }
        return result;
    }

    /**
     * Joins the lines with newlines and no trailing newline; with no lines it returns an empty
     * string.
     */
    public String getText() {
        String result = "";
        for (int i = 0; i < lines.size(); i++) {
            result += (String) lines.get(i);
            if (i != lines.size() - 1) {
                result += "\n";
            }
        }
        return result;
    }

    public void setIndex(int value) {
        this.index = value;
    }

    public void setDate(String value) {
        date = value;
    }

    public String getDate() {
        return date;
    }

    public void setDescription(String value) {
        description = value;
    }

    public String getDescription() {
        return description;
    }

    public int getIndex() {
        return index;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
