package pl.pelsanix.eventlog;

// Odbiorca informacji o zmianie ustawien filtra
public interface FilterListener {

    /**
     * Gets the dialog's flag array, indexed as in FilterDialog. On cancel it is the snapshot,
     * which is null if the first array was null or empty.
     */
    void onFilterChanged(boolean[] selection);
}
