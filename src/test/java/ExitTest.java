/*
 * Opening main menu item 6 stops the game loop and leaves MicroEmulator without this MIDlet as the
 * current one.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
  @Test
  public void exitEndsTheMIDlet() throws Exception {
    Poker pr = Phone.start();
    Phone.open(pr, 6);
    Phone.waitFor("the game loop ends", () -> !pr.gt.running);
    assertNotSame(pr, MIDletBridge.getCurrentMIDlet());
  }
}
