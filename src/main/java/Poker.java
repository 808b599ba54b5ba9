/*
 * Runs the game as a MIDlet. startApp creates the shared Strings, Game, Loader, GameThread and
 * GameScreen, loads the saved settings, shows the screen and starts the loop thread. Sound,
 * vibration and locale are kept as a three-byte record in the "poker" record store. The game loop
 * calls register when ca is 4. register shows a form, and commandAction checks the entries, stores
 * them in Game and moves on to the avatar screen. Errors appear as alerts that go back to a given
 * screen.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class Poker extends MIDlet implements CommandListener {
  public Strings st;
  public Game gm;
  public GameScreen gs;
  public Loader ld;
  public GameThread gt;
  public int ca; //what the game loop has to do: 3 - take a seat, 4 - registration

  public Form regForm;
  public TextField nickField, countryField, phoneField;
  public Command selectCmd, cancelCmd;

  public void startApp() {
    // startApp is called again after a pause, so this check keeps the objects and the loop thread
    // from being created twice.
    if (gs != null) return;
    st = new Strings();
    gm = new Game(this);
    ld = new Loader(this);
    gt = new GameThread(this);
    gs = new GameScreen(this);
    load();
    Display.getDisplay(this).setCurrent(gs);
    gs.startLogo();
    // The loop starts only after load, so its first frames already use the saved settings.
    new Thread(gt).start();
  }

  public void pauseApp() {
  }

  public void destroyApp(boolean unconditional) {
    // The loop ends after its current frame; failures while stopping the melody are ignored.
    gt.running = false;
    try { gs.melody.stop(); } catch (Exception e) {}
  }

  public void quit() {
    destroyApp(true);
    notifyDestroyed();
  }

  public void save() {
    try {
      RecordStore rs = RecordStore.openRecordStore("poker", true);
      // load reads the third byte back as locale 1 for "ru" and any other value for "en".
      byte[] b = { (byte) (gs.sound ? 1 : 0), (byte) (gs.vibration ? 1 : 0), (byte) st.locint };
      // The first save adds record 1 and later saves overwrite it.
      if (rs.getNumRecords() == 0) rs.addRecord(b, 0, b.length);
      else rs.setRecord(1, b, 0, b.length);
      rs.closeRecordStore();
    } catch (Exception e) { System.out.println(e.toString()); }
  }

  public void load() {
    try {
      RecordStore rs = RecordStore.openRecordStore("poker", true);
      if (rs.getNumRecords() > 0) {
        byte[] b = rs.getRecord(1);
        gs.sound = b[0] == 1;
        gs.vibration = b[1] == 1;
        st.setLocale(b[2] == 1 ? "ru" : "en");
      }
      rs.closeRecordStore();
    } catch (Exception e) { System.out.println(e.toString()); }
  }

  public void register() {
    regForm = new Form(st.get("Registration"));
    // Each field is prefilled with the current value and holds at most 16 characters.
    nickField = new TextField(st.get("Nick"), gm.userName, 16, TextField.ANY);
    countryField = new TextField(st.get("Country"), gm.userCountry, 16, TextField.ANY);
    phoneField = new TextField(st.get("Phone number"), gm.userPhone, 16, TextField.PHONENUMBER);
    regForm.append(nickField);
    regForm.append(countryField);
    regForm.append(phoneField);
    selectCmd = new Command(st.get("Select"), Command.OK, 1);
    cancelCmd = new Command(st.get("Cancel"), Command.BACK, 1);
    regForm.addCommand(selectCmd);
    regForm.addCommand(cancelCmd);
    regForm.setCommandListener(this);
    Display.getDisplay(this).setCurrent(regForm);
  }

  /**
   * Any command other than cancel is handled as Select.
   */
  public void commandAction(Command c, Displayable d) {
    if (c == cancelCmd) {
      gs.setMenu();
      Display.getDisplay(this).setCurrent(gs);
      return;
    }
    String name = nickField.getString();
    String country = countryField.getString();
    String phone = phoneField.getString();
    // On a failed check the alert returns to the same form, so the typed values stay there.
    if (!latin(name, true)) error("Name may consist only of Latin symbols and digits.", regForm);
    else if (!latin(country, false)) error("Country name may consist only of Latin symbols.", regForm);
    else if (phone.length() == 0) error("Enter your phone number!", regForm);
    else {
      gm.userName = name;
      gm.userCountry = country;
      gm.userPhone = phone;
      gs.mode = GameScreen.MD_AVATARS;
      Display.getDisplay(this).setCurrent(gs);
    }
  }

  public boolean latin(String s, boolean digits) {
    // An empty string is rejected, so a blank nick or country fails the check.
    if (s.length() == 0) return false;
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (!(c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z' || digits && c >= '0' && c <= '9')) return false;
    }
    return true;
  }

  public void error(String s, Displayable next) {
    Alert a = new Alert(st.get("Error"), st.get(s), null, AlertType.ERROR);
    // With FOREVER the user has to dismiss the alert before the next screen appears.
    a.setTimeout(Alert.FOREVER);
    Display.getDisplay(this).setCurrent(a, next);
  }
}
