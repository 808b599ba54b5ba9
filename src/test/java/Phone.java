/*
 * Starts the Poker MIDlet in MicroEmulator's headless phone and hands it back only once the main
 * menu is shown. Tests then drive it with key presses and poll its fields. Key presses are paced
 * against the game loop's one-key buffer, keycode, so no press is lost or merged with the next.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/* Starts the Poker MIDlet in MicroEmulator's Headless phone and drives it by keys. */
public class Phone {
  public static final int LSK = GameScreen.KEY_LSK, RSK = GameScreen.KEY_RSK;
  /**
   * Keypad keys 2, 8, 4, 5 and 6 act as the arrows and fire.
   */
  public static final int UP = Canvas.KEY_NUM2, DOWN = Canvas.KEY_NUM8, LEFT = Canvas.KEY_NUM4,
      FIRE = Canvas.KEY_NUM5, RIGHT = Canvas.KEY_NUM6;

  public interface Check {
    boolean ok() throws Exception;
  }

  public static Poker start() throws Exception {
    // Uses the system class loader so tests see the same classes as the MIDlet, and keeps the
    // record store in files so settings survive a restart.
    Headless.main(new String[] { "--usesystemclassloader", "--device", "org/microemu/device/default/poker.xml",
        "--propertiesjad", "target/poker.jad", "--rms", "file", "--quiet", "Poker" });
    waitFor("the MIDlet starts", () -> MIDletBridge.getCurrentMIDlet() instanceof Poker);
    Poker pr = (Poker) MIDletBridge.getCurrentMIDlet();
    // gs may still be null just after start, hence the null check before reading mode.
    waitFor("the logo", () -> pr.gs != null && pr.gs.mode == GameScreen.MD_LOGO);
    waitFor("the cover", () -> pr.gs.mode == GameScreen.MD_COVER);
    waitFor("the main menu", () -> pr.gs.mode == GameScreen.MD_MENU);
    return pr;
  }

  /* a key as the phone sends it, taken once the game loop has handled the last one */
  public static void key(Poker pr, int code) throws Exception {
    // Waits for an empty buffer before and after the press, because a second press before the loop
    // takes the first would overwrite it.
    waitFor("the last key is taken", () -> pr.gs.keycode == 0);
    pr.gs.keyPressed(code);
    waitFor("the key is taken", () -> pr.gs.keycode == 0);
    // Three loop frames let the loop draw and act on the key before the caller checks any state.
    Thread.sleep(3 * pr.gt.circletime);
  }

  /* opens item i of the menu shown now */
  public static void open(Poker pr, int item) throws Exception {
    // At most eight steps toward the item; if it is not reached, the assertion names the menu and
    // mode for diagnosis.
    for (int i = 0; i < 8 && pr.gs.selecteditem != item; i++) key(pr, pr.gs.selecteditem > item ? UP : DOWN);
    assertEquals("menu " + pr.gs.menumode + " in mode " + pr.gs.mode, item, pr.gs.selecteditem);
    key(pr, FIRE);
  }

  public static void waitFor(String what, Check c) throws Exception {
    // Polls every 20 ms and fails after 60 seconds with the awaited thing named in the message.
    long end = System.currentTimeMillis() + 60000;
    while (!c.ok()) {
      assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
      Thread.sleep(20);
    }
  }
}
