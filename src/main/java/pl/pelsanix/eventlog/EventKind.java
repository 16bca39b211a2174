/*
 * Maps the numeric event kind codes to constants; fromCode returns null for any code with no
 * matching constant.
 */
package pl.pelsanix.eventlog;

public enum EventKind {

    log(0), alarm(1), alarmHist(2);
    private int code;

    private EventKind(int value) {
        this.code = value;
    }

    public static EventKind fromCode(int code) {
        for (EventKind item : EventKind.values()) {
            if (item.code == code) {
                return item;
            }
        }
        return null;
    }
}
