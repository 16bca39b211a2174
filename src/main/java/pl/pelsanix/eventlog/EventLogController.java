/*
 * Requests pages of event log entries from the log device and decodes the binary reply into
 * EventRecord objects shown through an adapter. Each paging or filter call sets the page mode,
 * anchor event id, count and filter flags, then requestEvents builds the message, sends it through
 * the delegate and disables the navigation buttons. handleEventList later decodes the reply,
 * refills the list and re-enables the buttons. The paging calls do nothing until that reply clears
 * waitingForData. The host must be both a TClientManager and an Android Context.
 */
package pl.pelsanix.eventlog;

import android.content.Context;
import android.util.Log;
import android.widget.Button;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.ArrayList;
import java.util.List;

import pl.pelsanix.ClientCore.TClientManager;
import pl.pelsanix.Protocol.Message;
import pl.pelsanix.Protocol.TypedValue;
import pl.pelsanix.Protocol.types.DataType;
import pl.pelsanix.Protocol.types.DeviceKind;
import pl.pelsanix.Vision1820.R;
import pl.pelsanix.core.DataUtils;
import pl.pelsanix.core.DeviceType;
import pl.pelsanix.glview.RenderHost;
import pl.pelsanix.listener.DelegatingListener;

public class EventLogController extends DelegatingListener {

    private TClientManager clientManager;
    private EventPageMode pageMode;
    /**
     * Sent as the nextPage field; only loadNextPage sets it to true.
     */
    private Boolean nextPage;
    /**
     * Goes up by one in loadPreviousPage and down by one in loadNextPage, never below zero; the
     * Previous button is enabled only while it is positive.
     */
    private int pageIndex;
    /**
     * Index of the listed event that the next page request is anchored on; -1 after a reset.
     */
    private int eventId;
    /**
     * Number of records requested: 50 normally, 49 when paging with loadNextPage.
     */
    private int eventCount;
    /**
     * Entries 0 to 2 select logs, alarms and alarm history; entries 3 to 10 select time ranges 0
     * to 7. By default logs, alarms and time range 0 are selected.
     */
    private boolean filterFlags[] = {true, true, false, true, false, false, false, false, false, false, false };
    /**
     * Null until the first request; true from each request until a reply with an int eventCount
     * field arrives.
     */
    private Boolean waitingForData;
    private EventListAdapter adapter;
    /**
     * The adapter is built on this same list, so clearing or adding here changes what is shown
     * once notifyDataSetChanged runs.
     */
    private List events;


    /**
     * resetState must run before the first request so that it goes out with eventId -1 and a count
     * of 50.
     */
    public EventLogController(RenderHost host) {
        super(host);
        pageIndex = 0;
        pageMode = EventPageMode.filterPage;
        clientManager = (TClientManager) host;
        events = new ArrayList();
        adapter = new EventListAdapter((Context) host, events);
        resetState();
        requestEvents();
    }

    public EventListAdapter getAdapter() {
        return adapter;
    }

    /**
     * Counts the selected time ranges among flags 3 to 10. When any are selected, it packs their
     * codes 0 to 7 as little-endian 4-byte ints in flag order. For example, flags 3 and 5 set give
     * timeRangeCount 2 and an 8-byte buffer holding 0, then 2. With none selected, no timeRanges
     * field is added.
     */
    private void addTimeRanges(Message msg) {
        int count = 0;
        for (int i = 3; i < 11; i++) {
            if (filterFlags[i]) {
                count++;
            }
        }
        msg.putInt("timeRangeCount", count);
        // Puts the same getHistoryPage value that requestEvents has already set, so the field ends
        // up the same.
        Boolean getHistory = (pageMode == EventPageMode.prevEventPage) | (pageMode == EventPageMode.nextEventPage);
        if (getHistory) {
            msg.putBoolean("getHistoryPage", true);
        } else {
            msg.putBoolean("getHistoryPage", false);
        }
        if (count > 0) {
            ByteBuffer buffer = ByteBuffer.allocate(count * 4);
            ((Buffer) buffer).position(0);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            if (filterFlags[3]) {
                buffer.putInt(0);
            }
            if (filterFlags[4]) {
                buffer.putInt(1);
            }
            if (filterFlags[5]) {
                buffer.putInt(2);
            }
            if (filterFlags[6]) {
                buffer.putInt(3);
            }
            if (filterFlags[7]) {
                buffer.putInt(4);
            }
            if (filterFlags[8]) {
                buffer.putInt(5);
            }
            if (filterFlags[9]) {
                buffer.putInt(6);
            }
            if (filterFlags[10]) {
                buffer.putInt(7);
            }
            msg.putBytes("timeRanges", buffer);
        }

    }

    /**
     * The buttons are disabled before sending so no second page request can start before the
     * reply; waitingForData stays true until handleEventList clears it.
     */
    private void requestEvents() {
        disableNavButtons();
        Message msg = new Message();
        msg.setChannel(Integer.valueOf(DeviceType.LogDevice.getCode()));
        msg.setOrigin(DeviceKind.oteUtility);
        msg.putInt("eventCount", eventCount);
        if (pageMode == EventPageMode.prevEventPage || pageMode == EventPageMode.nextEventPage) {
            msg.putBoolean("getHistoryPage", true);
        } else {
            msg.putBoolean("getHistoryPage", false);
        }
        addTimeRanges(msg);
        msg.putInt("eventId", eventId);
        msg.putBoolean("nextPage", nextPage);
        msg.putBoolean("getLogs", filterFlags[0]);
        msg.putBoolean("getAlarms", filterFlags[1]);
        msg.putBoolean("getAlarmsHist", filterFlags[2]);
        sendMessage(msg);
        waitingForData=true;
        Log.d("LogTool", "WaitingForData=true");
    }

    private void disableNavButtons() {
        Button btnPrev = (Button) clientManager.findViewById(R.id.btnPrevEvent);
        if (btnPrev != null) {
            btnPrev.setEnabled(false);
        }
        Button btnNext = (Button) clientManager.findViewById(R.id.btnNextEvent);
        if (btnNext != null) {
            btnNext.setEnabled(false);
        }
    }

    /**
     * Returns to the first page: no anchor event, a full page size and pageIndex zero. Page mode
     * and filters are left to the caller.
     */
    private void resetState() {
        nextPage = false;
        eventId = -1;
        eventCount = 50;
        pageIndex = 0;
    }

    /**
     * Returns null for an index at or past the end of the list.
     */
    public EventRecord getEvent(int index) {
        EventRecord result = null;
        if (events != null && index < events.size()) {
            result = (EventRecord) events.get(index);
        }
        return result;
    }

    /**
     * Anchors the request on the last listed event, increments pageIndex and asks for a full page
     * of 50 with getHistoryPage set. It is ignored while a reply is pending and requires at least
     * one listed event.
     */
    public void loadPreviousPage() {
        if (waitingForData==false){
            pageMode = EventPageMode.prevEventPage;
            EventRecord event = (EventRecord) events.get(events.size() - 1);
            eventId = event.getIndex();
            pageIndex++;
            nextPage = false;
            eventCount = 50;
            requestEvents();
        }
    }

    @Override
    public void sendMessage(Message msg) {
        // Without a delegate the message is dropped without notice.
        if (delegate != null) {
            delegate.sendMessage(msg);
        }
        return;
    }

    /**
     * Device events are ignored here; only replies passed to handleEventList change the list.
     */
    @Override
    public void onEvent(int eventCode, int deviceTypeCode, int deviceIndex) {
        return;
    }

    @Override
    public void onEventWithData(int eventCode, int deviceTypeCode, int deviceIndex, Object data) {
       return;
    }

    @Override
    public void onItemEvent(int deviceTypeCode, int deviceIndex, Object data, boolean activated) {
       return;
    }

    /**
     * Reloads the first page in filter mode, keeping the current filter flags.
     */
    public void resetAndReload() {
        pageMode = EventPageMode.filterPage;
        resetState();
        requestEvents();
        disableNavButtons();
    }

    /**
     * Copies flags.length entries from the start of flags over filterFlags, so a shorter array
     * leaves the later entries unchanged. It then reloads the first page with the result.
     */
    public void setFilters(boolean[] flags) {
        resetState();
        if (filterFlags != null && flags != null) {
            System.arraycopy(flags, 0, filterFlags, 0, flags.length);
        }
        this.pageMode = EventPageMode.filterPage;
        eventCount = 50;
        requestEvents();
    }

    /**
     * Only a message carrying an int eventCount counts as a reply; anything else leaves all state
     * unchanged and returns false. A reply clears waitingForData, empties the list and resets the
     * buttons. With a count of zero it returns true; otherwise it decodes that many records from
     * the eventList stream and returns false.
     */
    public boolean handleEventList(Message msg) {
        Boolean handled = false;
        TypedValue value = msg.getField("eventCount");
        if (value != null && value.getType() == DataType.dtInt) {
            waitingForData=false;
            Log.d("LogTool", "WaitingForData=false");
            // The size of the next request is not changed by the reply.
            int replyCount = (Integer) value.getValue();
            events.clear();
            adapter.notifyDataSetChanged();
            Button btnNext = (Button) clientManager.findViewById(R.id.btnNextEvent);
            Button btnPrev = (Button) clientManager.findViewById(R.id.btnPrevEvent);
            // On the first page Previous stays disabled, because requestEvents already disabled
            // it.
            if (pageIndex > 0 && btnPrev != null) {
                btnPrev.setEnabled(true);
            }

            if (replyCount == 0) {
                btnPrev.setEnabled(false);
                btnNext.setEnabled(false);
                return true;
            }

            // If eventList is absent or not a stream, the list stays empty.
            value = msg.getField("eventList");
            if (value != null && value.getType() == DataType.dtStream) {
                EventRecord event;
                CharsetDecoder decoder = null;
                byte[] data = (byte[]) value.getValue();
                int offset = 0;
                try {
                    decoder = Charset.forName("UTF-8").newDecoder();
                    // Record layout: index, description, date, record id, kind,
                    // key/value pairs and text lines; ints and string lengths take 4 bytes.
                    for (int i = 0; i < replyCount; i++) {
                        event = new EventRecord();
                        // Each string is read as a 4-byte length followed by that many UTF-8
                        // bytes, and offset moves past both.
                        int recordId = DataUtils.readInt(data, offset);
                        offset += 4;
                        event.setIndex(recordId);
                        int descriptionLen = DataUtils.readInt(data, offset);
                        offset += 4;
                        ByteBuffer converter = ByteBuffer.wrap(data, offset, descriptionLen);
                        converter.order(ByteOrder.LITTLE_ENDIAN);
                        String txt = decoder.decode(converter).toString();
                        event.setDescription(txt);
                        offset += descriptionLen;
                        int dateLen = DataUtils.readInt(data, offset);
                        offset += 4;
                        converter = ByteBuffer.wrap(data, offset, dateLen);
                        converter.order(ByteOrder.LITTLE_ENDIAN);
                        txt = decoder.decode(converter).toString();
                        event.setDate(txt);
                        offset += dateLen;
                        // The variable recordId is reused in turn for the record id, the kind code
                        // and the pair count.
                        recordId = DataUtils.readInt(data, offset);
                        offset += 4;
                        event.setRecordId(recordId);
                        recordId = DataUtils.readInt(data, offset);
                        offset += 4;
                        // An unknown kind code leaves the record with a null kind.
                        event.setKind(EventKind.fromCode(recordId));
                        recordId = DataUtils.readInt(data, offset);
                        offset += 4;
                        for (int j = 0; j < recordId; j++) {
                            int keySize = DataUtils.readInt(data, offset);
                            offset += 4;
                            converter = ByteBuffer.wrap(data, offset, keySize);
                            converter.order(ByteOrder.LITTLE_ENDIAN);
                            String key = decoder.decode(converter).toString();
                            offset += keySize;
                            int valueSize = DataUtils.readInt(data, offset);
                            offset += 4;
                            converter = ByteBuffer.wrap(data, offset, valueSize);
                            converter.order(ByteOrder.LITTLE_ENDIAN);
                            String pairValue = decoder.decode(converter).toString();
                            // addPair takes the value first and the key second.
                            event.addPair(pairValue, key);
                            offset += valueSize;
                        }
                        int lineCount = DataUtils.readInt(data, offset);
                        offset += 4;
                        for (int j = 0; j < lineCount; j++) {
                            int lineLen = DataUtils.readInt(data, offset);
                            offset += 4;
                            converter = ByteBuffer.wrap(data, offset, lineLen);
                            converter.order(ByteOrder.LITTLE_ENDIAN);
                            String line = decoder.decode(converter).toString();
                            offset += lineLen;
                            event.addLine(line);
                        }
                        // The 50th record is not listed; it only signals that another page exists.
                        if (i == 49) {
                            if (btnNext != null) {
                                btnNext.setEnabled(true);
                            }
                        } else {
                            if (btnNext != null) {
                                // Example: a 50-record reply in filterPage mode disables Next for
                                // records 0 to 48, enables it at record 49 and lists 49 records. A
                                // 30-record reply ends with Next disabled. In nextEventPage mode,
                                // Next stays enabled.
                                if (pageMode == EventPageMode.nextEventPage) {
                                    btnNext.setEnabled(true);
                                } else {
                                    btnNext.setEnabled(false);
                                }
                            }
                            events.add(event);
                        }
                        adapter.notifyDataSetChanged();

                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception ex) {
                    android.logging.util.Logger.error("LogTool", "parseConfiguration exception: " + ex.getMessage());
                }
            }

        }


        return handled;
    }

    /**
     * Anchors on the first listed event, lowers pageIndex but not below zero, and asks for 49
     * records with nextPage set. It is ignored while a reply is pending and requires at least one
     * listed event.
     */
    public void loadNextPage() {
        if (waitingForData==false){
            pageMode = EventPageMode.nextEventPage;
            if (pageIndex > 0) {
                pageIndex--;
            }
            EventRecord event = (EventRecord) events.get(0);
            eventId = event.getIndex();
            eventCount = 49;
            nextPage = true;
            requestEvents();
        }
    }
}
