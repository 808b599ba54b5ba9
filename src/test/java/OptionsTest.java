/*
 * Flips sound twice and vibration once in Options (items 0 and 1), so only vibration differs from
 * the start. It then exits through main menu item 6 and starts a new MIDlet, which must read the
 * saved values back. Phone.start keeps record stores in files, so they outlive the first MIDlet.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class OptionsTest {
  @Test
  public void optionsAreKeptOverARestart() throws Exception {
    Poker pr = Phone.start();
    boolean sound = pr.gs.sound, vibration = pr.gs.vibration;
    Phone.open(pr, 3);
    assertEquals(GameScreen.MM_OPTIONS, pr.gs.menumode);
    Phone.open(pr, 0);
    assertEquals(!sound, pr.gs.sound);
    Phone.open(pr, 1);
    assertEquals(!vibration, pr.gs.vibration);
    Phone.open(pr, 0);
    assertEquals(sound, pr.gs.sound);
    Phone.key(pr, Phone.RSK);
    Phone.open(pr, 6);
    Phone.waitFor("the MIDlet ends", () -> !pr.gt.running);

    Poker again = Phone.start();
    assertNotSame(pr, again);
    assertEquals(sound, again.gs.sound);
    assertEquals(!vibration, again.gs.vibration);
  }
}
