/*
 * Page request modes; the prev and next modes make requests ask for history pages.
 */
package pl.pelsanix.eventlog;

public enum EventPageMode {

    prevEventPage(0), filterPage(1), nextEventPage(2), refresh(3);
    private int code;

    private EventPageMode(int value) {
        this.code = value;
    }
}
