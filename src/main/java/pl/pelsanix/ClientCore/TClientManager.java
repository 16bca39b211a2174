/*
 * Runs a client for a remote server as one Android activity: a login screen, a list of connection
 * profiles, a pager of view groups decoded from a binary list sent after login, a device screen
 * for a chosen group, and an event log screen. Navigation history is kept in screenStack;
 * showScreen swaps the content and pushes the new screen kind, while goBack pops two entries and
 * shows the second again. ConnectionManager callbacks drive progress dialogs, toasts, auto
 * reconnect and the first screen after login. Incoming messages are routed by origin in
 * parseMessage, and dialogs come from the activity's managed onCreateDialog/onPrepareDialog pair,
 * with the one shown tracked in currentDialog.
 */
package pl.pelsanix.ClientCore;

import android.logging.util.Logger;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import pl.pelsanix.Protocol.Message;
import pl.pelsanix.Protocol.types.DeviceKind;
import pl.pelsanix.Vision1820.R;
import pl.pelsanix.colorpicker.ColorPickerDialog;
import pl.pelsanix.colorpicker.RgbItem;
import pl.pelsanix.eventlog.EventLogController;
import pl.pelsanix.eventlog.EventRecord;
import pl.pelsanix.eventlog.FilterDialog;
import pl.pelsanix.eventlog.FilterListener;
import pl.pelsanix.glview.DeviceGroup;
import pl.pelsanix.glview.DeviceItem;
import pl.pelsanix.glview.DeviceListView;
import pl.pelsanix.glview.GlView;
import pl.pelsanix.glview.RenderHost;
import pl.pelsanix.glview.ViewKind;
import pl.pelsanix.c.slider.SliderDialog;
import pl.pelsanix.core.ConnectionState;
import pl.pelsanix.core.DataUtils;
import pl.pelsanix.core.DeviceType;
import pl.pelsanix.core.LoginResult;
import pl.pelsanix.core.ValueEvent;
import pl.pelsanix.core.ValueListener;

/**
 * The activity is itself the listener for buttons, progress dialog keys, the pager adapter, the
 * filter dialog and the connection, so most callbacks arrive here and change the shared screen
 * fields below.
 */
public class TClientManager extends Activity implements DialogInterface.OnKeyListener, View.OnClickListener, ValueListener, FilterListener, RenderHost {
	/**
	 * Profile store obtained in onCreate; it supplies host, port, login, password and the
	 * auto-login and auto-connect flags used when connecting.
	 */
	ProfileDatabase settings = null;
	private ConnectionManager connection = null;
	/**
	 * Device screen for the open group; it is null on the login, list and profile screens, and
	 * releaseCurrentView frees its devices before the screen changes.
	 */
	private GlView currentView;
	/**
	 * Group last resolved by showScreen for DevicesView; during auto reconnect its id is looked up
	 * in the refreshed views list to reopen the same group.
	 */
	private DeviceGroup selectedView;
	/**
	 * Groups decoded by loadViewList, in server order, with the event log group appended last when
	 * the server reports a log.
	 */
	private List views;
	/**
	 * selectTabByView takes the position of a clicked view in this list as the selected view id.
	 */
	private List tabViews;
	/**
	 * Id of the group that showScreen(DevicesView) should open; -1 while no group is chosen.
	 */
	private int selectedViewId;
	private Handler handler = new Handler();
	/**
	 * Pager page saved in onValueChanged when a group is opened, so rebuilding the list screen
	 * returns to the same page.
	 */
	private int currentPageIndex = 0;

	/**
	 * Navigation history of ViewKind values, with the current screen on top; showScreen pushes and
	 * goBack pops.
	 */
	private List screenStack = new LinkedList();
	
	/**
	 * Event log filter selections by position; the list screen resets them to positions 0, 1 and
	 * 3, and onFilterChanged copies the filter dialog's choice in.
	 */
	private boolean[] viewFilterFlags = {true, true, false, true, false, false, false, false, false, false, false};
	
	/**
	 * Size of the login layout measured when OK is pressed; it is sent with every connect,
	 * including auto reconnects.
	 */
	private int clientWidth = 0;
	private int clientHeight = 0;

	/**
	 * Ids passed to showDialog; onCreateDialog builds and onPrepareDialog refreshes the dialog for
	 * each one.
	 */
	static final int FILTER_DIALOG_ID = 2;
	static final int IP_CONFIG_DIALOG_ID = 3;
	private static final int PROFILE_DETAIL_DIALOG_ID = 4; // detalsy danego profilu
	private static final int RGB_DIALOG_ID = 5;
	private static final int PROFILE_DELETE_DIALOG_ID = 6; // potwierdzenie usuniecia profilu
	private static final int PROFILE_EDIT_DIALOG_ID = 7; // edycja profilu
	private static final int SLIDER_DIALOG_ID = 8;
	private static final int PASSWORD_PIN_DIALOG_ID = 9; // dialog pin
	private static final int PIN_SUCCESS_DIALOG_ID = 10; 
	private static final int PIN_ERROR_DIALOG_ID = 11;
	private static final int FRAME_INTERVAL_DIALOG_ID = 0;
	/**
	 * Created each time the event log screen is shown; parseUtilityMessage, onFilterChanged and
	 * the filter dialog cases work through it.
	 */
	EventLogController eventController;
	EventRecord selectedEvent;
	
	/**
	 * High performance Wi-Fi lock held while connecting and connected; it is dropped on the login
	 * screen, on pause and when a progress dialog is cancelled.
	 */
	private WifiManager.WifiLock wifiLock = null;

	/*! \brief Flaga sygnalizujaca potrzebe resetu stosu ekranow w momencie polaczenia z serwerem Vision*/
	private boolean resetStackOnLogin = false;

	/*! \brief Kod zdarzenia z Vision*/
	int dialogId = -1;
	/*! \brief Numer podzespolu wysylajacego zdarzenie*/
	int deviceIndex = -1;
	/*! \brief Kod typu podzespolu wysylajacego zdarzenie*/
	int deviceTypeCode = -1;
	/**
	 * Row id of the profile picked from the context menu; the detail and edit dialogs load it and
	 * the save button updates it.
	 */
	int profileId = 0;
	/*! \brief Aktualny okno dialogowe*/
	Dialog currentDialog = null;
	/*! \brief Parametr do dialogu otrzymany od komunikatu dodatkowego*/
	private Object dialogParam = null;
	/*! \brief Informacja czy przeprowadzane jest aktualnie auto reconnect*/
	private boolean autoReconnecting = false;
	/**
	 * Set when the user presses OK on the login screen; a failed connection only starts
	 * autoReconnect while this is true and the profile allows auto connect.
	 */
	private boolean loginPending = false;
	/**
	 * Posted through handler by onEvent and onEventWithData after they store the event fields, so
	 * the dialog work runs later on the handler's thread rather than inside the callback.
	 */
	private Runnable deferredShowDialog = new DialogShowRunnable(this);
	/**
	 * At most one progress dialog is kept: every place that opens one first dismisses the previous
	 * one.
	 */
	private ProgressDialog progressDialog = null;
	/**
	 * eventList and emptyEventText belong to the event log screen, viewPagerAdapter and planPager
	 * to the list screen; each is set when that screen is built.
	 */
	ListView eventList;
	TextView emptyEventText;
	ViewPagerAdapter viewPagerAdapter;
	ViewPager planPager;

	// Non-Public Methods
	/** \brief Wyszukuje informacje o indeksie widoku
	 *
	 *  \param [in] viewId - ID zadanego widoku
	 *  \return struktoura zawierjaca informacje o widoku
	 **/
	private DeviceGroup findViewInfo(int viewId) {
		// Linear search over views; the first group with a matching id wins and null is returned
		// when none matches.
		DeviceGroup result = null;
		
		for (int i = 0; i < views.size(); i++)
			if (viewId == ((DeviceGroup)views.get(i)).getId()) {
				result = (DeviceGroup)views.get(i);
				break;
			}
		
		return result;
	}
	
	/** \brief Zaladowanie listy dostepnych widokow (uruchamiane po polaczniu sie z serwerem)
	 *
	 *  \param [in] data - dane z lista dostepnych widokow
	 *  \param [in] logAvailable - czy jest dziennik zdarzen
	 **/
	private void loadViewList(byte[] data, Boolean logAvailable) {
		// Layout read in order: a 4-byte group count, then per group its id, name byte length,
		// UTF-8 name, width, height and child count, then six 4-byte values per child.
		CharsetDecoder uniDecoder = Charset.forName("UTF-8").newDecoder();
		int offset = 0,
		    width,
		    height,
		    viewCount;
		// The list may hold groups from an earlier login; an exception thrown while reading below
		// is caught by parseSystemMessage and leaves the list with only the groups read so far.
		views.clear(); // wyczyszczenie listy widokow, ktora moze byc juz zapelniana
		viewCount = DataUtils.readInt(data, offset);
		offset+=4; // przesuniecie offsetu na pole id
		for(int i = 0; i<viewCount; i++) {
			int id = DataUtils.readInt(data, offset); // pobieram id widoku
			offset+=4;
			int length = DataUtils.readInt(data, offset); // pobieram dlugosc tekstu
			offset+=4;
			ByteBuffer buffer = ByteBuffer.wrap(data, offset, length);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			// Kept as the name when the bytes are not valid UTF-8.
			String viewName = "Unknown";
			try {
				viewName = uniDecoder.decode(buffer).toString(); // dekodowanie nazwy
			} catch (CharacterCodingException e) {
				e.printStackTrace();
			}
			// The offset moves by the byte length even when decoding failed, so the following
			// fields stay aligned.
			offset+=length; // posuniecie offsetu
			width = DataUtils.readInt(data, offset); // pobranie szerokosci
			offset+=4;
			height = DataUtils.readInt(data, offset);// pobranie wysokosci
			offset+=4;
			DeviceGroup group = new DeviceGroup(id, viewName, width, height);
			int childCount = DataUtils.readInt(data, offset); // iloc elementow w widoku
			offset += 4;
			for(int d = 0; d < childCount; d++) {
				Rect pos = new Rect();
				pos.left = DataUtils.readInt(data, offset);
				offset+=4;
				// The server's Y axis runs the other way, so the top is measured down from the
				// group height; for height 600, y 100 and item height 50 the rect gets top 500 and
				// bottom 450.
				pos.top = height-DataUtils.readInt(data, offset);
				offset+=4;
				// The third and fourth child values are a width and a height, added to left and
				// subtracted from top.
				pos.right = pos.left + DataUtils.readInt(data, offset);
				offset+=4;
				pos.bottom = pos.top - DataUtils.readInt(data, offset); // os Y odwrocona wzgledem serwera
				offset+=4;
				int deviceIndex = DataUtils.readInt(data, offset);
				offset+=4;
				int deviceTypeId = DataUtils.readInt(data, offset);
				DeviceType deviceType = DeviceType.fromCode(deviceTypeId);
				offset+=4;
				// Children keep their file order, each with its device index and the type resolved
				// from its code.
				group.addChild(new DeviceItem(pos, deviceIndex, deviceType));
			}
			views.add(group);
		}
		
		// The log group gets id 0, zero size and one LogDevice child; showScreen recognises the
		// log screen by that single child.
		if (logAvailable){ // dodanie dziennika zdarzen i alarmow
			DeviceGroup logGroup = new DeviceGroup(0, getApplicationContext().getString(R.string.LogsAndEvents), 0, 0);
			logGroup.addChild(new DeviceItem(new Rect(0,0,0,0), 0, DeviceType.LogDevice));
			views.add(logGroup);
		}
	}
	
	/** \brief Przelaczenie widoku
	 *
	 *  \param [in] tabView - przycisk zakladki odpowiadajacy za dany widok
	 *  \return czy przelaczenie zostalo zakonczone sukcesem
	 **/
	private boolean selectTabByView(View tabView) {
		// The position in tabViews, not a group id, becomes selectedViewId; an unknown view leaves
		// the selection unchanged and returns false.
		int index = tabViews.indexOf(tabView);
		
		if (index >= 0) {
			selectedViewId = index;
			return true;

		} else
			return false;

		}
	
	/** \brief Wywietl dany typ ekranu
	 *
	 *  \param [in] nextView - struktura dla danego widoku
	 **/
	private boolean showScreen(ViewKind nextView) {
		// Releasing first means every screen starts without the previous device view or an open
		// dialog.
		releaseCurrentView();
		switch (nextView) {
			case LogView:
				// Leaving for the login screen always ends the session: connection closed, Wi-Fi
				// lock dropped and history reduced to the login screen alone.
				boolean rememberMe = settings.isAutoLogIn();
				Logger.info("TClientManager", "Wyswietlam ekran Logowania");
				connection.disconnect();
				
				releaseWifiLock();
				screenStack.clear();
				screenStack.add(ViewKind.LogView);
				setContentView(R.layout.login_layout);
				CheckBox logChkBox = (CheckBox) findViewById(R.id.chkBoxRememberMe);
				logChkBox.setChecked(rememberMe);
				
				// Stored credentials are only filled in when remember me is on.
				if (rememberMe) {
					EditText login = (EditText)findViewById(R.id.edtBoxLogin);
					EditText password =  (EditText)findViewById(R.id.edtBoxPasswd);
					login.setText(settings.getLogin());
					password.setText(settings.getPassword());
				}
				
				View btnOk = findViewById(R.id.btnOk);
				btnOk.setOnClickListener(this);
				View btnConfig = findViewById(R.id.btnConfig);
				btnConfig.setOnClickListener(this);
				return true;				
			// A found group is either the log group, which gets the event log screen, or a device
			// group, which gets a DeviceListView; an unknown id falls through to the list of
			// groups.
			case DevicesView:
				Logger.info("TClientManager", "Wyswietlam ekran Widoku o ID=" + selectedViewId);
				selectedView = findViewInfo(selectedViewId);
				
				if (selectedView != null)
					if (selectedView.getChildCount() == 1 && selectedView.getChild(0).getDeviceType() == DeviceType.LogDevice) {
						Logger.info("TClientManager", "Wyswietlam Dziennik Zdarzeń i Alarmów");
						// The controller is built with the activity as its context, and a new one
						// replaces the old each time the log is opened.
						eventController = new EventLogController(this);
						//Context musi być aktywnością, zamiast application
						setContentView(R.layout.event_view_layout);
						
						eventList = (ListView)findViewById(R.id.eventList);
						emptyEventText = (TextView)findViewById(R.id.emptylistEvent);
						eventList.setOnHierarchyChangeListener(new EmptyEventViewListener(this));
						Display display = getWindowManager().getDefaultDisplay();
		
						Button buttonFilter = (Button)findViewById(R.id.btnFiltrEvent);
						buttonFilter.setOnClickListener(new ShowDialogTwoListener(this));
		
						// Each of the three paging buttons gets a third of the display width; each
						// is optional in the layout and is skipped when missing.
						int displayWidth = display.getWidth();
						Button btnPrev = (Button)findViewById(R.id.btnPrevEvent);
		
						if (btnPrev != null) {
							btnPrev.setOnClickListener(new ResetClickListener(this));
							btnPrev.setWidth(displayWidth/3);
						}
		
						Button btnNext = (Button)findViewById(R.id.btnNextEvent);
		
						if (btnNext != null) {
							btnNext.setOnClickListener(new StartClickListener(this));
							btnNext.setWidth(displayWidth/3);
						}
		
						Button btnRefresh = (Button)findViewById(R.id.btnRefreshEvent);
		
						if (btnRefresh != null) {
							btnRefresh.setOnClickListener(new DeleteClickListener(this));
							btnRefresh.setWidth(displayWidth/3);
						}
		
						eventList.setAdapter(eventController.getAdapter());
						eventList.setOnItemClickListener(new EventItemClickListener(this));
						// Both branches push DevicesView so that goBack from either returns to the
						// list.
						screenStack.add(ViewKind.DevicesView);
		
						return true;
						
					} else {
						screenStack.add(ViewKind.DevicesView);
						// The server is told which group is now open before the view for it is
						// built.
						connection.changeView(selectedView.getId());
						currentView = new DeviceListView(this, getApplicationContext(), selectedView);
						setContentView(currentView);
						return true;
						
					} else {
						Logger.error("TClientManager", "Brak widoku do wyswietlenia");
					}
				// brak break - bez widoku do wyswietlenia pokazywana jest lista widokow
			case ListViewsView:
				Logger.info("TClientManager", "Wyswietlam Liste Widokow");
				// Opening the list resets the log filters to their defaults.
				for (int i = 0; i < viewFilterFlags.length; i++)
					viewFilterFlags[i] = false;
				
				viewFilterFlags[0] = true;
				viewFilterFlags[1] = true;
				viewFilterFlags[3] = true;
				
				// With exactly one group that is not the log group (no children, or first child
				// not LogDevice) the list is skipped and that group opened directly; one group
				// plus the log makes two entries, so the list is shown.
				if (views != null && views.size() == 1)
					if(((DeviceGroup) views.get(0)).getChildCount() <= 0) {
						selectedViewId = ((DeviceGroup)views.get(0)).getId();
						return showScreen(ViewKind.DevicesView);

					} else if (((DeviceGroup) views.get(0)).getChild(0).getDeviceType() != DeviceType.LogDevice) {
						selectedViewId = ((DeviceGroup)views.get(0)).getId();
						return showScreen(ViewKind.DevicesView);
						
					}
				
				// History is rebuilt as login then list, so back from the list leads to the login
				// screen, whatever was on the stack before.
				selectedViewId = -1;
				screenStack.clear();
				screenStack.add(ViewKind.LogView);
				screenStack.add(ViewKind.ListViewsView);
				View rootView = getLayoutInflater().inflate(R.layout.view_pager_layout, null);
				setContentView(rootView);
				// The adapter reports the chosen group through onValueChanged, which opens it.
				viewPagerAdapter = new ViewPagerAdapter(this, this);
				viewPagerAdapter.setItems(views);
				viewPagerAdapter.setListener(this);
				viewPagerAdapter.setPageListener(new PageIndicatorListener(this));
				planPager = (ViewPager)findViewById(R.id.planListPager);
				planPager.setAdapter(viewPagerAdapter);
				planPager.setCurrentItem(currentPageIndex);
				return true;
				
			case OutView:
				// Returns false after finishing, so onKeyDown passes the back key on.
				Logger.info("TClientManager", "Wychodze z aplikacji");
				finish();
				break;
			case SelectView:
				selectedViewId = -1;
				screenStack.add(ViewKind.SelectView);
				setContentView(R.layout.select_view_layout);
				findViewById(R.id.btnView).setOnClickListener(this);
				return true;
				
			case IpConfigView:
				Logger.info("TClientManager", "Wyswietlam ekran z lista profili");
				selectedViewId = -1;
				screenStack.add(ViewKind.IpConfigView);
				setContentView(R.layout.profile_list_view);
				Button addIpButton = (Button)findViewById(R.id.btnAddProfile);
				addIpButton.setOnClickListener(new ShowDialogThreeListener(this));
				ListView profileListView = (ListView)findViewById(R.id.profileListView);
				TextView profileEmptyListView = (TextView)findViewById(R.id.profileEmptylist);
				// Blocking descendant focus lets row clicks reach the item listener instead of
				// controls inside the rows.
				profileListView.setDescendantFocusability(ListView.FOCUS_BLOCK_DESCENDANTS);

				profileListView.setAdapter(settings.createProfileAdapter());
				profileListView.setOnItemClickListener(new TagItemClickListener(this));
				profileListView.setOnHierarchyChangeListener(new ListEmptyToggleListener(this, profileListView, profileEmptyListView));
				// Long pressing a row opens the menu built in onCreateContextMenu and handled in
				// onContextItemSelected.
				registerForContextMenu(profileListView);
				return true;
			}

		// Reached only for OutView and for kinds no case handles.
		return false;
		}
	
	/** \brief Parsuj komunikat systemowy
	 *
	 *  \param [in] msg - komunikat
	 **/
	private void parseSystemMessage(Message msg) {
		// Only the login order is handled; it carries the log flag and the raw group list for
		// loadViewList.
		try {
			if (msg.getString("order").equals("login")) { // komunikat ze co ma zrobic po poprawnym zalogowaniu sie na urzadzenie
				Boolean logAvailable = msg.getBoolean("LogAvailable");
				byte[] viewList = msg.getStream("view list");
				Logger.debug("TClientManager", "ParseSystemMessage - parsowanie listy widokow (len=" + viewList.length + ")");
				loadViewList(viewList, logAvailable);
			}
		
		} catch (Exception e) {
			// Any exception is logged and dropped, so a malformed list leaves views as far as
			// loadViewList got.
			Logger.debug("TClientManager", "ParseSystemMessage - Exception: " + e.getMessage());
		}
	
	}
		
	/** \brief Przeanalizuj komunikat pomocniczy
	 *
	 *  \param [in] msg - komunikat
	 **/
	private void parseUtilityMessage(Message msg) {
		
		// Only the event log channel is handled here; the download progress opened by sendMessage
		// for that channel is closed once the list arrives.
		if(msg.getChannel() == DeviceType.LogDevice.getCode()) {
			eventController.handleEventList(msg);
			if(progressDialog != null){
	        	progressDialog.dismiss();
	        	progressDialog=null;
	        	Log.i("Progress", "Dissmis");
			}
		}
	}
		
	/** \brief Cofnij jeden poziom
	 *
	 *  \return informacja czy cofniecie zakonczono sukcesem
	 **/
	final Boolean goBack() {
		ViewKind nextView;
		
		// The top entry is the current screen and the one below is the target; both are popped
		// because showScreen pushes the target again. For login, list and device screens, the
		// device entry and list entry go, and the list is shown.
		if (screenStack.size() > 1) { // do otworzenia szuka to gdzie sie mial cofnac
			ViewKind view = (ViewKind)screenStack.remove(screenStack.size()-1); // bo to jest to to co bylo
			nextView = (ViewKind)screenStack.remove(screenStack.size()-1); // bo to jest to to na co chodzi
		} else 
			nextView = ViewKind.OutView; // Jesli nie ma dokad sie cofnac to aplikacja konczy swoje dzialanie

		return showScreen(nextView);
	}
		
	/** \brief Zwolnij aktualny widok
	 **/
	private void releaseCurrentView() {
		// Both the device view and any open dialog are cleared so later code can test them for
		// null.
		if (currentView != null) {
			currentView.releaseDevices();
			currentView = null;
		}

		if (currentDialog != null) {
			currentDialog.dismiss();
			currentDialog = null;
		}
	}
		
	public Boolean handleDeviceResult(int deviceTypeCode, int deviceIndex, Object dialogResult) {
		// Forwards a dialog's result to the open device view for the given device type and index.
		return currentView.dispatchEvent(deviceTypeCode, deviceIndex, dialogResult);
	}
	
	public void showWifiError() {
			Toast.makeText(getApplicationContext(), getString(R.string.WiFiError), Toast.LENGTH_SHORT).show();
		}

	@Override
	public void onEvent(int eventCode, int deviceTypeCode, int deviceIndex) {
			// The event is stored in fields and handled on the next pass of the handler with zero
			// delay; a second event before that pass overwrites the first one's fields.
			this.dialogId = eventCode;
			this.deviceIndex = deviceIndex;
			this.deviceTypeCode = deviceTypeCode;
			this.dialogParam = null;
			handler.postDelayed(deferredShowDialog, 0);
	}

	@Override
	public void onEventWithData(int eventCode, int deviceTypeCode, int deviceIndex, Object data) {
			// Same as onEvent but keeps the extra data, which the RGB dialog case requires to be
			// an RgbItem.
			this.dialogId = eventCode;
			this.deviceIndex = deviceIndex;
			this.deviceTypeCode = deviceTypeCode;
			this.dialogParam = data;
			handler.postDelayed(deferredShowDialog, 0);
	}
	
	@Override
	public void onItemEvent(int deviceTypeCode, int deviceIndex, Object data, boolean autoRelease) {
		// Item events go straight to the open device view.
		currentView.onItemEvent(deviceTypeCode, deviceIndex, data, autoRelease);
		
	}
	
	public void handleDeviceMessage(Message msg) {
			// Device messages need an open device view; otherwise they are logged and dropped, and
			// a view that cannot parse one is logged as well.
			if (currentView != null) {
					if (!currentView.onMessage(msg)) {
							Logger.error("TClientManager", "ParseDeviceMessage - nie udalo sie sparsowac wiadomosci: type=" + msg.getOrigin().toString() + ", typeid=" + msg.getChannel() + ", id=" + String.valueOf(msg.getTarget()));
							}
					} else {
							Logger.warn("TClientManager", "Widok jest nullem wiec nie przekazuje Messeage");
							}
		}
	
	@Override
	public void onValueChanged(ValueEvent event) {
			// The event value is the group id chosen in the pager; the current page is saved first
			// so the list can reopen on it.
			Logger.info("TClientManager", "Zmieniam widok na Id=" + event.value);
			selectedViewId = event.value;
			currentPageIndex = planPager.getCurrentItem();
			showScreen(ViewKind.DevicesView);
	}
		
	/**
	 * Disconnected closes any progress dialog and shows a toast chosen by the login result; the
	 * connecting and login states each replace the progress dialog; Connected goes to the list or,
	 * after an auto reconnect, back to the group that was open.
	 */
	public void onConnectionStateChanged(ConnectionState state, LoginResult result) {
		
		Toast toast = null;
		
		if (state == ConnectionState.Disconnected) {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			// Only a server that cannot be reached or a broken connection tries auto reconnect;
			// bad credentials, a version mismatch and the client limit always return to the login
			// screen.
			if (result == LoginResult.CannotConnectToServer) {
				toast = Toast.makeText(getApplicationContext(), getString(R.string.cannotConnectToServer), Toast.LENGTH_SHORT);
			
				if (settings.isAutoConnect() && loginPending) autoReconnect(); else showScreen(ViewKind.LogView);
			} else if (result == LoginResult.WrongUserOrPassword) {
				Logger.info("TClientManager", "Nieprawidlowy login lub haslo");
					
				toast = Toast.makeText(getApplicationContext(), getString(R.string.badLoginOrPassord), Toast.LENGTH_SHORT);
				showScreen(ViewKind.LogView);
			} else if (result == LoginResult.badVersion) {
				Logger.info("TClientManager", "Wersja klienta niezgodna z wersja serwera Vision");
				toast = Toast.makeText(getApplicationContext(), getString(R.string.badVersion), Toast.LENGTH_SHORT);
				showScreen(ViewKind.LogView);
			} else if (result == LoginResult.ClientsLimitReached) {
				Logger.info("TClientManager", "Osiagnieto limit klientow");
				toast = Toast.makeText(getApplicationContext(), getString(R.string.connectionLimit), Toast.LENGTH_LONG);
				showScreen(ViewKind.LogView);
			} else if (result == LoginResult.ConnectionFailed) {
				Logger.info("TClientManager", "Connection Faild");
				toast = Toast.makeText(getApplicationContext(), getString(R.string.brokenConnection), Toast.LENGTH_LONG);
				if (settings.isAutoConnect() && loginPending) autoReconnect(); else showScreen(ViewKind.LogView);
			}
					
			if (toast != null) toast.show();
		}
		else if (state == ConnectionState.ConnectingToServer) {
			Logger.info("TClientManager", "Łacze z serwerem Vision");
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		
			// The key listener lets the back key on this dialog cancel the connection through
			// onKey.
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.connectingToSerwer));
			progressDialog.setOnKeyListener(this);
			progressDialog.show();
		}
		else if (state == ConnectionState.LoginToServer) {
			Logger.info("TClientManager", "Logowanie do systemu");
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.loginToSystem));
			progressDialog.setOnKeyListener(this);
			progressDialog.show();
		}
		else if (state == ConnectionState.Connected) {
			Logger.info("TClientManager", "Polaczono z serwerem Vision");
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			Toast.makeText(getApplicationContext(), getString(R.string.connected), Toast.LENGTH_SHORT).show();
		
			// The stack survives an auto reconnect because autoReconnect never goes through
			// showScreen; a group is reopened only if the device screen was on top and its id is
			// still in the new list.
			if (autoReconnecting) {
				autoReconnecting = false;
				Boolean lastViewFound = false;
				if (screenStack.size() > 1)
					if (screenStack.get(screenStack.size()-1) == ViewKind.DevicesView)
						for(int i = 0; i < views.size(); i++)
							if (selectedView.getId() == ((DeviceGroup)views.get(i)).getId()) {
								selectedViewId = selectedView.getId();
								lastViewFound = true;
								break;
							}
										
				if (lastViewFound) {
					Logger.info("TClientManager", "Znaleziono poprzednio wyswietlany widok");
					// The old DevicesView entry is popped before showScreen pushes it again, so
					// the history does not hold it twice.
					if (screenStack.size() > 0) screenStack.remove(screenStack.size()-1);
					showScreen(ViewKind.DevicesView);
				} else {
					Logger.info("TClientManager", "Nie znaleziono poprzednio wyswietlanego widoku");
					if (screenStack.size() > 0) screenStack.remove(screenStack.size()-1);
					showScreen(ViewKind.ListViewsView);
				}
			} else {
				// A normal login always lands on the list, which resets the history to login and
				// list.
				showScreen(ViewKind.ListViewsView);
			}
		}
	}
		
	@Override
	public void onFilterChanged(boolean[] newFilters) {
			
		// Kept so the filter dialog shows the same selection when reopened; the new array may not
		// be longer than the 11 stored flags.
		System.arraycopy(newFilters, 0, viewFilterFlags, 0, newFilters.length);
		eventController.setFilters(newFilters);
		}
		
	/**
	 * The flag is set before connecting so the Connected branch knows to restore the previous
	 * screen.
	 */
	public void autoReconnect() {
			Logger.info("TClientManager", "AutoReconnect");
			autoReconnecting = true;
			
			if (connection.getState() != ConnectionState.Disconnected) connection.disconnect();
			// Reconnects with the stored profile credentials and the last measured layout size;
			// without the Wi-Fi lock only a toast is shown.
			if(acquireWifiLock()) connection.connect(settings.getHost(), settings.getPort(), settings.getLogin(), settings.getPassword(), clientWidth, clientHeight);
			else showWifiError();
	}

	public boolean parseMessage(Message msg) {
	
	Logger.debug("TClientManager", "parseMessage");
	// System, device and utility messages each go to their own parser; any other origin is logged
	// and reported as unhandled by returning false.
	if (msg.getOrigin() == DeviceKind.oteSystem) parseSystemMessage(msg); else if (msg.getOrigin() == DeviceKind.oteDevice) handleDeviceMessage(msg); else if (msg.getOrigin() == DeviceKind.oteUtility) parseUtilityMessage(msg); else {
		Logger.error("TClientManager", "parseMessage - nie obslugiwany typ wiadomosci");
		return false;
	}
	return true;
	}
		
	@Override
	public void requestRedraw() {
			// Ignored when no device view is open.
			if (currentView != null) {
					currentView.requestRedraw();
					}
	}
	
	@Override
	public void sendMessage(Message msg) {
			// Requests on the log channel show a download progress dialog, closed by
			// parseUtilityMessage when the reply arrives or by a disconnect; every message is
			// passed to the connection either way.
			if (msg.getChannel() == DeviceType.LogDevice.getCode()) {
			if(progressDialog!=null){
		       	progressDialog.dismiss();
	        	Log.i("Progress", "dissmiss before show");
			}
	        progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.event_download));
			progressDialog.setOnKeyListener(this);
			progressDialog.show();
			Log.i("Progress", "show");
			
		}
		connection.sendMessage(msg);
	}
		
	/**
	 * Blokada WiFi - !tworzy wifiLock!
	 */
	public boolean acquireWifiLock() {
			// Any earlier lock is released first, so the activity holds at most one lock at a
			// time.
			releaseWifiLock();

			WifiManager manager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			wifiLock = manager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "VisionWifiLock");
			Logger.debug("TClientManager", "WifiLock try");

			// The new lock is acquired unless it already reports being held, in which case the
			// method returns false and callers show the Wi-Fi error instead of connecting.
			if (!wifiLock.isHeld()) {
				wifiLock.acquire();
				Logger.debug("TClientManager", "WifiLock.Acquire");
				return true;
				}

			return false;
	}
	
	public void releaseWifiLock() {
			// Clearing the field makes repeated calls harmless no-ops.
			if (wifiLock != null) wifiLock.release();
			wifiLock = null;
			}
			
	@Override
	public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btnOk:
					// The login layout's size is measured here, while it is on screen, and sent to
					// the server as the client resolution.
					View view = findViewById(R.id.logSreeen);
					clientWidth = view.getWidth();
					clientHeight = view.getHeight();
					Log.i("TClientManager", "Klient resoultion:x="+clientWidth+",y="+clientHeight);
					loginPending = true;
					CheckBox cb = (CheckBox)findViewById(R.id.chkBoxRememberMe);
					Boolean rememberMe = cb.isChecked();
					// The remember me choice and the typed credentials are saved before
					// connecting, so autoReconnect and the next login screen reuse them.
					settings.setAutoLogIn(rememberMe);
					EditText etLogin = (EditText)findViewById(R.id.edtBoxLogin);
					EditText etPwd = (EditText)findViewById(R.id.edtBoxPasswd);
					String login = etLogin.getText().toString();
					String password = etPwd.getText().toString();
					settings.setLogin(login);
					settings.setPassword(password);
					
	                InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(findViewById(R.id.edtBoxLogin).getWindowToken(), 0);
                    inputManager.hideSoftInputFromWindow(findViewById(R.id.edtBoxPasswd).getWindowToken(), 0);
					
					// Set by the Settings menu item; the first login after it starts a fresh
					// history.
					if (resetStackOnLogin) {
							resetStackOnLogin = false;
							screenStack.clear();
							}
		
					// An existing connection is closed first, so each press starts one new
					// attempt.
					if (connection.getState() != ConnectionState.Disconnected) connection.disconnect();
					if(acquireWifiLock()) connection.connect(settings.getHost(), settings.getPort(), login, password, clientWidth, clientHeight); else showWifiError();
					break;
				case R.id.btnConfig:
					showScreen(ViewKind.IpConfigView);
					break;

				case R.id.btnView:
					showScreen(ViewKind.ListViewsView);
				break;
		
				case R.id.btnConfig_Cancel:
						// Closes the profile dialog without saving anything.
						if (currentDialog != null) { // zamkniecie okna dialogowego bez zapisywania profilu
							currentDialog.dismiss();
						}
		
						break;
		
				case R.id.btnConfig_Ok:
						// to co jest na formatce wszystko jest zapisywane do profilu
					try {
						// Checks run in order: non-blank name, non-blank host, non-empty port
						// within 4502 to 4534 inclusive, so 4530 passes and 4535 fails; the first
						// failure raises ClientException and nothing is saved.
						EditText edt = (EditText)currentDialog.findViewById(R.id.edtProfileName);
		
						if (edt != null) {
			
							String profileName = edt.getText().toString();
		
							if (profileName.trim().length()<=0) throw new ClientException(getString(R.string.emptyProfileName));
							
							CheckBox autoReloginBox = (CheckBox)currentDialog.findViewById(R.id.chkAutoRelogin);
		
							Boolean autoReloginFlag = false;
		
							if (autoReloginBox != null) autoReloginFlag = autoReloginBox.isChecked(); // to nie jest problem jesli w widoku nie ma tej kontrolki 
							
							settings.setAutoRelogin(autoReloginFlag);
							edt = (EditText)currentDialog.findViewById(R.id.edtConfig_Ip);
		
							// A missing control only logs and leaves the dialog open without
							// saving.
							if (edt == null) {
									Log.e("TClientManager", "Brak kontrolki host o id=2131230747 na dialogu");
									break;
									}

							String host = edt.getText().toString(); // rozpoczyna sie walidacja wszystkiego i dopiero wtedy zapis do bazy danych
		
							if (host.trim().length()<=0)
									throw new ClientException(getString(R.string.emptyHostName));
		
							edt = (EditText)currentDialog.findViewById(R.id.EdtPort);
		
							if (edt == null) {
									Log.e("TClientManager", "brak kontrolki EdtPort o id=2131230750 na wyswietlanym dialogui");
									break;
									}

							String portText = edt.getText().toString(); // ustawienie portu IP
		
							if (portText.length()<=0)
								throw new ClientException(getString(R.string.emptyPort));
							int port = Integer.parseInt(portText);
		
							if (port < 4502 || port > 4534)
								throw new ClientException(getString(R.string.validatePortFail));
		
							try {
								// The edit dialog tags its OK button with true, so a tagged button
								// updates the profile picked in profileId and an untagged one
								// inserts a new profile.
								Object tag = v.getTag(); // pobranie taga z dialoga - jesli edytujemy to bedzie true
		
								if (tag != null) { // update
									if (((Boolean)tag).booleanValue())
										settings.updateProfile(Long.valueOf(profileId), host, String.valueOf(port), profileName, autoReloginFlag);
									else
									Log.e("TClientManager", "Edycja profilu a otrzymany Tag=false, oczekiwany=true");
								} else
									settings.insertProfile(host, String.valueOf(port), profileName, autoReloginFlag);
							} catch (ClassCastException e) {
								Log.e("TClientManager", "Problem z pobraniem taga z btnConfigOk");
							}
		
							// After a save the dialog closes, the profile list is rebuilt from the
							// store and the saved host and port become the current address.
							currentDialog.dismiss();
		
							ListView lvProfile = (ListView) findViewById(R.id.profileListView);
							lvProfile.setAdapter(settings.createProfileAdapter());
							settings.setVisionIPAddress(host);
							settings.setVisionIPPort(port);
							break;
							} else
							Log.e("TClientManager", "Brak kontrolki profileName o id=2131230744 na dialogu");
					} catch (ClientException ex) {
						// Validation messages are shown in a simple alert with one OK button.
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setMessage(ex.getMessage()).setPositiveButton("Ok", null);
						AlertDialog alert = builder.create();
						
						if (alert != null) alert.show();
						
					}
					break;
		
				default:
					// A click on a view found in tabViews selects that position and opens the
					// device screen.
					if (selectTabByView(v)) {
									if (!showScreen(ViewKind.DevicesView)) break;
									}
		
					break;
			}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		
			// Each profile row is a TextView whose tag holds the profile's row id.
			TextView tv = (TextView)info.targetView;
			Integer rowProfileId = (Integer)tv.getTag();
			ListView profileListView = (ListView)findViewById(R.id.profileListView);
		
			if (item.getItemId() == R.id.profileDelete) {
					// Delete, details and edit store the row id in profileId before showDialog,
					// because onPrepareDialog and the save button read it from there.
					profileId = rowProfileId;
					showDialog(PROFILE_DELETE_DIALOG_ID);
					} else if (item.getItemId() == R.id.profileShowDetail) {
							profileId = rowProfileId;
							showDialog(PROFILE_DETAIL_DIALOG_ID);
							} else if (item.getItemId() == R.id.profileSelectProfile) {
									// Choosing a profile makes it active, refreshes the list and
									// goes back one screen, which from the profile list is the
									// login screen.
									settings.setProfileId(rowProfileId.intValue());
									profileListView.setAdapter(settings.createProfileAdapter());
									goBack(); // idz do ekranu logowania
									} else if (item.getItemId() == R.id.profileEdit) {
											profileId = rowProfileId;
											showDialog(PROFILE_EDIT_DIALOG_ID);
											} else
			{
					Log.e("TClientManager", "wybrano pozycje z menu contextowego z poza zakresu");
			}
		
			return super.onContextItemSelected(item);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			
			// Fixed portrait and fullscreen; the lists and the connection are built before any
			// screen is shown.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			views = new ArrayList();
			tabViews = new ArrayList();
			selectedViewId = -1;
			progressDialog = null;
			settings = ProfileDatabase.getInstance(this);
							
			connection = new ConnectionManager(this, getApplicationContext());
			
			// With auto login off the login screen is shown here; onResume shows it again in both
			// cases.
			if (!settings.isAutoLogIn()) {
				Logger.info("TClientManager", "Autologowanie OFF");
				showScreen(ViewKind.LogView);
				}  else {
					Logger.info("TClientManager", "Autologowanie ON");
					}
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		
			if (v.getId() == R.id.profileListView) {
					menu.setHeaderTitle("Wybierz:");
					MenuInflater inflater = getMenuInflater();
					inflater.inflate(R.menu.profile_context_menu, menu);
					}
			}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Managed dialogs: this runs once per id, then onPrepareDialog runs before every showing;
		// each case stores the dialog in currentDialog so releaseCurrentView can close it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		
		switch (id) {
			case FRAME_INTERVAL_DIALOG_ID:
					// Five choices offered in this order, handled by DialogChoiceListener.
					final CharSequence[] items = {getString(R.string.now), getString(R.string.oneSecond), getString(R.string.fiveSecond), getString(R.string.tenSecend), getString(R.string.continuous)};
					builder.setTitle(getString(R.string.getDataFromCamera));
					builder.setItems(items, new DialogChoiceListener(this));
					currentDialog = builder.create();
					break;
					
			case PASSWORD_PIN_DIALOG_ID:
					builder.setView(inflater.inflate(R.layout.numpad_layout, null)).setPositiveButton(R.string.buttonOK, new PinDialogListener(this)).setNegativeButton(R.string.buttonCancel, null);
					currentDialog = builder.create();
					break;
					
			case PIN_ERROR_DIALOG_ID:
					builder.setTitle(R.string.pinError);
					builder.setPositiveButton(R.string.buttonOK, null);
					currentDialog = builder.create();
					break;
					
			case PIN_SUCCESS_DIALOG_ID:
					builder.setTitle(R.string.pinOK);
					builder.setPositiveButton(R.string.buttonOK, null);
					currentDialog = builder.create();
					break;
					
			case FILTER_DIALOG_ID:
					// The log list gets its adapter again before the filter dialog is built over
					// the current flags.
					eventList.setAdapter(eventController.getAdapter());
					currentDialog = new FilterDialog(this, viewFilterFlags, this);
					break;
					
			case PROFILE_DELETE_DIALOG_ID:
					builder.setCancelable(true);
					builder.setMessage(R.string.confirmDeleteProfile);
					builder.setPositiveButton("Ok", new ProfileListRefreshListener(this));
					builder.setNegativeButton(android.R.string.cancel, null);
					currentDialog = builder.create();
					break;
					
			case PROFILE_EDIT_DIALOG_ID:
					builder.setCancelable(true);
					// Edit and add profile share the same layout; onPrepareDialog fills or clears
					// it and sets the OK button tag.
					builder.setView(inflater.inflate(R.layout.ip_config_layout, (ViewGroup)findViewById(R.id.ip_config_layout_root)));
					currentDialog = builder.create();
					break;
					
			case IP_CONFIG_DIALOG_ID:
					builder.setCancelable(true);
					builder.setView(inflater.inflate(R.layout.ip_config_layout, (ViewGroup)findViewById(R.id.ip_config_layout_root)));
					currentDialog = builder.create();
					break;
					
			case PROFILE_DETAIL_DIALOG_ID:
					builder.setCancelable(true);
					builder.setView(inflater.inflate(R.layout.profile_detail, (ViewGroup)findViewById(R.id.profile_detail_layout_root)));
					currentDialog = builder.create();
					break;
					
			case SLIDER_DIALOG_ID:
					currentDialog = new SliderDialog(this, new DoubleValueListenerAdapter(this));
					break;
					
			case RGB_DIALOG_ID:
					// The colour picker is only built when the stored event data is an RgbItem;
					// otherwise an error is logged and no dialog is stored.
					if (dialogParam != null && dialogParam instanceof RgbItem) currentDialog = new ColorPickerDialog(this, new IntValueListenerAdapter(this)); else Logger.error("TClientManager", "Blad podczas tworzenia formatki RGB - problem z FDialogParam!");
					break;
		}
		
		return currentDialog;
	}
	
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// The back key on a progress dialog abandons the attempt: no pending login, no auto
		// reconnect, connection closed, lock released, login screen shown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
				loginPending = false;
				autoReconnecting = false;
		connection.disconnect(); // zamknij polaczenie z serwerem
		
		releaseWifiLock();
		showScreen(ViewKind.LogView);
		}
		
	// Returning false leaves the key to the dialog's own handling as well.
	return false;
	}
		
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
					// Back walks the history through goBack; only when goBack reports no screen
					// shown does the default back handling run.
					releaseCurrentView(); // zaznacz ze view ma sie zwolnic
					// jesli to co bylo cofniete nie jest ekranem logowania
					if (goBack()) return true; // nie wychodzi z przycisku back
					}
		
			return super.onKeyDown(keyCode, event);
	}
		
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
			
		// Settings returns to the login screen and marks the history for reset at the next login;
		// Views needs a live connection and otherwise goes to login; the profile item opens the
		// add profile dialog.
		if (item.getItemId() == R.id.Settings) {
			resetStackOnLogin = true;
			showScreen(ViewKind.LogView);
		} else if (item.getItemId() == R.id.Views) {
			if (connection.getState() == ConnectionState.Connected) {
				showScreen(ViewKind.ListViewsView);
			} else {
				showScreen(ViewKind.LogView);
			}
		} else if (item.getItemId() == R.id.create_profile) {
			showDialog(IP_CONFIG_DIALOG_ID);
		} else {
			return super.onOptionsItemSelected(item);
		}
		
		return true;
	}
	
	@Override
	protected void onPause() {
			// razem z suspendem jest zamykane polaczenie
			releaseCurrentView();
			Logger.info("TClientManager", "onPause");
			connection.disconnect();
			releaseWifiLock();
			Logger.debug("TClientManager", "finish -> wywyoluje Vision.finish()");
			finish();
			super.onPause();
			autoReconnecting = false;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Managed dialogs are reused between showings, so each case resets or refills its content
		// here before it is displayed.
		switch (id) {
			case PASSWORD_PIN_DIALOG_ID:
					EditText pinEditText = (EditText)dialog.findViewById(R.id.editPin);
					pinEditText.setText("");
					currentDialog = dialog;
					break;
					
			case PROFILE_DETAIL_DIALOG_ID:
					TextView nameTv = (TextView)dialog.findViewById(R.id.detailProfileName);
					TextView hostTv = (TextView)dialog.findViewById(R.id.detailHost);
					TextView portTv = (TextView)dialog.findViewById(R.id.detailPort);
					CheckBox autoLog = (CheckBox)dialog.findViewById(R.id.profileDetailAutoconnect);
					Button btnClose = (Button)dialog.findViewById(R.id.btnClose);
		
					// Profile fields come back as a list: host at 0, port at 1, name at 2 and the
					// auto connect flag at 3 as an Integer, with 1 meaning on.
					ArrayList<Object> profileItem = settings.loadProfile(profileId);
		
					nameTv.setText((String)profileItem.get(2));
					hostTv.setText((String)profileItem.get(0));
					portTv.setText((String)profileItem.get(1));
		
					Integer autoConnectFlag = (Integer)profileItem.get(3);
					autoLog.setChecked(autoConnectFlag.intValue()==1); // jest zapisem co przyszedl z bazy danych
		
					btnClose.setOnClickListener(new DismissDialogListener(this));
					currentDialog = dialog;
					break;
		
			case IP_CONFIG_DIALOG_ID:
					Button btnConfig_Ok = (Button)dialog.findViewById(R.id.btnConfig_Ok);
					Button btnConfig_Cancel = (Button)dialog.findViewById(R.id.btnConfig_Cancel);
					EditText edtProfileName = (EditText)dialog.findViewById(R.id.edtProfileName);
					EditText edtConfig_Ip = (EditText)dialog.findViewById(R.id.edtConfig_Ip);
					EditText edtPort = (EditText)dialog.findViewById(R.id.EdtPort);
					CheckBox chkAutoRelogin = (CheckBox)dialog.findViewById(R.id.chkAutoRelogin);
					edtProfileName.setText(""); // nazwa
					edtConfig_Ip.setText(""); // host name
					// A new profile starts blank with port 4502, the lowest port the save check
					// accepts, and auto relogin checked; no tag is set, so saving inserts.
					edtPort.setText("4502"); // set default port
					chkAutoRelogin.setChecked(true); // czy jest dodawany do autologowania
					btnConfig_Ok.setOnClickListener(this);
					btnConfig_Cancel.setOnClickListener(this);
		
					currentDialog = dialog;
					break;
		
			case PROFILE_EDIT_DIALOG_ID:
					btnConfig_Ok = (Button)dialog.findViewById(R.id.btnConfig_Ok);
					btnConfig_Cancel = (Button)dialog.findViewById(R.id.btnConfig_Cancel);
					edtProfileName = (EditText)dialog.findViewById(R.id.edtProfileName);
					edtConfig_Ip = (EditText)dialog.findViewById(R.id.edtConfig_Ip);
					edtPort = (EditText)dialog.findViewById(R.id.EdtPort);
					chkAutoRelogin = (CheckBox)dialog.findViewById(R.id.chkAutoRelogin);
					ArrayList<Object> itm = settings.loadProfile(profileId);
					
					// Fields are only filled when the profile loaded with all four values; the
					// true tag makes saving update profileId.
					if (itm.size() == 4) {
						edtProfileName.setText((String)itm.get(2));
						edtConfig_Ip.setText((String)itm.get(0));
						edtPort.setText((String)itm.get(1));
		
						Integer value = (Integer)itm.get(3);
						chkAutoRelogin.setChecked(value.intValue()==1); // czy jest dodawany do autologowania
						}
		
					btnConfig_Ok.setOnClickListener(this);
					btnConfig_Cancel.setOnClickListener(this);
					btnConfig_Ok.setTag(Boolean.valueOf(true)); // do btnConfigOk jest dolaczany TAG = true aby pokazac ze to dotyczy edycji aktualnie wybranego rekordu
					currentDialog = dialog;
					break;
				
			case RGB_DIALOG_ID:
					// The colour and slider dialogs clear their changed flag so a new showing
					// starts unchanged.
					if (dialog instanceof ColorPickerDialog) ((ColorPickerDialog)dialog).clearChanged();
					currentDialog = dialog;
					break;
				
			case SLIDER_DIALOG_ID:
					if (dialog instanceof SliderDialog) ((SliderDialog)dialog).clearChanged();
					currentDialog = dialog;
					break;
					
			case FILTER_DIALOG_ID:
					// The filter dialog gets the stored flags so it shows the current filtering.
					if (dialog instanceof FilterDialog) {
						eventList.setAdapter(eventController.getAdapter());
						((FilterDialog)dialog).setSelection(viewFilterFlags);
						}
					currentDialog = dialog;
					break;
		}
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
			// The menu is rebuilt on every opening from the screen on top of the history: the
			// profile menu on the profile list, the main menu elsewhere; the history must not be
			// empty, which onResume ensures.
			menu.clear();
			MenuInflater inflater = getMenuInflater();
		
			if (screenStack.get(screenStack.size()-1) == ViewKind.IpConfigView) inflater.inflate(R.menu.profilemenu, menu); else inflater.inflate(R.menu.menu, menu);
			return true;
		}
		
	@Override
	protected void onResume() {
			super.onResume();
			// Any dialog left from before the pause is dismissed first.
			if (currentDialog != null) {
					currentDialog.dismiss();
					currentDialog = null;
					}
		
			Logger.info("TClientManager", "ON RESUME");
		
			// Every resume restarts at the login screen with a fresh history, no device view and
			// no auto reconnect in progress.
			screenStack.clear();
			showScreen(ViewKind.LogView);
			
			currentView = null;
			autoReconnecting = false;
			}
	}
