/*
 * Shows eleven checkboxes that edit a shared boolean filter array and report the result through
 * FilterListener. The array passed in is kept, not copied, and each checkbox click writes straight
 * into it at a fixed index. A copy taken in the constructor or in setSelection is what Cancel
 * reports. onCreate wires the views only when the array has at least 11 entries, and setSelection
 * refreshes the boxes later so the same dialog can be shown again.
 */
package pl.pelsanix.eventlog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ScrollView;

import pl.pelsanix.Vision1820.R;

// Dialog do ustawiania filtrow
public class FilterDialog extends Dialog implements View.OnClickListener{

    private ScrollView scrollView;
    private CheckBox eventsCheck;
    private CheckBox alarmsCheck;
    private CheckBox alarmsHistCheck;
    private CheckBox todayCheck;
    private CheckBox yesterdayCheck;
    private CheckBox lastWeekCheck;
    private CheckBox prevWeekCheck;
    private CheckBox twoWeeksAgoCheck;
    private CheckBox threeWeeksAgoCheck;
    private CheckBox lastMonthCheck;
    private CheckBox prevMonthCheck;
    private Button okButton;
    private Button cancelButton;
    /**
     * Index map shared by onCreate, setSelection and onClick: 0 events, 1 alarms, 2 alarm history,
     * 3 today, 4 yesterday, 5 last week, 6 previous week, 7 two weeks ago, 8 three weeks ago, 9
     * last month, 10 previous month. It is the caller's own array object, so clicks change the
     * caller's data at once.
     */
    boolean[] selection;
    /**
     * Snapshot of selection taken when it was set; if the new array is null or empty, the previous
     * snapshot stays.
     */
    boolean[] savedSelection;
    private FilterListener listener;

    public FilterDialog(Context context, boolean[] toolSelections, FilterListener listener) {
        super(context);
        // Stored by reference; savedSelection below is a separate copy for Cancel to report.
        selection = toolSelections;
        if (selection != null && selection.length > 0) {
            savedSelection = new boolean[selection.length];
            System.arraycopy(selection, 0, savedSelection, 0, selection.length);
        }
        this.listener = listener;
    }
    /**
     * Replaces the shared array, retakes the snapshot and, if onCreate has already found the
     * checkboxes, pushes the flags into them. Before onCreate the null checks skip the boxes, and
     * onCreate later reads the new array. Arrays with fewer than 11 entries update the fields but
     * not the boxes.
     */
    public void setSelection(boolean[] toolSelections) {
        selection = toolSelections;
        if (selection != null && selection.length > 0) {
            savedSelection = new boolean[selection.length];
            System.arraycopy(selection, 0, savedSelection, 0, selection.length);
        }
        if (selection != null && selection.length > 10) {
            if (eventsCheck != null) eventsCheck.setChecked(selection[0]);
            if (alarmsCheck != null) alarmsCheck.setChecked(selection[1]);
            if (alarmsHistCheck != null) alarmsHistCheck.setChecked(selection[2]);
            if (todayCheck != null) todayCheck.setChecked(selection[3]);
            if (yesterdayCheck != null) yesterdayCheck.setChecked(selection[4]);
            if (lastWeekCheck != null) lastWeekCheck.setChecked(selection[5]);
            if (prevWeekCheck != null) prevWeekCheck.setChecked(selection[6]);
            if (twoWeeksAgoCheck != null) twoWeeksAgoCheck.setChecked(selection[7]);
            if (threeWeeksAgoCheck != null) threeWeeksAgoCheck.setChecked(selection[8]);
            if (lastMonthCheck != null) lastMonthCheck.setChecked(selection[9]);
            if (prevMonthCheck != null) prevMonthCheck.setChecked(selection[10]);
        }
        // Scrolls back to the top so a dialog shown again starts at the first option.
        if (scrollView != null) scrollView.fullScroll(ScrollView.FOCUS_UP);
    }

    @Override
    public void onClick(View v) {
        CheckBox cb;
        // Boxes are matched by identity, so only the clicked box's index changes. For example,
        // ticking todayCheck sets selection[3] to true immediately, before OK is pressed.
        if (v instanceof CheckBox) {
            cb = (CheckBox) v;
            if(cb == eventsCheck) selection[0] = cb.isChecked();
            if(cb == alarmsCheck) selection[1] = cb.isChecked();
            if(cb == alarmsHistCheck) selection[2] = cb.isChecked();
            if(cb == todayCheck) selection[3] = cb.isChecked();
            if(cb == yesterdayCheck) selection[4] = cb.isChecked();
            if(cb == lastWeekCheck) selection[5] = cb.isChecked();
            if(cb == prevWeekCheck) selection[6] = cb.isChecked();
            if(cb == twoWeeksAgoCheck) selection[7] = cb.isChecked();
            if(cb == threeWeeksAgoCheck) selection[8] = cb.isChecked();
            if(cb == lastMonthCheck) selection[9] = cb.isChecked();
            if(cb == prevMonthCheck) selection[10] = cb.isChecked();
        }
        else if (v instanceof Button) {
            Button b = (Button) v;
            if (b == okButton) {
                // Dismissal comes before the callback, so the listener runs while the dialog is
                // already closing.
                this.dismiss();
                // OK reports the live array with every click applied.
                if (listener != null) listener.onFilterChanged(selection);
            } else if (b == cancelButton) {
                this.dismiss();
                // Cancel reports the snapshot, but the caller's array still holds the clicks
                // already written, so only the reported array reflects the cancel.
                if (listener != null) listener.onFilterChanged(savedSelection);
            }
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.log_tool_dialog_layout);
        // With no array or fewer than 11 flags nothing is wired: no checkbox, button or listener
        // works, and setSelection leaves the checkboxes alone.
        if (selection != null && selection.length > 10) {
            setTitle(R.string.eventFiltrDialogTittle);
            // Each lookup is used at once, so the layout must contain every id below or onCreate
            // throws NullPointerException.
            eventsCheck = (CheckBox) findViewById(R.id.checkBoxEvents);
            eventsCheck.setOnClickListener(this);
            eventsCheck.setChecked(selection[0]);
            alarmsCheck = (CheckBox) findViewById(R.id.checkBoxAlarms);
            alarmsCheck.setOnClickListener(this);
            alarmsCheck.setChecked(selection[1]);
            alarmsHistCheck = (CheckBox) findViewById(R.id.checkBoxAlarmsHist);
            alarmsHistCheck.setOnClickListener(this);
            alarmsHistCheck.setChecked(selection[2]);
            todayCheck = (CheckBox) findViewById(R.id.checkBoxToday);
            todayCheck.setOnClickListener(this);
            todayCheck.setChecked(selection[3]);
            yesterdayCheck = (CheckBox) findViewById(R.id.checkBoxYesterday);
            yesterdayCheck.setOnClickListener(this);
            yesterdayCheck.setChecked(selection[4]);
            lastWeekCheck = (CheckBox) findViewById(R.id.checkBoxLastWeek);
            lastWeekCheck.setOnClickListener(this);
            lastWeekCheck.setChecked(selection[5]);
            prevWeekCheck = (CheckBox) findViewById(R.id.checkBoxPrevWeek);
            prevWeekCheck.setOnClickListener(this);
            prevWeekCheck.setChecked(selection[6]);
            twoWeeksAgoCheck = (CheckBox) findViewById(R.id.checkBoxTwoWeeksAgo);
            twoWeeksAgoCheck.setOnClickListener(this);
            twoWeeksAgoCheck.setChecked(selection[7]);
            threeWeeksAgoCheck = (CheckBox) findViewById(R.id.checkBoxThreeWeeksAgo);
            threeWeeksAgoCheck.setOnClickListener(this);
            threeWeeksAgoCheck.setChecked(selection[8]);
            lastMonthCheck = (CheckBox) findViewById(R.id.checkBoxLastMonth);
            lastMonthCheck.setOnClickListener(this);
            lastMonthCheck.setChecked(selection[9]);
            prevMonthCheck = (CheckBox) findViewById(R.id.checkBoxPrevMonth);
            prevMonthCheck.setOnClickListener(this);
            prevMonthCheck.setChecked(selection[10]);

            // Cancelling this way, for example with the back key, does not go through onClick, so
            // the listener is not called.
            setCancelable(true);

            okButton = (Button) findViewById(R.id.btnOk_filterLog);
            okButton.setOnClickListener(this);
            cancelButton = (Button) findViewById(R.id.btnCancel_logFilter);
            cancelButton.setOnClickListener(this);

            // Assigned last; setSelection scrolls only after this field is set.
            scrollView = (ScrollView) findViewById(R.id.scrollViewFilterDialog);
        }
        else {
            Log.d("LogFilterDialog", "Za krotka lista parametrów filtracji Loga");
        }
    }
}
