/*
 * Plays a Training game against the robots through the keys, in name order on one shared MIDlet.
 * Test a checks the first deal, a raise chosen from the raise menu, a showdown, a fold and a
 * timeout. Test b leaves to the menu in the middle of a hand and continues. chips() checks that
 * the five stacks of 1000 only move between players, the bets and the bank.
 */
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TrainingTest {
  static Poker pr;
  static Game gm;

  @BeforeClass
  public static void start() throws Exception {
    pr = Phone.start();
    gm = pr.gm;
  }

  static int chips() {
    int n = gm.Bank;
    // Chips on the table are either in a player's money, in his bet for this round or in the bank,
    // so their sum stays 5000 between hands.
    for (int i = 0; i < Game.plNum; i++) n += gm.money[i] + gm.bet[i];
    return n;
  }

  static void myTurn() throws Exception {
    Phone.waitFor("the player's turn", () -> pr.gs.canmove && pr.gs.keycode == 0);
  }

  /* calls whenever it is the player's turn until a hand ends in a showdown */
  static void callToAShowdown() throws Exception {
    // Presses fire whenever it is the player's turn; a hand that ends without five table cards or
    // by a fold is skipped, up to ten hands.
    for (int hand = 0; hand < 10; hand++) {
      while (!pr.gs.movingwin) {
        if (pr.gs.canmove) Phone.key(pr, Phone.FIRE);
        Thread.sleep(20);
      }
      int winner = gm.winPlayer;
      // A hand ending in a fold shows "Fold" in talkText, so only a hand with a full board and a
      // named hand counts as a showdown.
      if (gm.oCardsNum == 5 && !pr.gs.talkText.startsWith(pr.st.get("Fold"))) {
        assertTrue(pr.gs.talkText, Arrays.asList(Strings.handsstr[0]).contains(pr.gs.talkText));
        assertFalse(gm.pFold[winner]);
        assertFalse(gm.pCover[winner][0]);
        return;
      }
      Phone.waitFor("the next hand", () -> !pr.gs.movingwin);
    }
    fail("no showdown in 10 hands");
  }

  @Test
  public void a_trainingPlaysHandsAgainstFourRobots() throws Exception {
    Phone.open(pr, 1);
    Phone.open(pr, 0);
    assertEquals(GameScreen.MD_GAME, pr.gs.mode);
    assertEquals("Player", gm.nick[0]);
    for (int i = 1; i < Game.plNum; i++) assertEquals(Game.rbnames[i], gm.nick[i]);
    assertEquals(5000, chips());

    myTurn();
    assertEquals(Game.RD_PREFLOP, gm.round);
    assertTrue("the blinds are posted", Arrays.stream(gm.bet).sum() >= Game.smallBlind + Game.bigBlind);
    assertTrue(gm.pCardsNum[0] == 2 && !gm.pCover[0][0] && gm.pCover[1][0]);
    assertTrue(gm.plTimeLimit > 0);
    int money = gm.money[0], bet = gm.bet[0];
    Phone.key(pr, Phone.RIGHT);
    assertEquals(GameScreen.KS_RAISEMENU, pr.gs.keystate);
    while (pr.gs.rm_seli > 1) Phone.key(pr, Phone.UP);
    Phone.key(pr, Phone.FIRE);
    assertEquals(money - 100, gm.money[0]);
    assertEquals(bet + 100, gm.bet[0]);
    assertEquals(100, gm.lastBet);
    assertEquals("Raise (100)", pr.gs.talkText);

    callToAShowdown();
    Phone.waitFor("the next hand", () -> gm.round == Game.RD_PREFLOP);
    assertEquals(5000, chips());

    myTurn();
    Phone.key(pr, Phone.LEFT);
    assertTrue(gm.pFold[0]);
    assertEquals(0, gm.pCardsNum[0]);
    Phone.waitFor("the next hand", () -> gm.round == Game.RD_PREFLOP && !gm.pFold[0]);

    myTurn();
    // Cutting the time limit to 300 makes the turn run out, which folds the player and takes his
    // move away.
    gm.plTimeLimit = 300;
    Phone.waitFor("the time runs out", () -> gm.pFold[0]);
    assertFalse(pr.gs.canmove);
  }

  @Test
  public void b_continueReturnsToTheSameGame() throws Exception {
    myTurn();
    // LSK in a game opens the menu with Continue (item 0) selected.
    Phone.key(pr, Phone.LSK);
    assertEquals(GameScreen.MD_MENU, pr.gs.mode);
    assertEquals(0, pr.gs.selecteditem);
    int[] money = gm.money.clone();
    int[] cards = gm.pCards[0].clone();
    // Gives the game loop a second and a half to show that nothing moves while the menu is open.
    Thread.sleep(1500);
    Phone.key(pr, Phone.FIRE);
    assertEquals(GameScreen.MD_GAME, pr.gs.mode);
    assertArrayEquals(money, gm.money);
    assertArrayEquals(cards, gm.pCards[0]);
    assertTrue(pr.gs.canmove);
  }
}
