package DalvoTor;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import unnamed.Localizer;
import unnamed.RateMeManager;

public class ApplicationMidlet extends MIDlet implements CommandListener {
	
	static String appId = "";
	static String appStore = "";

	private MenuScreen menuScreen;
	private ImageScaler	splashScreen;
	private AdScreen adScreen;
	MainMidlet gameScreen;
	
	public static int ScreenNo;
	public static ApplicationMidlet instance;
	
	private static String contentId = "";
	private static String rateUrl = "";
	private static final String PREFERENCES_RECORD_STORE = "wewlle";
	public static Command RATEME_NOW;
	public static Command RATEME_LATER;
	public static Command RATEME_CANCEL;
	private Localizer localizer;	
	private Form mainForm = null;
	private int rateCount;
	private RateMeManager rateMeManager = null;
	
	public ApplicationMidlet() {
		appId = getAppProperty("App-ID");
		appStore = getAppProperty("App-Store");
		
		ScreenNo = 0;
		instance = this;
		menuScreen = new MenuScreen(this);
		splashScreen = new ImageScaler(this);
		adScreen = new AdScreen(this);
		gameScreen = new MainMidlet(this);
	}
	protected void destroyApp(boolean arg0) {
	}
	
	public void iOpenUrl(String url)
	 {
		 System.out.println("oepn URL"+url);
		 try
		 {
			 this.platformRequest(url);
		 }
		 catch(Exception e)
		 {
			
		 }
	    	 
	 }



	final void exitApp() {
		destroyApp(false);
		notifyDestroyed();
	}
	protected void pauseApp() {
	}
	
	/**
	 * ScreenNo is set so that a later startApp returns to this screen.
	 */
	final void showAdScreen() {
		ScreenNo = 1;
		Display.getDisplay(this).setCurrent(adScreen);
	}
	
	public void StartGameScreen() {
		ScreenNo = 2;
		gameScreen.startGame();
		Display.getDisplay(this).setCurrent(gameScreen);
	}
	
	/**
	 * Unlike StartGameScreen, this redisplays the game without calling startGame.
	 */
	private void showGameScreen() {
		Display.getDisplay(this).setCurrent(gameScreen);
	}
	
	protected final void initScreens() {
		contentId = getAppProperty("contentNo");
		System.out.println("contentNo" + contentId);
		rateUrl = "http://store.ovi.mobi/content/"+contentId+"/comments/add";
		
		
		localizer = Localizer.getInstance(null);
		RATEME_NOW = new Command(localizer.getString("RATE_ME_NOW"), Command.OK, 2);
		RATEME_LATER = new Command(localizer.getString("RATE_ME_LATER"), Command.CANCEL, 3);
		RATEME_CANCEL = new Command(localizer.getString("RATE_ME_CANCEL"), Command.CANCEL, 4);
		
		rateMeManager = new RateMeManager(this);
		mainForm = new Form(localizer.getString("Doctor Driving"));
		mainForm.setCommandListener(this);
		// Create somekind of content
		StringItem item = new StringItem(localizer.getString("LABEL"), localizer.getString("CONTENT"));
		mainForm.append(item);
		// Attach the form to the rate me manager so that rate me dialog is showed when needed
		rateMeManager.attach(mainForm);

		
		
		
		
		// ScreenNo brings back the ad or game screen if one was shown before; otherwise the splash
		// screen appears.
		if(ScreenNo == 1)
			showAdScreen();
		else if(ScreenNo == 2)
			showGameScreen();
		else
		Display.getDisplay(this).setCurrent(splashScreen);
	}

	public void constructorMainApp(){
		
	}
	/**
	 * Resumes whichever screen ScreenNo names; values outside 0 to 2 leave the display as it is.
	 */
	public void startApp() {
		if(ScreenNo == 0) {
			menuScreen.show(true);
			Display.getDisplay(this).setCurrent(menuScreen);
		}
		else if (ScreenNo == 1)
			showAdScreen();
		else if(ScreenNo == 2)
			showGameScreen();
		
		
		
		
	}
	
	public void commandAction(Command c, Displayable s) {
		if (c == RATEME_NOW) {
			rateCount = readRateCount();
			writeRateCount(++rateCount);
			rateMeManager.dismiss();
			
			try {
	            boolean wasAppRevoked = this.platformRequest(rateUrl);
	            // Writing 2 moves the count past 1, so checkRateMe never prompts again.
	            writeRateCount(2); // rating done
				// platformRequest returns true when the request can only be handled after this
				// MIDlet exits.
				if (!wasAppRevoked) {
					notifyPaused();
				} else {
					notifyDestroyed();
				}
			} catch (Exception e) {
				Alert a = new Alert(localizer.getString("RATE_ERROR_TITLE"));
				a.setString(localizer.getString("RATE_ERROR_MESSAGE"));
				a.setType(AlertType.ERROR);
				a.setTimeout(3000);
				Display.getDisplay(this).setCurrent(a, mainForm);
			}
		} else if (c == RATEME_LATER || c == RATEME_CANCEL) {
			// Increase rate count
			rateCount = readRateCount();
			writeRateCount(++rateCount);
			// Dismiss rate me dialog when not rating
			rateMeManager.dismiss();
		}
	}
	
	/**
	 * Each call raises the stored count up to 2, and the prompt is attached only when the count
	 * becomes exactly 1, so it appears once after the store starts empty. initScreens must run
	 * first, because it creates the localizer and the rate-me commands.
	 */
	public void checkRateMe(){
		rateCount = readRateCount();
		// The crash overlay calls this on every paint: a count that kept rising would wrap round
		// in its one byte to 1 and ask again.
		if (rateCount < 2)
			writeRateCount(++rateCount);
		if (rateCount == 1) {
			
			Alert rateMe = new Alert(localizer.getString("RATE_ME_TITLE"));
			rateMe.setString(localizer.getString("RATE_ME_MESSAGE"));
			rateMe.setCommandListener(this);
			rateMe.addCommand(RATEME_NOW);
			rateMe.addCommand(RATEME_CANCEL);
			rateMe.setTimeout(Alert.FOREVER);
			// Attach rate me alert so that it is showed only while the user continues using the app
			rateMeManager.attach(rateMe);			
		}		
	}
	
	/**
	 * Returns 0 when there is no record data; only the first byte is read.
	 */
	private static int readRateCount() {
        byte[] data = RateMeManager.readRecord(PREFERENCES_RECORD_STORE);
        int result = 0;
        if (data != null) {
            result = data[0];
        }
        return result;
    }
	
	/**
	 * The count is kept in one signed byte, so values above 127 wrap: 128 reads back as -128. The
	 * store is deleted and recreated so it never holds more than the newest record.
	 */
	private static void writeRateCount(int rateCount) {		
		byte[] data = new byte[1];
		data[0] = (byte) rateCount;

		String storeName = PREFERENCES_RECORD_STORE;
		try {
			RecordStore store = RecordStore.openRecordStore(storeName, true);
			// Recreate the store so it only holds the new value
			if (store.getNumRecords() != 0) {
				store.closeRecordStore();
				RecordStore.deleteRecordStore(storeName);
				store = RecordStore.openRecordStore(storeName, true);
			}

			store.addRecord(data, 0, data.length);
			store.closeRecordStore();
		} catch (RecordStoreException e) {				
			// On a failed write the whole store is dropped.
			try {
				RecordStore.deleteRecordStore(storeName);
			} catch (RecordStoreException ex) {
			}
		}
	}
}
