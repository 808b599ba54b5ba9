/*
 * Runs the Championship against a local server process and depends on test order, since the
 * methods share one MIDlet started once and run by name. Test a checks the registration form's
 * field rules, and b sits down with no server running. Test c starts the server, seats the client
 * and a second player, and plays one hand by typing packets on the server's console. It then
 * checks the client's side and the server's log. Test d reads the hi-scores the server kept from
 * c, and the process is destroyed only after all four have run.
 */
import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/* The Championship against the server's stand-in, started as the README starts it. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ChampionshipTest {
  static Poker pr;
  /**
   * Started only by c and left running for d, so stop() must tolerate a null when c never got that
   * far.
   */
  static Process server;
  static PrintWriter console;
  /**
   * Filled by the reader thread while the tests poll it, hence a synchronized Vector rather than a
   * plain list.
   */
  static List<String> said = new Vector<>();

  @BeforeClass
  public static void start() throws Exception {
    pr = Phone.start();
  }

  @AfterClass
  public static void stop() {
    if (server != null) server.destroy();
  }

  static void startServer() throws Exception {
    // Runs the server as a source file, with the path taken from the working directory, and merges
    // its error output so any exception it prints lands in said too.
    server = new ProcessBuilder("java", "stubs/ChampionshipServer.java").redirectErrorStream(true).start();
    // Auto-flush sends each println to the server at once, and the server turns each console line
    // into one packet with the next history number.
    console = new PrintWriter(server.getOutputStream(), true);
    BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
    new Thread(() -> {
      try {
        // Keeps every line the server prints, so tests can wait for its "move:" and "leave:" log
        // lines.
        for (String line; (line = out.readLine()) != null;) said.add(line);
      } catch (Exception e) {}
    }).start();
    // Blocks until the server prints its start line, so the client never asks before the HTTP port
    // is open.
    Phone.waitFor("the stand-in", () -> said.stream().anyMatch(s -> s.startsWith("Championship stand-in on")));
  }

  static Displayable shown() {
    return Display.getDisplay(pr).getCurrent();
  }

  /* the alert's text, then the alert is closed to what it leads to */
  static String alert(Displayable next) throws Exception {
    // Returns the alert's text and then shows next in its place, waiting until the display really
    // switched so the next step does not race the alert.
    Phone.waitFor("an alert", () -> shown() instanceof Alert);
    String s = ((Alert) shown()).getString();
    Display.getDisplay(pr).setCurrent(next);
    Phone.waitFor("the alert closes", () -> shown() == next);
    return s;
  }

  static void register(String nick, String country, String phone) throws Exception {
    // Fills the form as a user would and fires the select command directly, which runs the same
    // checks as pressing the key.
    pr.nickField.setString(nick);
    pr.countryField.setString(country);
    pr.phoneField.setString(phone);
    pr.commandAction(pr.selectCmd, pr.regForm);
  }

  /* New Game, Championship, registration and avatar: the client asks for a seat */
  static void sitDown(String nick) throws Exception {
    // Item 1 of the main menu and then item 1 of the next menu lead to the registration form.
    Phone.open(pr, 1);
    Phone.open(pr, 1);
    Phone.waitFor("the registration", () -> shown() == pr.regForm);
    // The nick, country and phone all pass the form's checks, as test a shows for the failing
    // cases.
    register(nick, "Narnia", "+100200");
    assertEquals(GameScreen.MD_AVATARS, pr.gs.mode);
    Phone.waitFor("the avatars", () -> shown() == pr.gs);
    // One step right and then fire picks avatar 2, and choosing it makes the client ask the server
    // for a seat.
    Phone.key(pr, Phone.RIGHT);
    Phone.key(pr, Phone.FIRE);
    assertEquals(2, pr.gm.userAvatar);
  }

  @Test
  public void a_registrationChecksItsFields() throws Exception {
    Phone.open(pr, 1);
    Phone.open(pr, 1);
    Phone.waitFor("the registration", () -> shown() == pr.regForm);
    // A space in the name is rejected, then a digit in the country, then an empty phone, and each
    // alert leads back to the form.
    register("Bob Smith", "Narnia", "100");
    assertEquals("Name may consist only of Latin symbols and digits.", alert(pr.regForm));
    register("Bob2", "Narnia 2", "100");
    assertEquals("Country name may consist only of Latin symbols.", alert(pr.regForm));
    register("Bob2", "Narnia", "");
    assertEquals("Enter your phone number!", alert(pr.regForm));
    pr.commandAction(pr.cancelCmd, pr.regForm);
    Phone.waitFor("the game screen", () -> shown() == pr.gs);
    Phone.waitFor("the menu", () -> pr.gs.mode == GameScreen.MD_MENU);
  }

  @Test
  public void b_withoutTheServer() throws Exception {
    // Item 4 of the main menu is the hi-scores, and with no server the list is marked noconnection
    // with only "0" in its first row.
    Phone.open(pr, 4);
    assertEquals(GameScreen.MD_HISCORES, pr.gs.mode);
    assertTrue(pr.gs.noconnection);
    assertEquals("0", pr.gs.winnumbers[0]);
    Phone.key(pr, Phone.FIRE);

    sitDown("Tester");
    // With no server the seat request fails, the alert leads back to the game screen, and the
    // client drops to the menu with network off.
    assertEquals("Connection error!", alert(pr.gs));
    assertFalse(pr.ld.network);
    assertEquals(GameScreen.MD_MENU, pr.gs.mode);
  }

  @Test
  public void c_aHandAtTheServersTable() throws Exception {
    startServer();
    Game gm = pr.gm;
    sitDown("Tester");
    Phone.waitFor("the table", () -> pr.gs.mode == GameScreen.MD_GAME);
    assertTrue(pr.ld.network);
    assertEquals(1, pr.ld.tableid);
    assertEquals(0, gm.playerI);
    // A second player joins over HTTP; the server gives Ann seat 1, since Tester holds seat 0, and
    // queues her join packet.
    new URL("http://localhost:8765/join?nick=Ann&country=Oz&phone=1&avatar=3").openStream().close();
    Phone.waitFor("both players seated", () -> "Ann".equals(gm.nick[1]) && "Tester".equals(gm.nick[0]));
    assertEquals(1000, gm.money[0]);

    // Each line is a command number and its fields, where N is one byte and iN four bytes; the
    // server frames them in this order and the client reads them in turn until its turn comes.
    console.println("13 1");
    console.println("8 1 0 142 21 33 92 54 131 132 91 144 0 0 0 0 0 0");
    console.println("2 1 i997 3 0 i995 5 0 0 1 0 1 0 0 0 0 0 0 0");
    console.println("14 0");
    Phone.waitFor("the player's turn", () -> pr.gs.canmove);
    assertEquals(Game.RD_PREFLOP, gm.round);
    assertEquals(2, gm.pCardsNum[0]);
    assertTrue(gm.plTimeLimit > 0);
    // Fire on the player's turn sends the move to the server, which only logs it; the turn is gone
    // at once.
    Phone.key(pr, Phone.FIRE);
    assertFalse(pr.gs.canmove);
    Phone.waitFor("the move at the server", () -> said.contains("move: seat 0 type 4 sum 10 lastbet 10"));

    console.println("4 0 i990 i10 5 i10 1 1 0");
    console.println("12 3 2 1 1 i10");
    // Command 11 sets the server's bank to 20.
    console.println("11 i20");
    console.println("9 1 i0 0");
    // Command 10 names seat 0 the winner, and from byte 6 on the server reads one four-byte sum
    // per seat: seat 0 gets 1010 and seat 1 gets 990, which is the money test d expects back.
    console.println("10 0 i0 i1010 i990 i0 i0 i0");
    Phone.waitFor("the flop", () -> gm.oCardsNum == 3);
    Phone.waitFor("the winner", () -> gm.winPlayer == 0 && gm.money[0] == 1010);
    assertEquals(990, gm.money[1]);
    assertFalse(gm.pCover[1][0]);

    Phone.waitFor("the winner is shown", () -> !pr.gs.movingwin);
    // LSK opens the leave menu and fire confirms it, so the client sends a leave and resets its
    // table id and network flag.
    Phone.key(pr, Phone.LSK);
    assertEquals(GameScreen.KS_LEAVEMENU, pr.gs.keystate);
    Phone.key(pr, Phone.FIRE);
    assertEquals(GameScreen.MD_MENU, pr.gs.mode);
    assertFalse(pr.ld.network);
    assertEquals(0, pr.ld.tableid);
    Phone.waitFor("the leave at the server", () -> said.contains("leave: Tester from seat 0"));
  }

  @Test
  public void d_hiScoresListTheServersPlayersBestFirst() throws Exception {
    // The server sorts its players by money, best first: Tester with 1010 leads and Ann with 990
    // follows; it knows only two players, so the third row holds "0" as in b.
    Phone.open(pr, 4);
    assertEquals(GameScreen.MD_HISCORES, pr.gs.mode);
    assertFalse(pr.gs.noconnection);
    assertEquals("1", pr.gs.winnumbers[0]);
    assertEquals("Tester", pr.gs.winners[0]);
    assertEquals("Narnia", pr.gs.wincountry[0]);
    assertEquals("1010", pr.gs.winscores[0]);
    assertEquals("Ann", pr.gs.winners[1]);
    assertEquals("990", pr.gs.winscores[1]);
    assertEquals("0", pr.gs.winnumbers[2]);
  }
}
