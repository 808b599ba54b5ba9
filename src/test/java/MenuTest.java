/*
 * Checks the main menu the MIDlet opens with, its Russian texts, moving through the menus with the
 * keys, and the Help and About screens. The tests share one MIDlet, and each one leaves it back at
 * the main menu.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {
  static Poker pr;

  @BeforeClass
  public static void start() throws Exception {
    pr = Phone.start();
  }

  @Test
  public void startShowsTheMainMenuWithoutContinue() throws Exception {
    assertEquals(GameScreen.MM_MAIN, pr.gs.menumode);
    assertEquals(1, pr.gs.menui0);
    // Seven items in all, with the selection starting at 1 because Continue (item 0) is not
    // offered before a game.
    assertEquals(7, pr.gs.menulen);
  }

  @Test
  public void aRussianPhoneGetsTheRussianTexts() {
    // The locale is read when Strings is built, and it is cleared at once so any later start gets
    // the default texts.
    System.setProperty("microedition.locale", "ru-RU");
    Strings st = new Strings();
    System.clearProperty("microedition.locale");
    assertEquals(1, st.locint);
    assertEquals("Меню", st.get("Menu"));
    // The message says the player and check labels have translations too.
    assertEquals("the player's name and his check have theirs too", "Игрок Чек", st.get("Player") + " " + st.get("Check"));
  }

  @Test
  public void keysMoveTheSelectionOpenAndGoBack() throws Exception {
    Phone.key(pr, Phone.LSK);
    assertEquals(1, pr.gs.selecteditem);
    Phone.key(pr, Phone.DOWN);
    Phone.key(pr, Phone.DOWN);
    assertEquals(3, pr.gs.selecteditem);
    Phone.key(pr, Phone.UP);
    Phone.key(pr, Phone.UP);
    Phone.key(pr, Phone.UP);
    // Three presses up from item 3 stop at item 1, since Continue cannot be selected yet.
    assertEquals("Continue is not offered before a game", 1, pr.gs.selecteditem);
    Phone.key(pr, Phone.FIRE);
    assertEquals(GameScreen.MM_NEWGAME, pr.gs.menumode);
    // RSK goes back and restores the selection to the item that was opened.
    Phone.key(pr, Phone.RSK);
    assertEquals(GameScreen.MM_MAIN, pr.gs.menumode);
    assertEquals(1, pr.gs.selecteditem);
    Phone.open(pr, 3);
    assertEquals(GameScreen.MM_OPTIONS, pr.gs.menumode);
    // LEFT also goes back, here to Options at item 3.
    Phone.key(pr, Phone.LEFT);
    assertEquals(GameScreen.MM_MAIN, pr.gs.menumode);
    assertEquals(3, pr.gs.selecteditem);
  }

  @Test
  public void helpScrollsAndLeaves() throws Exception {
    Phone.open(pr, 2);
    assertEquals(GameScreen.MD_HELP, pr.gs.mode);
    // helplen reaches the line count of the first help text only once the help has been laid out,
    // so the scroll checks wait for it.
    Phone.waitFor("the help is drawn", () -> pr.gs.helplen == Strings.help[0].length);
    Phone.key(pr, Phone.DOWN);
    Phone.key(pr, Phone.DOWN);
    // Each DOWN scrolls helpy up by one font height, fnsh, and UP scrolls back one line.
    assertEquals(-2 * pr.gs.fnsh, pr.gs.helpy);
    Phone.key(pr, Phone.UP);
    assertEquals(-pr.gs.fnsh, pr.gs.helpy);
    Phone.key(pr, Phone.FIRE);
    assertEquals(GameScreen.MD_MENU, pr.gs.mode);
    Phone.open(pr, 2);
    Phone.key(pr, Phone.LSK);
    assertEquals(GameScreen.MD_MENU, pr.gs.mode);
  }

  @Test
  public void aboutShowsTheLogoAndCoverThenTheMenu() throws Exception {
    // About (item 5) replays the logo and cover before the menu returns.
    Phone.open(pr, 5);
    Phone.waitFor("the logo", () -> pr.gs.mode == GameScreen.MD_LOGO);
    Phone.waitFor("the cover", () -> pr.gs.mode == GameScreen.MD_COVER);
    Phone.waitFor("the menu", () -> pr.gs.mode == GameScreen.MD_MENU);
  }
}
